// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public final class Bukkit {

    private static CraftServer server;

    public static void setServer(CraftServer server) {
        Bukkit.server = server;
    }

    public static CraftServer getServer() {
        return server;
    }

    /**
     * This returns the server, which holds the tasks, whereas Bukkit returns a BukkitScheduler.
     */
    public static CraftServer getScheduler() {
        return server;
    }
}
