// Stand-in for Minecraft's inventory screen: the entity preview draws nothing here (no renderer).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
  private InventoryScreen() {}

  public static void renderEntityInInventoryFollowsMouse(GuiGraphics graphics, int x1, int y1, int x2, int y2,
      int scale, float yOffset, float mouseX, float mouseY, LivingEntity entity) {}
}
