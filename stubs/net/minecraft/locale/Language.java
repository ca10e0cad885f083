// Stand-in for Minecraft's language table: the en_us.json files the loader hands it.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class Language {
  private static final Map<String, String> ENTRIES = new HashMap<>();

  private Language() {}

  public static void load(InputStream json) {
    Reader reader = new InputStreamReader(json, StandardCharsets.UTF_8);
    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
        .forEach(entry -> ENTRIES.put(entry.getKey(), entry.getValue().getAsString()));
  }

  /** The text for the key, or the key itself when no file names it. */
  public static String getOrDefault(String key) {
    return ENTRIES.getOrDefault(key, key);
  }
}
