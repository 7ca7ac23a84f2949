// Stand-in for the game server's player and its connection, which prints and keeps each packet.
package net.minecraft.server.v1_8_R3;

import java.util.*;

public class EntityPlayer {

    public final PlayerConnection playerConnection = new PlayerConnection();
    private final String name;

    public EntityPlayer(String name) {
        this.name = name;
    }

    public class PlayerConnection {

        public final List<PacketPlayOutGameStateChange> packets = new ArrayList<>();

        public void sendPacket(Packet packet) {
            PacketPlayOutGameStateChange change = (PacketPlayOutGameStateChange) packet;
            System.out.println(name + " <- game state " + change.state);
            packets.add(change);
        }
    }
}
