// Stand-in for Minecraft's living entity.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class LivingEntity extends Entity {
  public LivingEntity(EntityType type, Vec3 position) {
    super(type, position);
  }
}
