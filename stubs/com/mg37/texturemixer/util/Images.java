// A small working replacement for Texture Mixer's image helpers: a decoded image as a texture.
package com.mg37.texturemixer.util;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

import net.minecraft.client.renderer.texture.DynamicTexture;

public final class Images {
  private Images() {}

  public static DynamicTexture texture(Supplier<String> label, NativeImage image) {
    return new DynamicTexture(label, image);
  }
}
