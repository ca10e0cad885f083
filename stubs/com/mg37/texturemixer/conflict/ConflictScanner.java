// A small working replacement for Texture Mixer's conflict scanner: groups the loaded packs' files
// into objects by a plain rule (see scan) and records which packs hold each.
package com.mg37.texturemixer.conflict;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public final class ConflictScanner {
  private static final String[] MOB_ROOTS = {"textures/entity/", "optifine/random/entity/", "etf/random/entity/",
      "optifine/mob/", "optifine/cem/", "emf/cem/"};
  private static final String ITEM_ROOT = "textures/item/";
  /** The game's own files, as a pack. */
  private static final String VANILLA = "vanilla";

  private ConflictScanner() {}

  public record SourcePack(String name, String title) {}

  /** One mob or item, with the files each pack holds for it; packs lowest priority first. */
  public record ConflictObject(String key, Category category, String namespace, String name,
      Map<String, List<ResourceLocation>> filesByPack) {
    public List<String> sources() {
      return List.copyOf(filesByPack.keySet());
    }

    public List<ResourceLocation> files(String pack) {
      return filesByPack.getOrDefault(pack, List.of());
    }

    /** The top pack, which wins when nothing is picked. */
    public String defaultWinner() {
      return sources().get(filesByPack.size() - 1);
    }

    public boolean isLocked(ConflictScanResult scan) {
      return scan.locked().contains(key);
    }
  }

  public record ConflictScanResult(Map<String, ConflictObject> objects, Map<ResourceLocation, String> objectOfFile,
      Set<ResourceLocation> builtInFiles, Map<String, SourcePack> packs, Set<String> locked) {
    public ConflictObject get(String key) {
      return objects.get(key);
    }

    public SourcePack pack(String name) {
      return packs.get(name);
    }
  }

  public static String objectKey(Category category, String namespace, String name) {
    return category.name().toLowerCase(Locale.ROOT) + "/" + namespace + ":" + name;
  }

  /**
   * Files under an entity texture or model root are Mobs objects, named by their first folder or
   * else by their file name less digits and "_baby"; textures/item/X.png is the Items object X.
   * A pack's title is its id less the "file/" of folder packs.
   */
  public static ConflictScanResult scan(Collection<PackResources> packs, Set<String> locked) {
    Map<String, ConflictObject> objects = new TreeMap<>();
    Map<ResourceLocation, String> objectOfFile = new HashMap<>();
    Set<ResourceLocation> builtIn = new HashSet<>();
    Map<String, SourcePack> sourcePacks = new LinkedHashMap<>();
    for (PackResources pack : packs) {
      String id = pack.packId();
      sourcePacks.put(id, new SourcePack(id, id.substring(id.indexOf('/') + 1)));
      for (ResourceLocation file : pack.listResources()) {
        if (id.equals(VANILLA)) builtIn.add(file);
        ConflictObject found = objectOf(file);
        if (found == null) continue;
        objectOfFile.put(file, found.key());
        objects.computeIfAbsent(found.key(), key -> found).filesByPack()
            .computeIfAbsent(id, key -> new ArrayList<>()).add(file);
      }
    }
    return new ConflictScanResult(objects, objectOfFile, builtIn, sourcePacks, Set.copyOf(locked));
  }

  private static ConflictObject objectOf(ResourceLocation file) {
    String path = file.getPath();
    Category category = null;
    String name = null;
    for (String root : MOB_ROOTS) {
      if (path.startsWith(root)) {
        String rest = path.substring(root.length());
        category = Category.MOBS;
        name = rest.contains("/") ? rest.substring(0, rest.indexOf('/'))
            : rest.replaceFirst("\\.[^.]*$", "").replaceFirst("(_baby)?\\d*$", "");
        break;
      }
    }
    if (path.startsWith(ITEM_ROOT) && path.endsWith(".png") && path.indexOf('/', ITEM_ROOT.length()) < 0) {
      category = Category.ITEMS;
      name = path.substring(ITEM_ROOT.length(), path.length() - ".png".length());
    }
    return category == null ? null : new ConflictObject(objectKey(category, file.getNamespace(), name),
        category, file.getNamespace(), name, new LinkedHashMap<>());
  }
}
