// Stand-in for Minecraft's render types: only the target of RenderTypesMixin, which no mixin runtime applies here.
package net.minecraft.client.renderer;

public class RenderType {}
