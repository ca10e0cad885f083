// A small working replacement for Texture Mixer's variant path rules.
package com.mg37.texturemixer.variant;

import net.minecraft.resources.ResourceLocation;

public final class VariantPaths {
  private static final String ROOT = "textures/entity/";
  private static final String PNG = ".png";

  private VariantPaths() {}

  /** The path below textures/entity/ less .png, e.g. "zombie/zombie"; null for other files. */
  public static String relativePath(ResourceLocation id) {
    String path = id.getPath();
    return path.startsWith(ROOT) && path.endsWith(PNG) ? path.substring(ROOT.length(), path.length() - PNG.length()) : null;
  }

  /** Variant n of a texture id: n before .png, after a '.' when the name ends in a digit; 1 is the id itself. */
  public static String withVariantSuffix(String id, int n) {
    if (n == 1) return id;
    int end = id.endsWith(PNG) ? id.length() - PNG.length() : id.length();
    boolean digit = end > 0 && Character.isDigit(id.charAt(end - 1));
    return id.substring(0, end) + (digit ? "." : "") + n + id.substring(end);
  }
}
