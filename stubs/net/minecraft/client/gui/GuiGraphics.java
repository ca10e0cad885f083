// Stand-in for Minecraft's GUI drawing: drawn text is kept, one line per call, for the host to print.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
  public final List<String> text = new ArrayList<>();

  public void drawCenteredString(Font font, Component component, int x, int y, int color) {
    text.add(component.getString());
  }

  public int drawString(Font font, String string, int x, int y, int color) {
    text.add(string);
    return x + font.width(string);
  }
}
