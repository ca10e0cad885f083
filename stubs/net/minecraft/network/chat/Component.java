// Stand-in for Minecraft's text component: literal text, or a key resolved through Language with %s arguments.
package net.minecraft.network.chat;

import java.util.Arrays;

import net.minecraft.locale.Language;

public final class Component {
  private final String text;
  private final Object[] args;

  private Component(String text, Object[] args) {
    this.text = text;
    this.args = args;
  }

  public static Component literal(String text) {
    return new Component(text, null);
  }

  public static Component translatable(String key, Object... args) {
    return new Component(key, args);
  }

  public String getString() {
    if (args == null) return text;
    // A malformed format pattern throws here; Minecraft falls back to the untranslated text.
    return String.format(Language.getOrDefault(text),
        Arrays.stream(args).map(arg -> arg instanceof Component c ? c.getString() : arg).toArray());
  }

  @Override
  public String toString() {
    return getString();
  }
}
