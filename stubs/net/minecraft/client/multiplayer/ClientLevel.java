// Stand-in for Minecraft's client world: no blocks, only the entities in it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;

public class ClientLevel {
  public final List<Entity> entities = new ArrayList<>();
}
