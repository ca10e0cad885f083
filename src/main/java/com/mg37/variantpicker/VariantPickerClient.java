package com.mg37.variantpicker;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.NameRules;
import com.mg37.texturemixer.util.Ids;
import com.mg37.variantpicker.entity.EntityLookScreen;
import com.mg37.variantpicker.entity.EntityLooks;
import com.mg37.variantpicker.gui.MobTab;
import com.mg37.variantpicker.variant.BabyPackWriter;
import com.mg37.variantpicker.variant.VariantScanner;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Variant Picker's entry points into Texture Mixer.
 *
 * <p>Registers the variant scanner, the Mobs tab, the pack writers and the spawn-egg hiding rule
 * with {@link TextureMixerApi}, and drives the Entity Look keybinding.
 */
public final class VariantPickerClient {

  /**
   * Used as the namespace for the scan id, the config file name and the look textures that
   * EntityLooks registers.
   */
  public static final String MOD_ID = "variantpicker";
  public static final Logger LOGGER = LoggerFactory.getLogger("Variant Picker");

  /** The variant scan's identifier. */
  public static final ResourceLocation VARIANT_SCAN = Ids.of(MOD_ID, "variants");

  private static final String SPAWN_EGG = "_spawn_egg";

  public static final KeyMapping entityKey = new KeyMapping(
      "key.variantpicker.entity_look", InputConstants.Type.KEYSYM, InputConstants.KEY_B,
      "key.category.texturemixer.main");

  private VariantPickerClient() {}

  public static void init() {
    TextureMixerApi.addScanner(VARIANT_SCAN, VariantScanner::scan);

    // The Mobs tab replaces the built-in one.
    TextureMixerApi.replaceTab(Category.MOBS, MobTab::new);

    // Writes the baby pack.
    TextureMixerApi.addPackWriter(new BabyPackWriter());

    // Hides a spawn egg whenever its mob is already listed under Mobs.
    TextureMixerApi.hideObjects((conflicts, item) -> {
      // Only item names that end in the spawn-egg suffix are considered, and only in the Items
      // category.
      if (item.category() != Category.ITEMS || !item.name().endsWith(SPAWN_EGG)) return false;
      // Strips the suffix to get the mob name, e.g. "zombie_spawn_egg" gives "zombie" in the same
      // namespace.
      String mob = item.name().substring(0, item.name().length() - SPAWN_EGG.length());
      // The egg is hidden only when a Mobs object with that exact namespace and name exists.
      return conflicts.get(ConflictScanner.objectKey(Category.MOBS, item.namespace(), mob)) != null;
    });

    // Turns the saved entity picks into Entity Model Features models.
    TextureMixerApi.addLatePackWriter((conflicts, object, target, scan, openZips) -> {
      // Entity model rules are written only when Entity Model Features is loaded.
      if (Platform.isModLoaded("entity_model_features")) {
        NameRules.writeEntityModels(conflicts, EntityLooks.modelRules(), target,
            Minecraft.getInstance().getResourceManager(), openZips);
      }
    });
  }

  /**
   * Per-tick hook: keeps the entity looks in step with the current world and opens the Entity
   * Look Picker when its key is pressed.
   */
  public static void onEndTick(Minecraft minecraft) {
    EntityLooks.tick(minecraft);
    // Drains every queued press this tick. Once the first press opens the picker, screen is set,
    // so the remaining presses are dropped.
    while (entityKey.consumeClick()) {
      if (minecraft.screen == null && minecraft.player != null) {
        EntityLookScreen.open(minecraft);
      }
    }
  }
}
