// Stand-in for Minecraft's screen: widgets added in init(), clicks passed to them, closing returns to the world.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements GuiEventListener {
  protected final Component title;
  protected Minecraft minecraft;
  protected Font font;
  public int width;
  public int height;
  private final List<GuiEventListener> children = new ArrayList<>();

  protected Screen(Component title) {
    this.title = title;
  }

  public final void init(Minecraft minecraft, int width, int height) {
    this.minecraft = minecraft;
    this.font = minecraft.font;
    this.width = width;
    this.height = height;
    children.clear();
    init();
  }

  protected void init() {}

  /**
   * Widgets are never drawn here, and the background draws nothing; Minecraft's Screen renders
   * each renderable widget and paints a backdrop behind them.
   */
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    renderBackground(graphics, mouseX, mouseY, partialTick);
  }

  public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {}

  public boolean isPauseScreen() {
    return true;
  }

  public void onClose() {
    minecraft.setScreen(null);
  }

  public void removed() {}

  protected <T extends GuiEventListener> T addRenderableWidget(T widget) {
    children.add(widget);
    return widget;
  }

  public List<? extends GuiEventListener> children() {
    return children;
  }

  @Override
  public boolean mouseClicked(double mouseX, double mouseY, int button) {
    for (GuiEventListener child : List.copyOf(children)) {
      if (child.mouseClicked(mouseX, mouseY, button)) return true;
    }
    return false;
  }
}
