// Stand-in for Minecraft's in-game HUD: the overlay message is printed and kept.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
  public Component overlayMessage;

  public void setOverlayMessage(Component message, boolean animate) {
    overlayMessage = message;
    System.out.println("[overlay] " + message.getString());
  }
}
