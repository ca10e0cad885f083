/*
 * Adds a nullable UUID field to every LivingEntity through a mixin and exposes it via the
 * EntityLookHolder getter and setter, so other code can cast an entity to that interface to store
 * or read the id.
 */
package com.mg37.variantpicker.mixin;

import com.mg37.variantpicker.entity.EntityLookHolder;

import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

/**
 * Lets every living entity carry the UUID used to look up its chosen looks.
 */
@Mixin(LivingEntity.class)
public class LivingEntityRenderStateMixin implements EntityLookHolder {
    @Unique
    private @Nullable UUID variantpicker$entity;

    @Override
    public @Nullable UUID variantpicker$entity() {
        return variantpicker$entity;
    }

    @Override
    public void variantpicker$setEntity(@Nullable UUID entity) {
        variantpicker$entity = entity;
    }
}
