// A small working replacement for Texture Mixer's scan manager: scans the game's loaded packs, runs
// the add-ons' scanners on the result, and counts the scans.
package com.mg37.texturemixer.scan;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;

public final class ScanManager {
  private static ScanSnapshot result;
  private static int resultVersion;

  private ScanManager() {}

  /** The conflicts, each scanner's result by its id, and the scanned packs by name. */
  public record ScanSnapshot(ConflictScanner.ConflictScanResult conflicts, Map<ResourceLocation, Object> results,
      Map<String, PackResources> packs) {
    @SuppressWarnings("unchecked")
    public <T> T result(ResourceLocation scanner) {
      return (T) results.get(scanner);
    }
  }

  /** Null before the first scan. */
  public static ScanSnapshot result() {
    return result;
  }

  public static int resultVersion() {
    return resultVersion;
  }

  public static void scan() {
    Map<String, PackResources> packs = new LinkedHashMap<>();
    Minecraft.getInstance().getResourceManager().listPacks().forEach(pack -> packs.put(pack.packId(), pack));
    ConflictScanner.ConflictScanResult conflicts = ConflictScanner.scan(packs.values(), TextureMixerConfig.get().locked);
    Map<ResourceLocation, Object> results = new HashMap<>();
    TextureMixerApi.scanners().forEach((id, scanner) -> results.put(id, scanner.apply(conflicts)));
    result = new ScanSnapshot(conflicts, results, packs);
    resultVersion++;
  }
}
