// Stand-in for Minecraft's resource id: namespace:path with the game's character rules.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
  public ResourceLocation {
    // Invalid ids throw IllegalArgumentException here, where Minecraft throws
    // ResourceLocationException.
    if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
      throw new IllegalArgumentException("Bad resource id " + namespace + ":" + path);
    }
  }

  public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
    return new ResourceLocation(namespace, path);
  }

  public static ResourceLocation tryBuild(String namespace, String path) {
    try {
      return new ResourceLocation(namespace, path);
    } catch (IllegalArgumentException e) {
      return null;
    }
  }

  public String getNamespace() {
    return namespace;
  }

  public String getPath() {
    return path;
  }

  @Override
  public String toString() {
    return namespace + ":" + path;
  }
}
