// A small working replacement for Texture Mixer's id helpers.
package com.mg37.texturemixer.util;

import net.minecraft.resources.ResourceLocation;

public final class Ids {
  private Ids() {}

  public static ResourceLocation of(String namespace, String path) {
    return ResourceLocation.fromNamespaceAndPath(namespace, path);
  }

  /** Null when the id is not valid. */
  public static ResourceLocation tryBuild(String namespace, String path) {
    return ResourceLocation.tryBuild(namespace, path);
  }
}
