// A plain stand-in for Texture Mixer's theme: panels draw nothing here (no renderer).
package com.mg37.texturemixer.gui;

import net.minecraft.client.gui.GuiGraphics;

public final class Theme {
  private Theme() {}

  public static void panel(GuiGraphics graphics, int x, int y, int width, int height) {}
}
