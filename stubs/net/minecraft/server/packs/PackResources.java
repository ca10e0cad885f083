// Stand-in for Minecraft's resource pack: its id, its files under assets/, and one file's contents.
package net.minecraft.server.packs;

import java.io.InputStream;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources {
  String packId();

  List<ResourceLocation> listResources();

  /** Null when the pack has no such file. */
  IoSupplier<InputStream> getResource(ResourceLocation id);
}
