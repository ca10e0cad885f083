// Stand-in for Minecraft's native image: decodes a PNG with the JDK's ImageIO.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public final class NativeImage {
  private final BufferedImage image;

  private NativeImage(BufferedImage image) {
    this.image = image;
  }

  /** Bad data throws, as the game's decoder does. */
  public static NativeImage read(InputStream in) throws IOException {
    BufferedImage image = ImageIO.read(in);
    if (image == null) throw new IOException("Not an image");
    return new NativeImage(image);
  }
}
