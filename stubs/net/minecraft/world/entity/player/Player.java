// Stand-in for Minecraft's player.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
  /**
   * Eyes sit at 1.53 here, not at Minecraft's 1.62.
   */
  public Player(Vec3 position) {
    super(new EntityType("player", 0.6f, 1.8f), position);
  }
}
