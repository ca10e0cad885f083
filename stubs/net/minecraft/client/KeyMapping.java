// Stand-in for Minecraft's key mapping: counts presses of the registered mappings bound to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

public class KeyMapping {
  /** The mappings registered with the game's options. */
  public static final List<KeyMapping> ALL = new ArrayList<>();

  private final int key;
  private int clickCount;

  public KeyMapping(String name, InputConstants.Type type, int key, String category) {
    this.key = key;
  }

  /** A press of the key, as the game's keyboard handler reports it. */
  public static void click(int key) {
    for (KeyMapping mapping : ALL) {
      if (mapping.key == key) mapping.clickCount++;
    }
  }

  public boolean consumeClick() {
    if (clickCount == 0) return false;
    clickCount--;
    return true;
  }
}
