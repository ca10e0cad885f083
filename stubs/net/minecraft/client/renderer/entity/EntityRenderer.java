// Stand-in for Minecraft's entity renderer: the texture it draws an entity with.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
  public abstract ResourceLocation getTextureLocation(T entity);
}
