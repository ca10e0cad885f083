/*
 * Runs the mod end to end through ExampleHost. start() builds four packs once, starts the mods
 * with entity_model_features marked loaded, scans the packs and makes a zombie named "Bob" and a
 * pig. Each test then begins in "New World" with no screen open and both mobs present. The zombie
 * has looks in z_looks, a model in m_model and an unreadable look 2 in b_broken, while the pig has
 * only its vanilla texture. Tests press the Entity Look key, click the picker's buttons by label,
 * read the text a frame draws, and call EntityLooks directly to see which texture a layer gets.
 */
package com.mg37.variantpicker.entity;

import static com.mg37.variantpicker.TestPacks.png;
import static com.mg37.variantpicker.TestPacks.put;
import static com.mg37.variantpicker.example.ExampleHost.click;
import static com.mg37.variantpicker.example.ExampleHost.enterWorld;
import static com.mg37.variantpicker.example.ExampleHost.leaveWorld;
import static com.mg37.variantpicker.example.ExampleHost.press;
import static com.mg37.variantpicker.example.ExampleHost.screenText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.gui.FlatButton;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.variantpicker.VariantPickerClient;
import com.mg37.variantpicker.example.ExampleHost;
import com.mg37.variantpicker.gui.MobTab;
import com.mg37.variantpicker.variant.BabyPackWriter;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The start, the Entity Look key, the picker, the picks per world and the drawing swap. */
class EntityLookTest {

  private static final Minecraft MC = Minecraft.getInstance();
  /**
   * The base textures that ExampleHost.mob's renderers return, so calling beginDrawing with these
   * matches a real draw.
   */
  private static final ResourceLocation ZOMBIE = ResourceLocation.fromNamespaceAndPath("minecraft",
      "textures/entity/zombie/zombie.png");
  private static final ResourceLocation PIG = ResourceLocation.fromNamespaceAndPath("minecraft",
      "textures/entity/pig/pig.png");
  /**
   * The zombie's scan object key, as a saved Choice records it.
   */
  private static final String KEY = "mobs/minecraft:zombie";
  /**
   * The UUID of an entity whose pick is saved only under world "Other" in the picks file that
   * start() writes.
   */
  private static final String OTHER = "00000000-0000-0000-0000-000000000001";

  /**
   * Static, so a single folder holds the packs, the game folder and the picks file for every test
   * in the class.
   */
  @TempDir
  static Path dir;
  private static LivingEntity zombie;
  private static LivingEntity pig;

  @BeforeAll
  static void start() throws Exception {
    Path packs = dir.resolve("packs");
    png(packs.resolve("vanilla"), "textures/entity/zombie/zombie.png");
    png(packs.resolve("vanilla"), "textures/entity/pig/pig.png");
    // Look 2 in this pack isn't an image, for the test where an unreadable look keeps the normal
    // texture.
    put(packs.resolve("b_broken"), "optifine/random/entity/zombie/zombie2.png", "not a png");
    // A model file and no textures; the picker shows this pack with one look, and picking it makes
    // the apply write entity_models.properties.
    put(packs.resolve("m_model"), "optifine/cem/zombie.jem", "{\"models\":[]}");
    // z_looks overrides the base and adds looks 2 and 3, so the picker counts three looks there.
    for (String file : List.of("textures/entity/zombie/zombie.png", "optifine/random/entity/zombie/zombie2.png",
        "optifine/random/entity/zombie/zombie3.png")) {
      png(packs.resolve("z_looks"), file);
    }
    // Set before the picks file is written and before startMods, so the config folder, the picks
    // file and the saves all resolve under the temp folder.
    Platform.gameDir = dir.resolve("game");
    Files.createDirectories(Platform.configDir());
    // A missing look reads as 1.
    Files.writeString(picksFile(), "{\"world:Other\": {\"" + OTHER + "\": {\"pack\": \"file/z_looks\"}}}");
    ExampleHost.startMods(true);
    ExampleHost.loadPacks(packs);
    zombie = ExampleHost.mob("zombie");
    zombie.customName = Component.literal("Bob");
    pig = ExampleHost.mob("pig");
  }

  @BeforeEach
  void inTheWorld() {
    // Closes any picker a test left open and re-enters the world, so each test starts with both
    // mobs present and the player facing +z.
    MC.setScreen(null);
    enterWorld("New World", zombie, pig);
  }

  @Test
  void startRegistersTheModWithTheHostAndTheGame() {
    // Each assert checks one thing the start registers: MobTab as the Mobs tab, a variant scan
    // result after loadPacks, BabyPackWriter first among the pack writers, one late pack writer,
    // and the Entity Look key in KeyMapping.ALL.
    assertInstanceOf(MobTab.class, TextureMixerApi.tab(Category.MOBS));
    assertNotNull(ScanManager.result().result(VariantPickerClient.VARIANT_SCAN));
    assertInstanceOf(BabyPackWriter.class, TextureMixerApi.packWriters().get(0));
    assertEquals(1, TextureMixerApi.latePackWriters().size());
    assertTrue(KeyMapping.ALL.contains(VariantPickerClient.entityKey));
  }

  private static Path picksFile() {
    return Platform.configDir().resolve("variantpicker-entities.json");
  }

  private static void open() {
    // Yaw 0 faces +z, where ExampleHost.mob places each mob, so the key finds a mob in view.
    MC.player.yRot = 0;
    press(InputConstants.KEY_B);
  }

  @Test
  void keySaysWhatIsInViewOrOpensThePicker() {
    // Yaw 180 faces away from the mobs, so the key only reports on the overlay that none is in
    // view.
    MC.player.yRot = 180;
    press(InputConstants.KEY_B);
    assertEquals("No mob in view", MC.gui.overlayMessage.getString());

    // The pig has only its vanilla texture, so the key says so and opens no screen.
    enterWorld("New World", pig);
    open();
    assertEquals("entity.minecraft.pig has only one look", MC.gui.overlayMessage.getString());
    assertNull(MC.screen);

    enterWorld("New World", zombie);
    open();
    assertInstanceOf(EntityLookScreen.class, MC.screen);
  }

  @Test
  void pickerStepsAndPreviewsOnThatEntityAloneThenSaves() throws Exception {
    open();
    // The picker opens on Normal with pack z_looks and counts three looks there.
    assertEquals(List.of("entity.minecraft.zombie \"Bob\"", "Normal: z_looks", "3 looks"), screenText());
    // The second ">" is the look arrow; two clicks from Normal reach look 2 of 3.
    click(">", 1);
    click(">", 1);
    assertEquals("Look 2 / 3", screenText().get(2));
    // The preview swaps the layer only while the zombie's UUID is being drawn; the pig, drawn with
    // the same base, keeps the normal texture.
    EntityLooks.beginDrawing(zombie.getUUID(), ZOMBIE);
    assertNotEquals(ZOMBIE, EntityLooks.layerTexture(ZOMBIE));
    EntityLooks.beginDrawing(pig.getUUID(), ZOMBIE);
    assertEquals(ZOMBIE, EntityLooks.layerTexture(ZOMBIE));

    // The model pack has one look, so its look arrows hide; picking it runs the host's apply.
    click(">", 0);
    assertEquals(List.of("entity.minecraft.zombie \"Bob\"", "m_model"), screenText());
    // Children 2 and 3 are the look arrows, and both are hidden.
    assertFalse(((FlatButton) MC.screen.children().get(2)).visible || ((FlatButton) MC.screen.children().get(3)).visible);
    click("Done", 0);
    assertNull(MC.screen);
    // Done saves pack m_model with look 1 and the zombie's object key.
    assertEquals(new EntityLooks.Choice("file/m_model", 1, KEY), EntityLooks.get(zombie.getUUID()));
    assertTrue(Files.exists(Applier.generatedPack().resolve("entity_models.properties")));

    // Saved at once, beside the other world's picks, and read back on entering a world.
    var file = JsonParser.parseString(Files.readString(picksFile())).getAsJsonObject();
    // Picks are stored per world under "world:" plus the save name, then by entity UUID.
    assertEquals("file/m_model", file.getAsJsonObject("world:New World")
        .getAsJsonObject(zombie.getUUID().toString()).get("pack").getAsString());
    leaveWorld();
    enterWorld("Other");
    // Entering "Other" loads only that world's picks: OTHER's pick comes back with a null key,
    // since the file gave none, and the zombie has no pick there.
    assertEquals(new EntityLooks.Choice("file/z_looks", 1, null), EntityLooks.get(UUID.fromString(OTHER)));
    assertNull(EntityLooks.get(zombie.getUUID()));
    enterWorld("New World");
    assertEquals("file/m_model", EntityLooks.get(zombie.getUUID()).pack());
    // With no integrated server and a current server set, the next tick treats the world as a
    // multiplayer one, and a pick set there is saved under "server:" plus the server's address.
    MC.singleplayerServer = null;
    MC.currentServer = new ServerData("mc.example.org");
    MC.level = new ClientLevel();
    MC.tick();
    EntityLooks.set(zombie.getUUID(), new EntityLooks.Choice("file/z_looks", 3, KEY));
    assertTrue(Files.readString(picksFile()).contains("\"server:mc.example.org\""));
  }

  @Test
  void normalClearsThePickAndClosingDropsThePreview() {
    // Look 2 is saved; the "<" look arrow then previews another look, and closing with onClose
    // rather than Done drops that preview.
    EntityLooks.set(zombie.getUUID(), new EntityLooks.Choice("file/z_looks", 2, KEY));
    open();
    click("<", 1);
    MC.screen.onClose();
    EntityLooks.beginDrawing(zombie.getUUID(), ZOMBIE);
    // saved is what the saved look draws once the preview is gone.
    ResourceLocation saved = EntityLooks.layerTexture(ZOMBIE);
    open();
    // Normal clears the saved pick at once, without Done.
    click("Normal", 0);
    assertNull(EntityLooks.get(zombie.getUUID()));
    // Setting look 2 again draws the same texture, which shows that saved was look 2 and not the
    // dropped preview.
    EntityLooks.set(zombie.getUUID(), new EntityLooks.Choice("file/z_looks", 2, KEY));
    EntityLooks.beginDrawing(zombie.getUUID(), ZOMBIE);
    assertEquals(saved, EntityLooks.layerTexture(ZOMBIE));
  }

  @Test
  void drawingSwapsLayersOfTheSameObjectUntilANewScan() {
    EntityLooks.set(zombie.getUUID(), new EntityLooks.Choice("file/z_looks", 3, KEY));
    EntityLooks.beginDrawing(zombie.getUUID(), ZOMBIE);
    ResourceLocation look = EntityLooks.layerTexture(ZOMBIE);
    // A swapped layer is a texture in the mod's namespace, registered with the texture manager.
    assertEquals(VariantPickerClient.MOD_ID, look.getNamespace());
    assertNotNull(MC.getTextureManager().getTexture(look));
    // The pig's base belongs to another object, so its layer stays as it is.
    assertEquals(PIG, EntityLooks.layerTexture(PIG));

    // A new scan gives the same pick a fresh texture and releases the old one from the texture
    // manager.
    ScanManager.scan();
    assertNotEquals(look, EntityLooks.layerTexture(ZOMBIE));
    assertNull(MC.getTextureManager().getTexture(look));
    // After endDrawing no entity is being drawn, so the layer is the base again.
    EntityLooks.endDrawing();
    assertEquals(ZOMBIE, EntityLooks.layerTexture(ZOMBIE));
  }

  @Test
  void baseWithNoObjectIsLookedUpAgainAfterANewScan() throws Exception {
    ResourceLocation cow = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/entity/cow/cow.png");
    EntityLooks.set(zombie.getUUID(), new EntityLooks.Choice("file/z_looks", 2, KEY));
    EntityLooks.beginDrawing(zombie.getUUID(), cow);
    // No scan object has the cow texture yet, so the layer stays unchanged.
    assertEquals(cow, EntityLooks.layerTexture(cow));

    // Once z_looks has a cow base and a cow look 2 and the packs are rescanned, the same base
    // swaps, so the earlier miss was not kept.
    png(dir.resolve("packs/z_looks"), "textures/entity/cow/cow.png");
    png(dir.resolve("packs/z_looks"), "optifine/random/entity/cow/cow2.png");
    ScanManager.scan();
    EntityLooks.beginDrawing(zombie.getUUID(), cow);
    assertEquals(VariantPickerClient.MOD_ID, EntityLooks.layerTexture(cow).getNamespace());
  }

  @Test
  void goneLookFallsBackToLookOneAndUnreadableImageKeepsTheNormalTexture() {
    // z_looks has looks only up to 3, so look 9 falls back to look 1 and still swaps.
    EntityLooks.set(zombie.getUUID(), new EntityLooks.Choice("file/z_looks", 9, KEY));
    EntityLooks.beginDrawing(zombie.getUUID(), ZOMBIE);
    assertNotEquals(ZOMBIE, EntityLooks.layerTexture(ZOMBIE));
    // b_broken's look 2 file isn't an image, so the layer keeps the normal texture.
    EntityLooks.set(zombie.getUUID(), new EntityLooks.Choice("file/b_broken", 2, KEY));
    EntityLooks.beginDrawing(zombie.getUUID(), ZOMBIE);
    assertEquals(ZOMBIE, EntityLooks.layerTexture(ZOMBIE));
  }
}
