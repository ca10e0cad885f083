// A small working replacement for Texture Mixer's config, kept in memory: per object key, the pack
// its adults use (winners), the pack its babies use (babyPicks), and whether the user locked it.
package com.mg37.texturemixer.config;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class TextureMixerConfig {
  private static final TextureMixerConfig INSTANCE = new TextureMixerConfig();

  public final Map<String, String> winners = new TreeMap<>();
  public final Map<String, String> babyPicks = new TreeMap<>();
  public final Set<String> locked = new TreeSet<>();

  public static TextureMixerConfig get() {
    return INSTANCE;
  }
}
