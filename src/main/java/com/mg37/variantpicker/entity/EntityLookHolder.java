package com.mg37.variantpicker.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/**
 * Carries the UUID whose picked looks are drawn. LivingEntityRenderStateMixin adds it to every
 * living entity, and the render hook fills it before the entity is drawn.
 */
public interface EntityLookHolder {
  @Nullable UUID variantpicker$entity();

  void variantpicker$setEntity(@Nullable UUID entity);
}
