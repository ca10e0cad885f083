package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import net.minecraft.resources.ResourceLocation;

/**
 * The variant scan: which packs offer variants of each mob's built-in entity textures, and which
 * look numbers they offer.
 */
public final class VariantScanner {

  private VariantScanner() {}

  /** Mob object key → (pack → look numbers), packs in source order; mobs with no variants are left out. */
  public static Map<String, Map<String, TreeSet<Integer>>> scan(ConflictScanner.ConflictScanResult scan) {
    Map<String, Map<String, TreeSet<Integer>>> result = new TreeMap<>();
    for (ConflictScanner.ConflictObject object : scan.objects().values()) {
      if (object.category() != Category.MOBS) continue;
      // A mob can have several base textures; their look numbers are merged per pack.
      for (ResourceLocation base : BabyPackWriter.baseTextures(object, scan)) {
        for (String pack : object.sources()) {
          List<ResourceLocation> files = object.files(pack);
          if (PackVariants.hasVariants(files, base)) {
            result.computeIfAbsent(object.key(), key -> new LinkedHashMap<>())
                .computeIfAbsent(pack, key -> new TreeSet<>()).addAll(PackVariants.of(files, base).keySet());
          }
        }
      }
    }
    return result;
  }
}
