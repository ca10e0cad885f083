/*
 * Checks that a picks file which isn't JSON leaves the picks empty on entering a world, that a
 * pick set afterwards still holds in memory, and that setting it doesn't overwrite the file. Its
 * own static temp folder becomes the game folder before startMods, so the broken file is already
 * in place when the mod reads it.
 */
package com.mg37.variantpicker.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mg37.texturemixer.compat.Platform;
import com.mg37.variantpicker.example.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The picks file is read once per run, so an unreadable one needs a run of its own. */
class UnreadablePicksFileTest {

  @TempDir
  static Path dir;

  @Test
  void unreadablePicksFileStartsEmptyAndIsNotSavedOver() throws Exception {
    Platform.gameDir = dir;
    Path file = Files.createDirectories(Platform.configDir()).resolve("variantpicker-entities.json");
    Files.writeString(file, "not json");
    UUID entity = UUID.randomUUID();
    ExampleHost.startMods(false);
    ExampleHost.enterWorld("World");
    assertNull(EntityLooks.get(entity));

    EntityLooks.set(entity, new EntityLooks.Choice("file/pack", 2, null));
    assertEquals(2, EntityLooks.get(entity).look());
    assertEquals("not json", Files.readString(file));
  }
}
