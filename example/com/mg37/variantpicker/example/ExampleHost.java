// The example that plays the host: Fabric Loader (starts the mods), the game (packs, a world, client
// ticks) and the user (keys, clicks), over the stand-ins in stubs/. The README's start command runs it.
package com.mg37.variantpicker.example;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner.ConflictScanResult;
import com.mg37.texturemixer.gui.FlatButton;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.variantpicker.entity.EntityLooks;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ExampleHost {
  private static final Minecraft MC = Minecraft.getInstance();

  private ExampleHost() {}

  /** Arguments: the packs folder, a mob type, and --emf to mark entity_model_features as loaded. */
  public static void main(String[] args) throws Exception {
    String type = args[1];
    startMods(List.of(args).contains("--emf"));
    loadPacks(Path.of(args[0]));
    LivingEntity mob = mob(type);
    enterWorld("New World", mob);

    System.out.println("== Entity Look key, looking away");
    MC.player.yRot = 180;
    press(InputConstants.KEY_B);
    System.out.println("== Entity Look key, looking at the " + type);
    MC.player.yRot = 0;
    press(InputConstants.KEY_B);
    if (MC.screen != null) {
      screenText().forEach(System.out::println);
      System.out.println("== After the look arrow and the pack arrow");
      click(">", 1);
      click(">", 0);
      screenText().forEach(System.out::println);
      click("Done", 0);
      System.out.println("== config/variantpicker-entities.json");
      System.out.println(Files.readString(Platform.configDir().resolve("variantpicker-entities.json")));
      leaveWorld();
      enterWorld("New World", mob);
      System.out.println("== Back in the world, the pick: " + EntityLooks.get(mob.getUUID()));
    }

    System.out.println("== Mobs tab");
    MC.setScreen(TextureMixerApi.tab(Category.MOBS));
    for (int i = 0; i < 1000 && !screenText().get(1).startsWith(type + " "); i++) click(">", 0);
    screenText().forEach(System.out::println);
    System.out.println("== After the adults' pack arrow back and the babies' pack arrow on");
    click("<", 1);
    click(">", 2);
    screenText().forEach(System.out::println);
    click("Done", 0);

    System.out.println("== Apply: the generated pack");
    Applier.applyAndReload(TextureMixerConfig.get());
    Path pack = Applier.generatedPack();
    try (Stream<Path> files = Files.walk(pack)) {
      for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
        System.out.println(pack.relativize(file));
        if (file.toString().endsWith(".properties")) System.out.print(Files.readString(file));
      }
    }
    System.out.println("== Items the object list hides");
    ConflictScanResult conflicts = ScanManager.result().conflicts();
    conflicts.objects().values().stream()
        .filter(object -> object.category() == Category.ITEMS && TextureMixerApi.hidden(conflicts, object))
        .forEach(object -> System.out.println(object.key()));
  }

  /** As Fabric Loader: loads each mod's lang file and calls its client entrypoints. */
  public static void startMods(boolean entityModelFeatures) throws Exception {
    Platform.LOADED_MODS.add("texturemixer");
    if (entityModelFeatures) Platform.LOADED_MODS.add("entity_model_features");
    ClassLoader loader = ExampleHost.class.getClassLoader();
    for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
      JsonObject mod;
      try (InputStream in = url.openStream()) {
        mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
      }
      String id = mod.get("id").getAsString();
      Platform.LOADED_MODS.add(id);
      try (InputStream lang = loader.getResourceAsStream("assets/" + id + "/lang/en_us.json")) {
        if (lang != null) Language.load(lang);
      }
      for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
        ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
            .onInitializeClient();
      }
    }
  }

  /**
   * As the game: each subfolder is a pack, "vanilla" (the game's own files) lowest and the others
   * above it in name order; then Texture Mixer scans them.
   */
  public static void loadPacks(Path folder) throws Exception {
    MC.packs.clear();
    try (Stream<Path> dirs = Files.list(folder)) {
      for (Path dir : dirs.filter(Files::isDirectory)
          .sorted(Comparator.comparing((Path dir) -> !dir.endsWith("vanilla")).thenComparing(Comparator.naturalOrder()))
          .toList()) {
        String name = dir.getFileName().toString();
        MC.packs.add(new PathPackResources(name.equals("vanilla") ? name : "file/" + name, dir));
      }
    }
    ScanManager.scan();
  }

  /** A mob of that type 4 blocks ahead of the player; its renderer draws its built-in texture. */
  public static LivingEntity mob(String type) {
    EntityType entityType = new EntityType(type, 0.6f, 1.95f);
    ResourceLocation texture = ResourceLocation.fromNamespaceAndPath("minecraft",
        "textures/entity/" + type + "/" + type + ".png");
    MC.getEntityRenderDispatcher().renderers.put(entityType, new LivingEntityRenderer<LivingEntity>() {
      @Override
      public ResourceLocation getTextureLocation(LivingEntity entity) {
        return texture;
      }
    });
    return new LivingEntity(entityType, new Vec3(0, 0, 4));
  }

  /** As the game: enters a singleplayer world, the player at the origin facing +z, and ticks once. */
  public static void enterWorld(String save, LivingEntity... entities) {
    MC.level = new ClientLevel();
    MC.singleplayerServer = new IntegratedServer(Platform.gameDir.resolve("saves").resolve(save));
    MC.player = new Player(new Vec3(0, 0, 0));
    MC.level.entities.add(MC.player);
    MC.level.entities.addAll(List.of(entities));
    MC.tick();
  }

  public static void leaveWorld() {
    MC.level = null;
    MC.singleplayerServer = null;
    MC.player = null;
    MC.tick();
  }

  /** As the user: presses a key; the client ticks. */
  public static void press(int key) {
    KeyMapping.click(key);
    MC.tick();
  }

  /** As the user: clicks the nth button (from 0) of the open screen that shows the label. */
  public static void click(String label, int nth) {
    FlatButton button = MC.screen.children().stream()
        .filter(child -> child instanceof FlatButton flat && flat.message.getString().equals(label))
        .map(FlatButton.class::cast).toList().get(nth);
    MC.screen.mouseClicked(button.x + 1, button.top() + 1, 0);
  }

  /** The open screen's text, as one frame draws it. */
  public static List<String> screenText() {
    GuiGraphics graphics = new GuiGraphics();
    MC.screen.render(graphics, 0, 0, 0);
    return graphics.text;
  }
}
