// A small working replacement for Texture Mixer's platform bridge: the mods the loader loaded and the
// game folder, both set by the loader (here the example and the tests).
package com.mg37.texturemixer.compat;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

public final class Platform {
  public static final Set<String> LOADED_MODS = new HashSet<>();
  public static Path gameDir = Path.of("run");

  private Platform() {}

  public static boolean isModLoaded(String id) {
    return LOADED_MODS.contains(id);
  }

  public static Path configDir() {
    return gameDir.resolve("config");
  }
}
