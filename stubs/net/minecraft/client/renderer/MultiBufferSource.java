// Stand-in for Minecraft's buffer source: only named by the render hook's signature.
package net.minecraft.client.renderer;

public interface MultiBufferSource {}
