// Stand-in for Minecraft's input constants: the key type and the one key code the mod binds.
package com.mojang.blaze3d.platform;

public final class InputConstants {
  public static final int KEY_B = 66;

  public enum Type { KEYSYM }

  private InputConstants() {}
}
