// Stand-in for the game server: it loads plugin.yml's main and runs ticks, joins and commands.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.*;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.*;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer {

    private final Map<String, Player> players = new HashMap<>();
    private final Map<Listener, Plugin> listeners = new LinkedHashMap<>();
    private final Map<Runnable, Plugin> tasks = new LinkedHashMap<>();
    private final JavaPlugin plugin;
    private boolean enabled;
    private long tick;

    public CraftServer(File folder) throws Exception {
        Bukkit.setServer(this);
        YamlConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getResourceAsStream("/plugin.yml")));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getConstructor().newInstance();
        plugin.init(description.getString("name"), new File(folder, "plugins/" + description.getString("name")));
        enablePlugin(plugin);
    }

    public CraftServer getPluginManager() {
        return this;
    }

    public Plugin getPlugin(String name) {
        return plugin;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.put(listener, plugin);
    }

    public void enablePlugin(Plugin plugin) {
        if (!enabled) {
            enabled = true;
            plugin.onEnable();
        }
    }

    public void disablePlugin(Plugin plugin) {
        enabled = false;
        tasks.values().removeIf(plugin::equals);
        listeners.values().removeIf(plugin::equals);
    }

    public void scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        long[] next = {tick + delay};
        tasks.put(() -> {
            if (next[0] <= tick) {
                next[0] += period;
                runnable.run();
            }
        }, plugin);
    }

    public void tick() {
        tick++;
        new ArrayList<>(tasks.keySet()).forEach(Runnable::run);
    }

    public Player join(String name, String ip, boolean op) throws ReflectiveOperationException {
        Player player = new Player(name, new InetSocketAddress(ip, 0), op);
        players.put(name, player);
        PlayerJoinEvent event = new PlayerJoinEvent(player);
        for (Listener listener : listeners.keySet()) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
                    method.invoke(listener, event);
                }
            }
        }
        return player;
    }

    public void command(Player player, String line) {
        String[] words = line.substring(1).split(" ");
        if (enabled) {
            plugin.onCommand(player, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            player.sendMessage(plugin.getName() + " is disabled.");
        }
    }

    public static void main(String[] args) throws Exception {
        CraftServer server = new CraftServer(new File("."));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = ""; !line.equals("stop"); Thread.sleep(50)) {
            line = in.ready() ? in.readLine() : "";
            String[] words = line.split(" ");
            try {
                if (line.isEmpty()) {
                    server.tick();
                } else if (words[0].equals("join")) {
                    server.join(words[1], words[2], line.endsWith(" op"));
                } else if (!line.equals("stop")) {
                    server.command(server.players.get(words[0]), line.substring(words[0].length() + 1));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
