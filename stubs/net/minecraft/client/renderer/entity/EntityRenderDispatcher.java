// Stand-in for Minecraft's renderer registry: the host registers a renderer per entity type.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
  public final Map<EntityType, EntityRenderer<?>> renderers = new HashMap<>();

  public EntityRenderer<?> getRenderer(Entity entity) {
    return renderers.get(entity.getType());
  }
}
