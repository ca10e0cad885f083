package com.mg37.variantpicker.mixin;

import com.mg37.variantpicker.entity.EntityLookHolder;
import com.mg37.variantpicker.entity.EntityLooks;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Tells {@link EntityLooks} which entity is being drawn, so that RenderTypesMixin swaps only its
 * layers.
 */
@Mixin(LivingEntityRenderer.class)
public abstract class LivingEntityRendererMixin {
    private static final String RENDER = "render(Lnet/minecraft/world/entity/LivingEntity;FF"
            + "Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V";

    /** The renderer's own texture is the base that picks the scan object whose layers are swapped. */
    @SuppressWarnings("unchecked")
    @Inject(method = RENDER, at = @At("HEAD"))
    private void variantpicker$beginDrawing(LivingEntity entity, float yaw, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, CallbackInfo ci) {
        // Nothing picked or previewed: skip the lookups on every entity drawn.
        if (!EntityLooks.active()) return;
        EntityLookHolder holder = (EntityLookHolder) entity;
        holder.variantpicker$setEntity(entity.getUUID());
        EntityLooks.beginDrawing(holder.variantpicker$entity(),
                ((EntityRenderer<LivingEntity>) (Object) this).getTextureLocation(entity));
    }

    @Inject(method = RENDER, at = @At("RETURN"))
    private void variantpicker$endDrawing(CallbackInfo ci) {
        EntityLooks.endDrawing();
    }
}
