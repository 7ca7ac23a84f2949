// Stand-in for the game server: it loads plugin.yml's main and runs ticks, joins and commands.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.*;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.*;

import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.Bukkit;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class CraftServer {

    private final Map<String, Player> players = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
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

    /**
     * The name is ignored and the one loaded plugin is returned, whereas Bukkit gives null for a
     * name it does not know.
     */
    public Plugin getPlugin(String name) {
        return plugin;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void enablePlugin(Plugin plugin) {
        if (!enabled) {
            enabled = true;
            plugin.onEnable();
        }
    }

    /**
     * onDisable is not called here, unlike Bukkit, which calls it when disabling a plugin.
     */
    public void disablePlugin(Plugin plugin) {
        enabled = false;
        tasks.clear();
        listeners.clear();
    }

    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable runnable, long delay, long period) {
        long[] next = {tick + delay};
        tasks.add(() -> {
            if (next[0] <= tick) {
                next[0] += period;
                runnable.run();
            }
        });
        return tasks.size() - 1;
    }

    public void cancelTask(int task) {
        tasks.set(task, () -> { });
    }

    public void tick() {
        tick++;
        tasks.forEach(Runnable::run);
    }

    public Player join(String name, String ip, boolean op) throws ReflectiveOperationException {
        Player player = new Player(name, new InetSocketAddress(ip, 0), op);
        players.put(name, player);
        call(new PlayerJoinEvent(player));
        return player;
    }

    public void quit(Player player) throws ReflectiveOperationException {
        call(new PlayerQuitEvent(player));
    }

    private void call(Object event) throws ReflectiveOperationException {
        for (Listener listener : listeners) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0] == event.getClass()) {
                    method.invoke(listener, event);
                }
            }
        }
    }

    /**
     * Every command goes to the one plugin whatever its name, whereas Bukkit routes only the
     * commands a plugin registers.
     */
    public void command(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ");
        if (enabled) {
            plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
        } else {
            sender.sendMessage(plugin.getName() + " is disabled.");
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
