// Stand-in for the Bukkit API: config.yml lies in plugins/<name>/, over the jar's as defaults.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;

import org.bspfsystems.yamlconfiguration.file.*;
import org.bukkit.Bukkit;
import org.bukkit.command.*;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private String name;
    private File file;
    private FileConfiguration config;

    public final void init(String name, File dataFolder) {
        this.name = name;
        file = new File(dataFolder, "config.yml");
    }

    /**
     * This is abstract here, whereas Bukkit's JavaPlugin has a default that returns false.
     */
    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public String getName() {
        return name;
    }

    public CraftServer getPluginLoader() {
        return Bukkit.getServer();
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            reloadConfig();
        }
        return config;
    }

    public void reloadConfig() {
        config = file.exists() ? YamlConfiguration.loadConfiguration(file) : new YamlConfiguration();
        // Without a /config.yml resource this throws, whereas Bukkit's JavaPlugin keeps the loaded
        // file without defaults.
        config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/config.yml"))));
    }

    public void saveDefaultConfig() {
        try {
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                Files.copy(getClass().getResourceAsStream("/config.yml"), file.toPath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
