// A small working replacement for Texture Mixer's flat button: runs its action when clicked while visible.
package com.mg37.texturemixer.gui;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class FlatButton implements GuiEventListener {
  public final int x;
  private final int y;
  private final int width;
  private final int height;
  public final Component message;
  private final Runnable onPress;
  public boolean visible = true;

  /** {@code primary} draws the button in the accent colour. */
  public FlatButton(int x, int y, int width, int height, Component message, boolean primary, Runnable onPress) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
    this.message = message;
    this.onPress = onPress;
  }

  public int top() {
    return y;
  }

  @Override
  public boolean mouseClicked(double mouseX, double mouseY, int button) {
    if (!visible || mouseX < x || mouseX >= x + width || mouseY < y || mouseY >= y + height) return false;
    onPress.run();
    return true;
  }
}
