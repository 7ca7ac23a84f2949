/*
 * Bukkit plugin entry point that starts the weather listener only when the config's enabled flag
 * is true. It also serves the /rtw command, which flips that flag and restarts the plugin so
 * onEnable applies it. The static plugin field set in onEnable is how JoinEvent and its tasks
 * reach the config and scheduler, so it must be set before JoinEvent is registered.
 */
package me.garrett.weather;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Null until onEnable takes the enabled path; stays null when the plugin disables itself.
     */
    private static Plugin plugin;


    @Override
    public void onEnable() {
        // The flag is read before saveDefaultConfig writes the default file; on a restart from
        // /rtw it is the in-memory value just set there.
        if (getConfig().getBoolean("enabled") == true) {
            plugin = this;

            saveDefaultConfig();

            Bukkit.getServer().getPluginManager().registerEvents(this, this);

            // Registered after plugin is set, since JoinEvent's handlers call getPlugin().
            registerEvents(this, new JoinEvent());
            return;
        } else {
            // With the flag false no listener is registered, so no weather tasks are ever
            // scheduled.
            getPluginLoader().disablePlugin(this);
        }
    }



    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("rtw")) {
            if (!sender.hasPermission("rtw.use")) {
                sender.sendMessage("§cYou need the permission §4" + "rtw.use §cto use this command");
                return true;
            }


                // A first argument that matches no branch falls through all of them and sends
                // nothing.
                if (args.length == 0) {
                    sender.sendMessage("§cCorrect usage: /rtw (enable|disable|reload)");
                } else {
                    if (args[0].equalsIgnoreCase("enable")) {
                        if (!getConfig().getBoolean("enabled")) {
                            getConfig().set("enabled", true);
                            saveConfig();
                            sender.sendMessage("§aPlugin is already enabled, and synced with real world weather");
                            // Disabling then enabling re-runs onEnable, which reads the flag just
                            // set to true and registers the listener again.
                            Bukkit.getServer().getPluginManager().getPlugin(this.getName()).getPluginLoader().disablePlugin(this);
                            Bukkit.getServer().getPluginManager().getPlugin(this.getName()).getPluginLoader().enablePlugin(this);
                        } else {
                            sender.sendMessage("§cPlugin is already enabled");
                        }
                    } else {
                        if (args[0].equalsIgnoreCase("disable")) {
                            if (getConfig().getBoolean("enabled")) {
                                getConfig().set("enabled", false);
                                saveConfig();
                                sender.sendMessage("§aPlugin has been disabled.");
                                // The flag is now false, so the re-enable makes onEnable take its
                                // disable path and the plugin ends disabled.
                                Bukkit.getServer().getPluginManager().getPlugin(this.getName()).getPluginLoader().disablePlugin(this);
                                Bukkit.getServer().getPluginManager().getPlugin(this.getName()).getPluginLoader().enablePlugin(this);
                            } else {
                                sender.sendMessage("§cPlugin is already disabled");
                            }
                        } else {
                            if (args[0].equalsIgnoreCase("reload")) {
                                sender.sendMessage("§4WARNING §cDoing /rtw reload will not disable the plugin or enable the plugin if you have done so in config, manually, please run the commands §4WARNING");
                                // Re-reads the config from disk; running tasks see new lists on
                                // their next run, but enabled, player-based and refresh-time are
                                // read only in onEnable or on join.
                                reloadConfig();
                            }
                        }

                    }
                }
            }
            // Always true, so Bukkit never prints the command's usage text.
            return true;
    }

    /**
     * Registers each listener under the given plugin in array order; with no listeners it does
     * nothing.
     */
    public static void registerEvents(Plugin plugin, Listener... listeners) {
        int length = listeners.length;

        for(int i = 0; i < length; ++i) {
            Listener listener = listeners[i];
            Bukkit.getServer().getPluginManager().registerEvents(listener, plugin);
        }

    }
    public static Plugin getPlugin() {
        return plugin;
    }
}
