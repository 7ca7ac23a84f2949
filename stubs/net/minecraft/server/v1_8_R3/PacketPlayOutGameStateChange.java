// Stand-in for the game server's game state packet.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutGameStateChange implements Packet {

    public final int state;
    public final float value;

    public PacketPlayOutGameStateChange(int state, float value) {
        this.state = state;
        this.value = value;
    }
}
