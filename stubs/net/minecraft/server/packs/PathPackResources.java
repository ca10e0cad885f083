// Stand-in for Minecraft's folder resource pack: assets/<namespace>/<path> below its root.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public class PathPackResources implements PackResources {
  private final String id;
  private final Path assets;

  public PathPackResources(String id, Path root) {
    this.id = id;
    this.assets = root.resolve("assets");
  }

  @Override
  public String packId() {
    return id;
  }

  @Override
  public List<ResourceLocation> listResources() {
    // Lists every file below assets/ in all namespaces, sorted by id text; Minecraft's version
    // takes a pack type, namespace and path prefix and hands each match to an output.
    if (!Files.isDirectory(assets)) return List.of();
    try (Stream<Path> files = Files.walk(assets)) {
      return files.filter(Files::isRegularFile).map(assets::relativize).filter(file -> file.getNameCount() > 1)
          .map(file -> ResourceLocation.tryBuild(file.getName(0).toString(),
              file.subpath(1, file.getNameCount()).toString().replace('\\', '/')))
          .filter(Objects::nonNull).sorted((a, b) -> a.toString().compareTo(b.toString())).toList();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  @Override
  public IoSupplier<InputStream> getResource(ResourceLocation id) {
    Path file = assets.resolve(id.getNamespace()).resolve(id.getPath());
    return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
  }
}
