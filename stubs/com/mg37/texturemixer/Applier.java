// A small working replacement for Texture Mixer's apply: runs the pack writers into a module, writes
// it as the generated pack, runs the late writers on it, then scans again (the reload).
package com.mg37.texturemixer;

import com.google.gson.JsonObject;
import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.scan.ScanManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

public final class Applier {
  private Applier() {}

  public static Path generatedPack() {
    return Platform.gameDir.resolve("resourcepacks/texturemixer-generated");
  }

  public static void applyAndReload(TextureMixerConfig config) {
    ScanManager.ScanSnapshot snapshot = ScanManager.result();
    Path target = generatedPack();
    Map<String, byte[]> module = new TreeMap<>();
    Map<Path, FileSystem> openZips = new HashMap<>();
    try {
      for (TextureMixerApi.PackWriter writer : TextureMixerApi.packWriters()) {
        writer.write(snapshot.conflicts(), config.winners, config.babyPicks, snapshot.packs(), module);
      }
      if (Files.exists(target)) {
        try (Stream<Path> old = Files.walk(target)) {
          for (Path path : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
        }
      }
      for (Map.Entry<String, byte[]> file : module.entrySet()) {
        Path out = target.resolve(file.getKey());
        Files.createDirectories(out.getParent());
        Files.write(out, file.getValue());
      }
      JsonObject pack = new JsonObject();
      pack.addProperty("pack_format", 34);
      pack.addProperty("description", "Texture Mixer");
      JsonObject meta = new JsonObject();
      meta.add("pack", pack);
      for (TextureMixerApi.LatePackWriter writer : TextureMixerApi.latePackWriters()) {
        writer.write(snapshot.conflicts(), meta, target, snapshot, openZips);
      }
      Files.createDirectories(target);
      Files.writeString(target.resolve("pack.mcmeta"), meta.toString());
      for (FileSystem zip : openZips.values()) zip.close();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    ScanManager.scan();
  }
}
