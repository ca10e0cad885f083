// A small working replacement for Texture Mixer's naming rules: entity-model rules written into the
// generated pack in a plain format of its own.
package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.conflict.ConflictScanner.ConflictObject;
import com.mg37.texturemixer.conflict.ConflictScanner.ConflictScanResult;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;

public final class NameRules {
  private NameRules() {}

  /** The entity shows the pack's model of the object (an object key), in the given look. */
  public record EntityModelRule(String object, UUID entity, String pack, int look) {}

  /**
   * Copies each rule's pack's .jem models of its object, with their parts, to entity_models/&lt;uuid&gt;/
   * in the target pack, and lists the rules in entity_models.properties as uuid=object|pack|look.
   */
  public static void writeEntityModels(ConflictScanResult conflicts, List<EntityModelRule> rules, Path target,
      ResourceManager resources, Map<Path, FileSystem> openZips) throws IOException {
    StringBuilder selection = new StringBuilder();
    for (EntityModelRule rule : rules) {
      ConflictObject object = conflicts.get(rule.object());
      PackResources pack = resources.listPacks().filter(p -> p.packId().equals(rule.pack())).findFirst().orElse(null);
      if (object == null || pack == null) continue;
      List<ResourceLocation> models = object.files(rule.pack()).stream()
          .filter(file -> file.getPath().endsWith(".jem")).toList();
      for (Map.Entry<String, byte[]> file : DependencyResolver.modelsWithParts(pack, models).entrySet()) {
        Path out = target.resolve("entity_models/" + rule.entity() + "/" + file.getKey());
        Files.createDirectories(out.getParent());
        Files.write(out, file.getValue());
      }
      selection.append(rule.entity()).append('=').append(rule.object()).append('|').append(rule.pack())
          .append('|').append(rule.look()).append('\n');
    }
    Files.createDirectories(target);
    Files.writeString(target.resolve("entity_models.properties"), selection);
  }
}
