// Stand-in for Minecraft's living-entity renderer: render() is the render hook's target and draws nothing here.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity> extends EntityRenderer<T> {
  public void render(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {}
}
