// Stand-in for Minecraft's entity: a box at a position, looking along its rotation, in a world with no blocks.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class Entity {
  private final EntityType type;
  private final UUID uuid = UUID.randomUUID();
  private final Vec3 position;
  /** Pitch and yaw in degrees, as the game keeps them. */
  public float xRot;
  public float yRot;
  public Component customName;

  public Entity(EntityType type, Vec3 position) {
    this.type = type;
    this.position = position;
  }

  public EntityType getType() {
    return type;
  }

  public UUID getUUID() {
    return uuid;
  }

  public boolean hasCustomName() {
    return customName != null;
  }

  public Component getCustomName() {
    return customName;
  }

  public float getBbWidth() {
    return type.width;
  }

  public float getBbHeight() {
    return type.height;
  }

  public boolean isSpectator() {
    return false;
  }

  public Vec3 getEyePosition(float partialTick) {
    return position.add(new Vec3(0, type.height * 0.85, 0));
  }

  public Vec3 getViewVector(float partialTick) {
    double pitch = Math.toRadians(xRot);
    double yaw = Math.toRadians(-yRot);
    return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
  }

  /** No blocks: the ray always misses, at its full length. */
  public HitResult pick(double distance, float partialTick, boolean fluids) {
    return new HitResult(HitResult.Type.MISS,
        getEyePosition(partialTick).add(getViewVector(partialTick).scale(distance)));
  }

  public AABB getBoundingBox() {
    double half = type.width / 2.0;
    return new AABB(position.x() - half, position.y(), position.z() - half,
        position.x() + half, position.y() + type.height, position.z() + half);
  }
}
