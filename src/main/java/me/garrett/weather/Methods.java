/*
 * Sends one game state change packet to a single player by reflection, naming the versioned server
 * classes after the running server's own package.
 */
package me.garrett.weather;

import java.lang.reflect.InvocationTargetException;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class Methods {

    // Sends the game state change packet (2 begins rain, 1 ends it) through the server's classes.
    public static void sendGameState(Player p, int state, float value) throws InstantiationException, NoSuchFieldException {
        // Element 3 of the server class's package is the version, so
        // org.bukkit.craftbukkit.v1_8_R3 gives net.minecraft.server.v1_8_R3., to which class names
        // are appended.
        String nms = "net.minecraft.server." + Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3] + ".";
        try {
            Object packet = Class.forName(nms + "PacketPlayOutGameStateChange").getConstructor(int.class, float.class).newInstance(state, value);
            Object handle = p.getClass().getMethod("getHandle").invoke(p);
            Object connection = handle.getClass().getField("playerConnection").get(handle);
            // getMethod matches parameter types exactly, so sendPacket is looked up by its
            // declared Packet type, not by the concrete packet class.
            connection.getClass().getMethod("sendPacket", Class.forName(nms + "Packet")).invoke(connection, packet);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
