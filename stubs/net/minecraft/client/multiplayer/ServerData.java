// Stand-in for Minecraft's server entry: its address.
package net.minecraft.client.multiplayer;

public class ServerData {
  public final String ip;

  public ServerData(String ip) {
    this.ip = ip;
  }
}
