// A small working replacement for Texture Mixer's add-on API: it keeps what add-ons register, and the
// host's scan, tab lookup, object list and apply consult it.
package com.mg37.texturemixer.api;

import com.google.gson.JsonObject;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner.ConflictObject;
import com.mg37.texturemixer.conflict.ConflictScanner.ConflictScanResult;
import com.mg37.texturemixer.scan.ScanManager.ScanSnapshot;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public final class TextureMixerApi {
  /** Adds files to the generated pack, keyed by their path in it. */
  public interface PackWriter {
    void write(ConflictScanResult scan, Map<String, String> winners, Map<String, String> babyPicks,
        Map<String, PackResources> packSources, Map<String, byte[]> module) throws IOException;
  }

  /** Writes into the generated pack once its files are on disk; {@code object} is its pack.mcmeta. */
  public interface LatePackWriter {
    void write(ConflictScanResult conflicts, JsonObject object, Path target, ScanSnapshot scan,
        Map<Path, FileSystem> openZips) throws IOException;
  }

  private static final Map<ResourceLocation, Function<ConflictScanResult, ?>> SCANNERS = new LinkedHashMap<>();
  private static final Map<Category, Supplier<? extends Screen>> TABS = new EnumMap<>(Category.class);
  private static final List<PackWriter> PACK_WRITERS = new ArrayList<>();
  private static final List<BiPredicate<ConflictScanResult, ConflictObject>> HIDE_RULES = new ArrayList<>();
  private static final List<LatePackWriter> LATE_PACK_WRITERS = new ArrayList<>();

  private TextureMixerApi() {}

  public static void addScanner(ResourceLocation id, Function<ConflictScanResult, ?> scanner) {
    SCANNERS.put(id, scanner);
  }

  public static void replaceTab(Category category, Supplier<? extends Screen> factory) {
    TABS.put(category, factory);
  }

  public static void addPackWriter(PackWriter writer) {
    PACK_WRITERS.add(writer);
  }

  public static void hideObjects(BiPredicate<ConflictScanResult, ConflictObject> rule) {
    HIDE_RULES.add(rule);
  }

  public static void addLatePackWriter(LatePackWriter writer) {
    LATE_PACK_WRITERS.add(writer);
  }

  // The host's side.

  public static Map<ResourceLocation, Function<ConflictScanResult, ?>> scanners() {
    return SCANNERS;
  }

  /** The tab shown for the category; null where no add-on replaced the host's own. */
  public static Screen tab(Category category) {
    Supplier<? extends Screen> factory = TABS.get(category);
    return factory == null ? null : factory.get();
  }

  /** Whether the object list leaves the object out. */
  public static boolean hidden(ConflictScanResult conflicts, ConflictObject object) {
    return HIDE_RULES.stream().anyMatch(rule -> rule.test(conflicts, object));
  }

  public static List<PackWriter> packWriters() {
    return PACK_WRITERS;
  }

  public static List<LatePackWriter> latePackWriters() {
    return LATE_PACK_WRITERS;
  }
}
