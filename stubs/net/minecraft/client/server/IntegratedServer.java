// Stand-in for Minecraft's singleplayer server: where its world is saved.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
  private final Path worldFolder;

  public IntegratedServer(Path worldFolder) {
    this.worldFolder = worldFolder;
  }

  public Path getWorldPath(LevelResource resource) {
    return worldFolder.resolve(resource.id());
  }
}
