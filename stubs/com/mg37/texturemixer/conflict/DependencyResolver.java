// A small working replacement for Texture Mixer's model dependency resolver: neutral files, pack
// paths, and the .jpm parts a .jem model names.
package com.mg37.texturemixer.conflict;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mg37.texturemixer.gui.PackLookup;
import com.mg37.texturemixer.util.Ids;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public final class DependencyResolver {
  /** A model with no parts: the mob keeps its built-in model. */
  public static final byte[] NEUTRAL_JEM = "{\"models\":[]}\n".getBytes(StandardCharsets.UTF_8);
  /** A random-entity file with no rules. */
  public static final byte[] NEUTRAL_PROPERTIES = "# no rules\n".getBytes(StandardCharsets.UTF_8);

  private DependencyResolver() {}

  public static String packPath(ResourceLocation id) {
    return "assets/" + id.getNamespace() + "/" + id.getPath();
  }

  /** Each model's bytes by pack path, with the parts each .jem names beside it in its folder. */
  public static Map<String, byte[]> modelsWithParts(PackResources pack, List<ResourceLocation> models) {
    PackLookup lookup = new PackLookup(pack);
    Map<String, byte[]> files = new TreeMap<>();
    for (ResourceLocation model : models) {
      byte[] bytes = lookup.read(model);
      if (bytes == null) continue;
      files.put(packPath(model), bytes);
      if (!model.getPath().endsWith(".jem")) continue;
      String folder = model.getPath().substring(0, model.getPath().lastIndexOf('/') + 1);
      for (JsonElement part : JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8))
          .getAsJsonObject().getAsJsonArray("models")) {
        JsonElement name = part.getAsJsonObject().get("model");
        ResourceLocation id = name == null ? null : Ids.tryBuild(model.getNamespace(), folder + name.getAsString());
        byte[] partBytes = id == null ? null : lookup.read(id);
        if (partBytes != null) files.put(packPath(id), partBytes);
      }
    }
    return files;
  }
}
