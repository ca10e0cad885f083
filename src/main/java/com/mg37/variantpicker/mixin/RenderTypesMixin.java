/*
 * Rewrites the texture argument of the listed RenderType factory methods by passing it through
 * EntityLooks.layerTexture at method entry, so the render type is built with whatever location
 * that call returns.
 */
package com.mg37.variantpicker.mixin;

import com.mg37.variantpicker.entity.EntityLooks;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Routes the texture argument of the entity render-type factories through
 * {@link EntityLooks#layerTexture}.
 */
@Mixin(RenderType.class)
public class RenderTypesMixin {
    /**
     * require = 0 lets the mixin apply without failing when some listed method names are absent.
     * argsOnly with ordinal 0 selects the first ResourceLocation parameter, and HEAD swaps it
     * before the method body reads it.
     */
    @SuppressWarnings("UnresolvedMixinReference")
    @ModifyVariable(
            method = {
                    "entitySolid", "entityCutout", "entityCutoutNoCull", "entityCutoutNoCullZOffset",
                    "entityTranslucent", "entityTranslucentEmissive", "entitySmoothCutout", "entityDecal",
                    "entityNoOutline", "eyes", "breezeEyes", "energySwirl", "armorCutoutNoCull", "armorTranslucent"
            },
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            require = 0
    )
    private static ResourceLocation variantpicker$layerTexture(ResourceLocation texture) {
        return EntityLooks.layerTexture(texture);
    }
}
