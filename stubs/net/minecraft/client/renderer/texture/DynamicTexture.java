// Stand-in for Minecraft's in-memory texture: a decoded image with a label.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public record DynamicTexture(Supplier<String> label, NativeImage image) {}
