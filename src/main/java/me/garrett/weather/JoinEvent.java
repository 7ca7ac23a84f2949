/*
 * Sends each online player a game state chosen from real-world weather, refreshed on a timer. On
 * join, the player's ip is parsed from the socket address and one repeating main-thread task is
 * scheduled; its id is stored in the tasks map. On quit, that id is removed and cancelled. The
 * config's player-based flag, read once at join, decides whether the task looks up weather by the
 * player's ip or uses a single city value shared by all players.
 */
package me.garrett.weather;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Listener that, on each join, schedules a repeating synced task for that player. The task sends
 * game states based on the weather.
 * The task is cancelled when the player quits.
 */
public class JoinEvent implements Listener{

    /**
     * Maps each online player to the scheduler id of their repeating task so onQuit can cancel it;
     * entries are added only in onJoin and removed only in onQuit.
     */
    private final Map<Player, Integer> tasks = new HashMap<>();

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p=e.getPlayer();

        // The address text has the form "host/ip:port"; keep only the ip part
        InetSocketAddress IPAdressPlayer = p.getAddress();
        String sfullip=IPAdressPlayer.toString();
        String[] fullip=sfullip.split("/\\[?");
        String sIpandPort=fullip[1];
        // Only the text before the port is kept as the ip.
        String[] ipandport=sIpandPort.split("\\]?:\\d+$");
        // The pattern is anchored to the end, so only the final ":port" is cut; for "::1]:25565"
        // the colons inside the address stay and sIp becomes "::1".
        String sIp=ipandport[0];



        // Read once per join, so changing player-based affects only players who join afterwards;
        // the later negated check makes the two branches exclusive, and the return after
        // scheduling skips it.
        if (Main.getPlugin().getConfig().getBoolean("player-based")) {
            // Runs on the server main thread at once (delay 0) and then every 20 * refresh-time
            // ticks, about refresh-time seconds at 20 ticks per second; e.g. refresh-time 30 gives
            // 600 ticks. p and sIp are captured from this join.
            tasks.put(p, Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getPlugin(), new Runnable() {

                @Override
                public void run() {
                    // If either list is empty, no pair is checked and state 1 is sent.
                    for (String rains:Main.getPlugin().getConfig().getStringList("rain-list")){
                        for (String thunders:Main.getPlugin().getConfig().getStringList("thunder-list")){
                            // Every rain and thunder pair is checked. A rain or thunder match
                            // sends state 2 and ends the run. With no match, state 1 is sent once.
                            if (WeatherAPI.getPlayerWeather(sIp).equalsIgnoreCase(rains)) {
                                try {
                                    Methods.sendGameState(p, 2, 0);
                                } catch (InstantiationException | NoSuchFieldException e) {
                                    // A failed send is only logged; the task stays scheduled and
                                    // tries again next period.
                                    e.printStackTrace();
                                }
                                return;
                            } else {
                                if (WeatherAPI.getPlayerWeather(sIp).equalsIgnoreCase(thunders)) {
                                    try {
                                        Methods.sendGameState(p, 2, 0);
                                    } catch (InstantiationException | NoSuchFieldException e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    try {
                        Methods.sendGameState(p, 1, 0);
                    } catch (InstantiationException | NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 20 * Main.getPlugin().getConfig().getInt("refresh-time")));
            return;
        }if (!Main.getPlugin().getConfig().getBoolean("player-based")){
            tasks.put(p, Bukkit.getScheduler().scheduleSyncRepeatingTask(Main.getPlugin(), new Runnable() {

                @Override
                public void run() {
                    for (String rains:Main.getPlugin().getConfig().getStringList("rain-list")){
                        for (String thunders:Main.getPlugin().getConfig().getStringList("thunder-list")){
                            // Same selection as the player-based task, but getCityWeather takes no
                            // player data, so every player is compared against the same value.
                            if (WeatherAPI.getCityWeather().equalsIgnoreCase(rains)) {
                                try {
                                    Methods.sendGameState(p, 2, 0);
                                } catch (InstantiationException | NoSuchFieldException e) {
                                    e.printStackTrace();
                                }
                                return;
                            } else {
                                if (WeatherAPI.getCityWeather().equalsIgnoreCase(thunders)) {
                                    try {
                                        Methods.sendGameState(p, 2, 0);
                                    } catch (InstantiationException | NoSuchFieldException e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                            }
                        }
                    }
                    try {
                        Methods.sendGameState(p, 1, 0);
                    } catch (InstantiationException | NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 20 * Main.getPlugin().getConfig().getInt("refresh-time")));

        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // remove returns null when no task was stored for this player, and the check then skips
        // cancelling.
        Integer task = tasks.remove(e.getPlayer());
        if (task != null) {
            Bukkit.getScheduler().cancelTask(task);
        }
    }
}
