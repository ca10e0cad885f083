// Stand-in for Minecraft's pose stack: only named by the render hook's signature.
package com.mojang.blaze3d.vertex;

public class PoseStack {}
