// Stand-in for the Minecraft client: the world, screen, player and managers the mod reads, and a
// client tick that ends with Fabric's end-of-tick event. The host (the example, the tests) sets the fields.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * In this stub the tick only fires Fabric's end-of-tick event, setScreen always sizes the screen
 * 427 by 240 rather than the scaled window, and the camera entity is always the player, unlike
 * Minecraft when spectating.
 */
public class Minecraft {
  private static final Minecraft INSTANCE = new Minecraft();

  public ClientLevel level;
  public Screen screen;
  public Player player;
  public final Gui gui = new Gui();
  public final Font font = new Font();
  /** The loaded resource packs, lowest priority first. */
  public final List<PackResources> packs = new ArrayList<>();
  public IntegratedServer singleplayerServer;
  public ServerData currentServer;
  private final TextureManager textureManager = new TextureManager();
  private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

  public static Minecraft getInstance() {
    return INSTANCE;
  }

  public ResourceManager getResourceManager() {
    return packs::stream;
  }

  public TextureManager getTextureManager() {
    return textureManager;
  }

  public IntegratedServer getSingleplayerServer() {
    return singleplayerServer;
  }

  public ServerData getCurrentServer() {
    return currentServer;
  }

  public Entity getCameraEntity() {
    return player;
  }

  public EntityRenderDispatcher getEntityRenderDispatcher() {
    return entityRenderDispatcher;
  }

  public void setScreen(Screen screen) {
    if (this.screen != null) this.screen.removed();
    this.screen = screen;
    if (screen != null) screen.init(this, 427, 240);
  }

  public void tick() {
    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
  }
}
