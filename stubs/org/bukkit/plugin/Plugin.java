// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import org.bspfsystems.yamlconfiguration.file.FileConfiguration;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public interface Plugin {

    void onEnable();

    FileConfiguration getConfig();

    /**
     * This gives the server here, not a PluginLoader as in Bukkit.
     */
    CraftServer getPluginLoader();
}
