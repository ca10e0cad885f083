package com.mg37.variantpicker.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.NameRules;
import com.mg37.texturemixer.gui.PackLookup;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.util.Images;
import com.mg37.variantpicker.VariantPickerClient;
import com.mg37.variantpicker.variant.PackVariants;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.LevelResource;

import org.jetbrains.annotations.Nullable;

/**
 * The look picked for each entity, saved per world.
 *
 * <p>Two jobs. It is the store of picks. And it is the swap: while an entity with a pick is
 * drawn, the picked texture replaces the layers of the conflict object its base texture belongs to.
 */
public final class EntityLooks {

  /**
   * HTML escaping is off, so characters in pack names and server addresses are written as they
   * are.
   */
  private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
      // A missing "look" reads as 1, a missing "object" as null.
      .registerTypeAdapter(Choice.class,
          (JsonDeserializer<Choice>) (json, type, ctx) -> {
            JsonObject o = json.getAsJsonObject();
            JsonElement look = o.get("look");
            return new Choice(string(o, "pack"), look == null || look.isJsonNull() ? 1 : look.getAsInt(),
                string(o, "object"));
          })
      .create();
  /** Cached-and-failed: a look whose file is gone must not be re-read every frame. */
  private static final ResourceLocation NONE = Ids.of(VariantPickerClient.MOD_ID, "none");

  /**
   * One entity's pick.
   *
   * @param object the key of the conflict object this pick was taken on, or null
   */
  public record Choice(String pack, int look, @Nullable String object) {
  }

  /** Every saved pick, across all worlds, as an entity-model rule. */
  public static List<NameRules.EntityModelRule> modelRules() {
    List<NameRules.EntityModelRule> rules = new ArrayList<>();
    // Every world in the file is covered, not only the current one.
    for (Map<String, Choice> world : load().values()) {
      world.forEach((uuid, choice) -> {
        // Picks with no object or no pack give no rule.
        if (choice != null && choice.object() != null && choice.pack() != null) {
          try {
            rules.add(new NameRules.EntityModelRule(choice.object(), UUID.fromString(uuid),
                choice.pack(), choice.look()));
          } catch (IllegalArgumentException badUuid) {
            // Keys that are not UUIDs are skipped.
          }
        }
      });
    }
    return rules;
  }

  /** Whether the pick's pack supplies this object as an entity model (a .jem file). */
  public static boolean usesModel(
      @Nullable Choice choice, ConflictScanner.ConflictObject object) {
    // A null pick never uses a model.
    return choice != null && object.files(choice.pack()).stream().anyMatch(file -> file.getPath().endsWith(".jem"));
  }

  /** uuid → look of the current world; the persisted copy lives in {@link #load()}. */
  private static Map<UUID, Choice> current = new HashMap<>();
  private static @Nullable String currentWorld;
  /** The level the picks of {@link #current} were loaded for. */
  private static @Nullable ClientLevel seenLevel;
  private static Path path() {
    return Platform.configDir().resolve(VariantPickerClient.MOD_ID + "-entities.json");
  }

  /** The entity the picker has open; it shows this pick while the others show what is saved. */
  private static @Nullable UUID previewEntity;
  private static @Nullable Choice previewChoice;

  /** pack|look|base → registered texture, or {@link #NONE} when it could not be read. */
  private static final Map<String, ResourceLocation> textures = new HashMap<>();
  /** The scan result version the textures were built against; a new scan releases them. */
  private static int texturesVersion = -1;
  private static int nextTexture;
  /** The entity with a pick that is being drawn right now. */
  private static @Nullable UUID drawing;
  /**
   * The key of the object {@link #drawing}'s base texture belongs to; only layers of that object
   * are swapped.
   */
  private static @Nullable String drawingObject;
  /** base texture → its object key, cached until the next scan. */
  private static final Map<ResourceLocation, Optional<String>> objectOfBase = new HashMap<>();

  private EntityLooks() {}

  public static void tick(Minecraft minecraft) {
    // Compared by identity, so the picks are reloaded only when the level instance changes.
    if (minecraft.level == seenLevel) return;
    seenLevel = minecraft.level;
    currentWorld = minecraft.level == null ? null : worldKey(minecraft);
    // The previous world's picks were already saved by set(), so they are dropped here.
    current = new HashMap<>();
    previewEntity = null;
    previewChoice = null; // a preview does not carry over to another world
    if (currentWorld != null) load().getOrDefault(currentWorld, Map.of()).forEach((uuid, choice) -> {
      try {
        current.put(UUID.fromString(uuid), choice);
      } catch (IllegalArgumentException ignored) {
        // Keys that are not UUIDs are skipped.
      }
    });
  }

  /**
   * The key picks are saved under: the save folder's name in singleplayer, the server address
   * otherwise; null when neither is known.
   */
  private static @Nullable String worldKey(Minecraft minecraft) {
    if (minecraft.getSingleplayerServer() != null) {
      // normalize() removes trailing "." segments, so getFileName() gives the save folder's own
      // name, e.g. "world:New World".
      Path folder = minecraft.getSingleplayerServer().getWorldPath(LevelResource.ROOT)
          .toAbsolutePath().normalize().getFileName();
      return folder == null ? null : "world:" + folder;
    }
    ServerData server = minecraft.getCurrentServer();
    // Keyed by the address as stored, so one server reached through two addresses has two sets of
    // picks.
    return server == null ? null : "server:" + server.ip;
  }

  private static @Nullable String string(JsonObject o, String key) {
    JsonElement e = o.get(key);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  // world key → (uuid → choice), whole file.
  private static @Nullable Map<String, Map<String, Choice>> saved;
  /** Set when the file could not be read, so save() does not write over the picks it holds. */
  private static boolean unreadable;

  private static Map<String, Map<String, Choice>> load() {
    // The file is read once. Later saves write from this map, so edits made to the file while
    // running are overwritten.
    if (saved == null) {
      saved = new TreeMap<>();
      if (Files.exists(path())) {
        try (Reader reader = Files.newBufferedReader(path(), StandardCharsets.UTF_8)) {
          Map<String, Map<String, Choice>> read = GSON.fromJson(reader,
              new TypeToken<TreeMap<String, TreeMap<String, Choice>>>() {
              }.getType());
          // An empty file parses to null and leaves the map empty.
          if (read != null) saved.putAll(read);
        } catch (IOException | RuntimeException e) {
          // A malformed entry throws from the Choice adapter too. The map stays empty, and the file
          // is left as it is: picks made in this run are not saved over it.
          unreadable = true;
          VariantPickerClient.LOGGER.warn("Could not read {}; picks are not saved over it", path(), e);
        }
      }
    }
    return saved;
  }

  private static void save() {
    if (currentWorld == null) return; // not in a world, so nothing to key the picks by
    Map<String, Choice> world = new TreeMap<>();
    current.forEach((uuid, choice) -> world.put(uuid.toString(), choice));
    Map<String, Map<String, Choice>> all = load();
    // A world with no picks left is removed instead of being saved as an empty map.
    if (world.isEmpty()) all.remove(currentWorld);
    else all.put(currentWorld, world);
    if (unreadable) return; // kept for this run only
    try {
      Files.createDirectories(path().getParent());
      try (Writer writer = Files.newBufferedWriter(path(), StandardCharsets.UTF_8)) {
        GSON.toJson(all, writer);
      }
    } catch (IOException e) {
      VariantPickerClient.LOGGER.warn("Could not save {}", path(), e);
    }
  }

  public static @Nullable Choice get(UUID entity) {
    return current.get(entity);
  }

  /** Saved to disk immediately, unless the file could not be read at start. */
  public static void set(UUID entity, @Nullable Choice choice) {
    if (choice == null) current.remove(entity);
    else current.put(entity, choice);
    save();
  }

  /** Shows this pick on this entity live, without saving it; nulls end the preview. */
  public static void preview(@Nullable UUID entity, @Nullable Choice choice) {
    previewEntity = entity;
    previewChoice = choice;
  }

  /**
   * Starts drawing an entity: when it has a pick and a base texture, remembers the entity and the
   * object its base texture belongs to; otherwise clears both.
   */
  public static void beginDrawing(@Nullable UUID entity, @Nullable ResourceLocation base) {
    // The previewed entity uses the preview pick, even when that is null. So previewing the normal
    // look hides its saved pick.
    Choice choice = entity == null ? null
        : entity.equals(previewEntity) ? previewChoice : current.get(entity);
    if (choice == null || base == null) {
      drawing = null;
      drawingObject = null;
      return;
    }
    drawing = entity;
    // A new scan invalidates every cached texture and object here too: layerTexture() stops
    // before texture() while the cached object is empty or stale.
    if (texturesVersion != ScanManager.resultVersion()) {
      releaseTextures();
      objectOfBase.clear();
      texturesVersion = ScanManager.resultVersion();
    }
    // Bases with no object are cached as empty, so they are not looked up again until the next
    // scan.
    drawingObject = objectOfBase.computeIfAbsent(base,
        b -> Optional.ofNullable(object(b) == null ? null : object(b).key()))
        .orElse(null);
  }

  public static void endDrawing() {
    drawing = null;
    drawingObject = null;
  }

  /** The picked texture when this layer is the one being swapped, otherwise untouched. */
  public static ResourceLocation layerTexture(ResourceLocation texture) {
    UUID entity = drawing;
    // Look textures registered under this mod's namespace are never swapped again.
    if (entity == null || drawingObject == null || texture.getNamespace().equals(VariantPickerClient.MOD_ID)) return texture;
    ConflictScanner.ConflictObject object = object(texture);
    // Only layers of the same object as the base texture are swapped.
    if (object == null || !object.key().equals(drawingObject)) return texture;
    ResourceLocation look = texture(entity, texture);
    return look != null ? look : texture;
  }

  public static boolean active() {
    // Lets callers skip the drawing hooks when nothing is picked or previewed.
    return !current.isEmpty() || previewEntity != null;
  }

  /** The picked texture for one entity, or null to keep the normal one. */
  public static @Nullable ResourceLocation texture(UUID entity, ResourceLocation base) {
    // The same preview rule as in beginDrawing().
    Choice choice = entity.equals(previewEntity) ? previewChoice : current.get(entity);
    if (choice == null) return null;
    // A new scan invalidates every cached texture and object.
    if (texturesVersion != ScanManager.resultVersion()) {
      releaseTextures();
      objectOfBase.clear();
      texturesVersion = ScanManager.resultVersion();
    }
    // The key is pack|look|base, e.g. "p|2|minecraft:textures/entity/x.png". A failed read is
    // stored as NONE, so it is not retried until the next scan.
    ResourceLocation texture = textures.computeIfAbsent(choice.pack() + "|" + choice.look() + "|" + base,
        key -> load(choice, base).orElse(NONE));
    return texture == NONE ? null : texture;
  }

  /** Reads the look's image from its pack, falling back to look 1, and registers it as a texture. */
  private static Optional<ResourceLocation> load(Choice choice, ResourceLocation base) {
    ResourceLocation file = file(choice.pack(), choice.look(), base);
    // A missing look falls back to look 1 of the same pack.
    if (file == null && choice.look() != 1) file = file(choice.pack(), 1, base);
    byte[] bytes = file == null ? null : PackLookup.of(choice.pack()).read(file);
    if (bytes == null) return Optional.empty();
    try {
      NativeImage image = NativeImage.read(new ByteArrayInputStream(bytes));
      // The counter is never reset, so ids stay unique across releases.
      ResourceLocation id = Ids.of(VariantPickerClient.MOD_ID, "entity_look/" + nextTexture++);
      Minecraft.getInstance().getTextureManager().register(id, Images.texture(id::toString, image));
      return Optional.of(id);
    } catch (IOException e) {
      VariantPickerClient.LOGGER.warn("Could not read {} from {}", file, choice.pack(), e);
      return Optional.empty();
    }
  }

  /** Releases every registered look texture. */
  private static void releaseTextures() {
    for (ResourceLocation id : textures.values()) {
      // NONE was never registered, so it is not released.
      if (id != NONE) Minecraft.getInstance().getTextureManager().release(id);
    }
    textures.clear();
  }

  public static @Nullable ConflictScanner.ConflictObject object(ResourceLocation base) {
    ScanManager.ScanSnapshot snapshot = ScanManager.result();
    if (snapshot == null) return null;
    ConflictScanner.ConflictScanResult scan = snapshot.conflicts();
    String key = scan.objectOfFile().get(base);
    return key == null ? null : scan.get(key);
  }

  /** The look numbers the pack has for the object's base texture. */
  public static TreeSet<Integer> looks(ConflictScanner.ConflictObject object, String pack,
      ResourceLocation base) {
    // The TreeSet keeps look numbers in ascending order. The picker relies on this for its order
    // and for looks.get(0).
    return new TreeSet<>(PackVariants.of(object.files(pack), base).keySet());
  }

  private static @Nullable ResourceLocation file(String pack, int look,
      ResourceLocation base) {
    ConflictScanner.ConflictObject object = object(base);
    return object == null ? null
        : PackVariants.of(object.files(pack), base).get(look);
  }

}
