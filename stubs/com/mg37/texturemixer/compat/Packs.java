// A small working replacement for Texture Mixer's pack access.
package com.mg37.texturemixer.compat;

import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;

public final class Packs {
  private Packs() {}

  /** Null when the pack has no such file. */
  public static IoSupplier<InputStream> resource(PackResources pack, ResourceLocation id) {
    return pack.getResource(id);
  }
}
