// Stand-in for Minecraft's entity type: its name and its box size.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

public final class EntityType {
  private final String name;
  final float width;
  final float height;

  public EntityType(String name, float width, float height) {
    this.name = name;
    this.width = width;
    this.height = height;
  }

  public Component getDescription() {
    return Component.translatable("entity.minecraft." + name);
  }
}
