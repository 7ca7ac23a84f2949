// Stand-in for the game server's packet.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
