package com.mg37.variantpicker.gui;

import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.gui.FlatButton;
import com.mg37.texturemixer.gui.Theme;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.variantpicker.VariantPickerClient;
import com.mg37.variantpicker.entity.EntityLookScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.IntConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The Mobs tab, in place of Texture Mixer's own: steps through the scanned mobs and, for the one
 * shown, picks the pack its adults use (the config's winners) and the pack its babies use (the
 * config's babyPicks, which BabyPackWriter reads).
 */
public final class MobTab extends Screen {

  private static final int PANEL_W = 220;
  private static final int PANEL_H = 100;

  private final List<ConflictScanner.ConflictObject> mobs = new ArrayList<>();
  private int index;

  private int left;
  private int top;

  public MobTab() {
    super(Component.translatable("variantpicker.tab.title"));
    ScanManager.ScanSnapshot snapshot = ScanManager.result();
    if (snapshot != null) {
      for (ConflictScanner.ConflictObject object : snapshot.conflicts().objects().values()) {
        if (object.category() == Category.MOBS) mobs.add(object);
      }
    }
  }

  @Override
  protected void init() {
    left = (width - PANEL_W) / 2;
    top = (height - PANEL_H) / 2;
    // Rows at top + 20, 38 and 56: the mob, its adults' pack and its babies' pack. render() uses the
    // same sums.
    arrows(top + 20, delta -> index = Math.floorMod(index + delta, Math.max(1, mobs.size())));
    arrows(top + 38, delta -> stepPack(delta, false));
    arrows(top + 56, delta -> stepPack(delta, true));
    addRenderableWidget(new FlatButton(width / 2 - 40, top + PANEL_H - 24, 80, 16,
        Component.translatable("variantpicker.entity.done"), true, this::onClose));
  }

  private void arrows(int y, IntConsumer step) {
    addRenderableWidget(new FlatButton(left + 8, y, 16, 14, Component.literal("<"), false, () -> step.accept(-1)));
    addRenderableWidget(new FlatButton(left + PANEL_W - 24, y, 16, 14, Component.literal(">"), false,
        () -> step.accept(1)));
  }

  private static String adultPack(ConflictScanner.ConflictObject mob) {
    return TextureMixerConfig.get().winners.getOrDefault(mob.key(), mob.defaultWinner());
  }

  /** No baby pick means the babies use the adults' pack. */
  private static String babyPack(ConflictScanner.ConflictObject mob) {
    return TextureMixerConfig.get().babyPicks.getOrDefault(mob.key(), adultPack(mob));
  }

  private void stepPack(int delta, boolean baby) {
    if (mobs.isEmpty()) return;
    ConflictScanner.ConflictObject mob = mobs.get(index);
    // A locked object keeps its packs.
    if (mob.isLocked(ScanManager.result().conflicts())) return;
    List<String> sources = mob.sources();
    int current = sources.indexOf(baby ? babyPack(mob) : adultPack(mob));
    String pack = sources.get(Math.floorMod(current + delta, sources.size()));
    TextureMixerConfig config = TextureMixerConfig.get();
    if (!baby) {
      config.winners.put(mob.key(), pack);
    } else if (pack.equals(adultPack(mob))) {
      config.babyPicks.remove(mob.key()); // the same pack as the adults is no baby pick
    } else {
      config.babyPicks.put(mob.key(), pack);
    }
  }

  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    Theme.panel(graphics, left, top, PANEL_W, PANEL_H);
    int center = width / 2;
    graphics.drawCenteredString(font, title, center, top + 7, 0xFFFFFFFF);
    if (!mobs.isEmpty()) {
      ConflictScanner.ConflictObject mob = mobs.get(index);
      String mobKey = mob.isLocked(ScanManager.result().conflicts()) ? "variantpicker.tab.locked" : "variantpicker.tab.mob";
      graphics.drawCenteredString(font, Component.translatable(mobKey, mob.name(), index + 1, mobs.size()),
          center, top + 23, 0xFFFFFFFF);
      graphics.drawCenteredString(font, Component.translatable("variantpicker.tab.adults", packLabel(mob, adultPack(mob))),
          center, top + 41, 0xFFFFFF55);
      graphics.drawCenteredString(font, Component.translatable("variantpicker.tab.babies", packLabel(mob, babyPack(mob))),
          center, top + 59, 0xFFFFFF55);
    }
    super.render(graphics, mouseX, mouseY, partialTick);
  }

  /** The pack's title, with the number of looks the variant scan found there. */
  private static Component packLabel(ConflictScanner.ConflictObject mob, String pack) {
    Map<String, Map<String, TreeSet<Integer>>> variants = ScanManager.result().result(VariantPickerClient.VARIANT_SCAN);
    TreeSet<Integer> looks = variants.getOrDefault(mob.key(), Map.of()).get(pack);
    String title = EntityLookScreen.packTitle(pack);
    return looks == null ? Component.literal(title)
        : Component.translatable("variantpicker.tab.pack_looks", title, looks.size());
  }
}
