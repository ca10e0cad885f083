// Stand-in for Fabric API's key binding registry: registered mappings take key presses.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.client.KeyMapping;

public final class KeyBindingHelper {
  private KeyBindingHelper() {}

  public static KeyMapping registerKeyBinding(KeyMapping mapping) {
    KeyMapping.ALL.add(mapping);
    return mapping;
  }
}
