/*
 * Sets up the mod on the client: VariantPickerClient.init runs first, then its entityKey is
 * registered with the key helper and its onEndTick is hooked to the end of every client tick.
 */
package com.mg37.variantpicker;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

/** The client entrypoint that fabric.mod.json names. */
public final class VariantPickerEntrypoint implements ClientModInitializer {

  @Override
  public void onInitializeClient() {
    VariantPickerClient.init();
    KeyBindingHelper.registerKeyBinding(VariantPickerClient.entityKey);
    ClientTickEvents.END_CLIENT_TICK.register(VariantPickerClient::onEndTick);
  }
}
