package com.mg37.variantpicker.entity;

import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.gui.FlatButton;
import com.mg37.texturemixer.gui.Theme;
import com.mg37.texturemixer.scan.ScanManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Entity Look Picker: a small overlay over the world, a rendered preview of one entity,
 * and a pack and look stepper applied to that entity.
 */
public final class EntityLookScreen extends Screen {

  private static final double REACH = 48;

  private final LivingEntity entity;
  private final ResourceLocation base;
  private final ConflictScanner.ConflictObject object;
  private final List<String> packs;
  /** The pick that was saved when the screen opened. */
  private final EntityLooks.@Nullable Choice original;
  /** The pick shown right now; null is the normal look. */
  private EntityLooks.@Nullable Choice choice;

  private int left;
  private int top;

  private static final int PANEL_W = 220;
  private static final int PANEL_H = 196;
  private static final int PREVIEW_H = 104;

  private EntityLookScreen(LivingEntity entity, ResourceLocation base, ConflictScanner.ConflictObject object,
      List<String> packs) {
    super(entity.getType().getDescription());
    this.entity = entity;
    this.base = base;
    this.object = object;
    this.packs = packs;
    original = EntityLooks.get(entity.getUUID());
    // A saved pick whose pack no longer offers any look is shown as the normal look.
    choice = original != null && packs.contains(original.pack()) ? original : null;
  }

  /** Ray-traces the crosshair, then opens the picker if the entity there has anything to pick. */
  public static void open(Minecraft minecraft) {
    LivingEntity entity = target(minecraft);
    if (entity == null) {
      minecraft.gui.setOverlayMessage(Component.translatable("variantpicker.entity.none"), false);
      return;
    }
    ResourceLocation base = baseTexture(minecraft, entity);
    // No base texture means no object, so packs stays empty and the look count stays 0.
    ConflictScanner.ConflictObject object = base == null ? null : EntityLooks.object(base);
    List<String> packs = new ArrayList<>();
    int looks = 0;
    if (object != null) {
      for (String pack : object.sources()) {
        int count = EntityLooks.looks(object, pack, base).size();
        if (count == 0 && EntityLooks.usesModel(new EntityLooks.Choice(pack, 1, null), object)) {
          count = 1; // a model pack: one entry, not nothing
        }
        if (count > 0) {
          packs.add(pack);
          looks += count;
        }
      }
      // The packs are listed in reverse of sources() order.
      Collections.reverse(packs);
    }
    // Looks are summed across packs, so two packs with one look each still open the picker.
    if (looks < 2) {
      // Fewer than two looks is nothing to pick - say so instead of opening the screen.
      minecraft.gui.setOverlayMessage(Component.translatable("variantpicker.entity.nothing",
          entity.getType().getDescription()), false);
      return;
    }
    minecraft.setScreen(new EntityLookScreen(entity, base, object, packs));
  }

  private static @Nullable LivingEntity target(Minecraft minecraft) {
    Entity camera = minecraft.getCameraEntity();
    if (camera == null || minecraft.level == null) return null;
    Vec3 eye = camera.getEyePosition(1);
    Vec3 look = camera.getViewVector(1);
    HitResult block = camera.pick(REACH, 1, false);
    // Shortens the ray to the first block hit, so entities behind a wall are not picked.
    double reach = block.getType() == HitResult.Type.MISS ? REACH : block.getLocation().distanceTo(eye);
    Vec3 end = eye.add(look.scale(reach));
    // The search box covers the whole ray, grown by 1 block so boxes near the ray are tested too.
    AABB area = camera.getBoundingBox().expandTowards(look.scale(reach)).inflate(1);
    EntityHitResult hit = ProjectileUtil.getEntityHitResult(camera, eye, end, area,
        entity -> entity instanceof LivingEntity && !(entity instanceof Player) && !entity.isSpectator(),
        reach * reach);
    return hit != null && hit.getEntity() instanceof LivingEntity living ? living : null;
  }

  /**
   * The texture the renderer would draw on its own. Null when the renderer is not a
   * {@link LivingEntityRenderer}.
   */
  private static @Nullable ResourceLocation baseTexture(Minecraft minecraft, LivingEntity entity) {
    EntityRenderer<?> renderer = minecraft.getEntityRenderDispatcher().getRenderer(entity);
    // The raw type lets the wildcard-typed renderer take this entity.
    return renderer instanceof LivingEntityRenderer living ? living.getTextureLocation(entity) : null;
  }

  @Override
  public boolean isPauseScreen() {
    return false;
  }

  @Override
  protected void init() {
    left = (width - PANEL_W) / 2;
    top = (height - PANEL_H) / 2;
    int center = width / 2;
    // With top 0, the pack row sits at y 130 and the look row at 148. render() uses the same sums,
    // and it finds the look arrows by that y.
    int packY = top + 20 + PREVIEW_H + 6;
    int lookY = packY + 18;
    addRenderableWidget(new FlatButton(left + 8, packY, 16, 14, Component.literal("<"), false,
        () -> stepPack(-1)));
    addRenderableWidget(new FlatButton(left + PANEL_W - 24, packY, 16, 14, Component.literal(">"), false,
        () -> stepPack(1)));
    addRenderableWidget(new FlatButton(left + 8, lookY, 16, 14, Component.literal("<"), false,
        () -> stepLook(-1)));
    addRenderableWidget(new FlatButton(left + PANEL_W - 24, lookY, 16, 14, Component.literal(">"), false,
        () -> stepLook(1)));
    int buttonY = top + PANEL_H - 24;
    addRenderableWidget(new FlatButton(center - 84, buttonY, 80, 16,
        Component.translatable("variantpicker.entity.normal"), false, () -> {
      choice = null;
      done();
    }));
    addRenderableWidget(new FlatButton(center + 4, buttonY, 80, 16, Component.translatable("variantpicker.entity.done"),
        true, this::done));
    updatePreview();
  }

  /**
   * With no pick this is the default winner. If that pack is not listed (index -1), it is the
   * first pack. open() never builds the screen with an empty list.
   */
  private String pack() {
    if (choice != null) return choice.pack();
    int index = packs.indexOf(object.defaultWinner());
    return packs.get(Math.max(0, index));
  }

  private List<Integer> looks(String pack) {
    List<Integer> looks = new ArrayList<>(EntityLooks.looks(object, pack, base));
    if (looks.isEmpty()) looks.add(1); // a model pack: the file at hand is the entry
    return looks;
  }

  private void stepPack(int delta) {
    // With no pick, delta is subtracted first, so the first press lands on the pack shown as
    // normal. For example, at index 2 with delta 1 the result is 1 + 1 = 2.
    int index = choice == null ? packs.indexOf(pack()) - delta : packs.indexOf(choice.pack());
    // floorMod wraps around, so stepping back from index 0 gives the last pack.
    String pack = packs.get(Math.floorMod(index + delta, packs.size()));
    List<Integer> looks = looks(pack);
    // Prefer look 1 when the new pack has it.
    choice = new EntityLooks.Choice(pack, looks.contains(1) ? 1 : looks.get(0), object.key());
    updatePreview();
  }

  private void stepLook(int delta) {
    String pack = pack();
    List<Integer> looks = looks(pack);
    if (looks.size() < 2) return;
    // With no pick, the first press right gives the first look (-1 + 1 = 0), and the first press
    // left gives the last one (floorMod(-1, n) = n - 1).
    int index = choice == null ? (delta > 0 ? -1 : 0) : looks.indexOf(choice.look());
    choice = new EntityLooks.Choice(pack, looks.get(Math.floorMod(index + delta, looks.size())), object.key());
    updatePreview();
  }

  private void updatePreview() {
    EntityLooks.preview(entity.getUUID(), choice);
  }

  private void done() {
    EntityLooks.set(entity.getUUID(), choice);
    // A changed model look only takes effect after a reload.
    boolean model = EntityLooks.usesModel(choice, object) || EntityLooks.usesModel(original, object);
    if (model && !Objects.equals(choice, original)
        && Platform.isModLoaded("entity_model_features")) {
      Applier.applyAndReload(TextureMixerConfig.get());
    }
    onClose();
  }

  @Override
  public void onClose() {
    EntityLooks.preview(null, null); // closing by any route drops the preview
    super.onClose();
  }

  @Override
  public void removed() {
    EntityLooks.preview(null, null); // also drop it when the screen is replaced
    super.removed();
  }

  public static String packTitle(String pack) {
    ScanManager.ScanSnapshot snapshot = ScanManager.result();
    ConflictScanner.SourcePack source = snapshot == null ? null
        : snapshot.conflicts().pack(pack);
    // Falls back to the raw pack name when there is no scan or the pack is unknown.
    return source != null ? source.title() : pack;
  }

  /**
   * True between render()'s own backdrop and the end of the frame.
   */
  private boolean backgroundDrawn;

  @Override
  public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    // render() already drew the backdrop, so skip the second call super.render() makes below.
    if (!backgroundDrawn) {
      super.renderBackground(graphics, mouseX, mouseY, partialTick);
    }
  }

  @Override
  public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    backgroundDrawn = false;
    renderBackground(graphics, mouseX, mouseY, partialTick); // the one backdrop this frame
    backgroundDrawn = true;
    Theme.panel(graphics, left, top, PANEL_W, PANEL_H);
    int center = width / 2;
    Component title = entity.hasCustomName()
        ? Component.translatable("variantpicker.entity.title_named", this.title, entity.getCustomName())
        : this.title;
    graphics.drawCenteredString(font, title, center, top + 7, 0xFFFFFFFF);

    int previewTop = top + 20;
    // The renderer scales by pixels; scale by the thing, then by how tall the slot is.
    float size = Math.max(entity.getBbHeight(), entity.getBbWidth());
    // The larger box side drives the scale. For example, size 1.95 gives 104 * 0.62 / 1.95 = 33.
    // Sizes below 0.3 count as 0.3, and the scale never drops below 4.
    int scale = Math.max(4, (int) (PREVIEW_H * 0.62f / Math.max(0.3f, size)));
    InventoryScreen.renderEntityInInventoryFollowsMouse(graphics, left + 8, previewTop, left + PANEL_W - 8,
        previewTop + PREVIEW_H, scale, 0.0625f, mouseX, mouseY, entity);

    int packY = previewTop + PREVIEW_H + 6;
    String pack = pack();
    // With no pick, the label names the pack serving the normal look.
    Component packLabel = choice == null
        ? Component.translatable("variantpicker.entity.normal_label", packTitle(pack))
        : Component.literal(packTitle(pack));
    centered(graphics, packLabel, packY + 3, choice == null ? 0xFFA8A8A8 : 0xFFFFFF55);

    List<Integer> looks = looks(pack);
    int lookY = packY + 18;
    if (looks.size() > 1) {
      Component lookLabel = choice == null
          ? Component.translatable("variantpicker.entity.looks", looks.size())
          : Component.translatable("variantpicker.entity.look", looks.indexOf(choice.look()) + 1, looks.size());
      centered(graphics, lookLabel, lookY + 3, choice == null ? 0xFFA8A8A8 : 0xFFFFFF55);
    }
    // A pack with one look has nothing to step - hide the arrows.
    for (GuiEventListener child : children()) {
      // Any button whose top equals lookY is hidden or shown with the look arrows.
      if (child instanceof FlatButton button && button.top() == lookY) {
        button.visible = looks.size() > 1;
      }
    }
    super.render(graphics, mouseX, mouseY, partialTick);
  }

  private void centered(GuiGraphics graphics, Component text, int y, int color) {
    // Clipped to the panel width less 64 so the label does not run under the arrows.
    String fitted = font.plainSubstrByWidth(text.getString(), PANEL_W - 64);
    graphics.drawString(font, fitted, width / 2 - font.width(fitted) / 2, y, color);
  }
}
