package com.mg37.variantpicker;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

/** Writes the files of test resource packs. */
public final class TestPacks {

  private TestPacks() {}

  /** Writes a file under pack/assets/minecraft/. */
  public static Path put(Path pack, String path, String text) throws IOException {
    Path file = pack.resolve("assets/minecraft/" + path);
    Files.createDirectories(file.getParent());
    return Files.write(file, text.getBytes(StandardCharsets.UTF_8));
  }

  /** Writes a 1×1 PNG under pack/assets/minecraft/. */
  public static void png(Path pack, String path) throws IOException {
    Path file = put(pack, path, "");
    ImageIO.write(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), "png", file.toFile());
  }
}
