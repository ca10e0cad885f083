// A small working replacement for Texture Mixer's pack reader: one file of one pack.
package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.scan.ScanManager;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.resources.IoSupplier;

public final class PackLookup {
  private final PackResources pack;

  public PackLookup(PackResources pack) {
    this.pack = pack;
  }

  /** The scanned pack of that name. */
  public static PackLookup of(String pack) {
    return new PackLookup(ScanManager.result().packs().get(pack));
  }

  /** The file's bytes, or null when the pack or the file is missing or unreadable. */
  public byte[] read(ResourceLocation id) {
    IoSupplier<InputStream> supplier = pack == null ? null : Packs.resource(pack, id);
    if (supplier == null) return null;
    try (InputStream in = supplier.get()) {
      return in.readAllBytes();
    } catch (IOException e) {
      return null;
    }
  }
}
