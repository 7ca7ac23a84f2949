/*
 * Tests the plugin end to end. Each test starts a local weather service on a free port, which
 * answers from a temporary place=condition file, then writes config.yml pointing at it and boots
 * the stub server, which loads and enables the plugin. The weather helper joins players and reads
 * which game state packet the plugin sends after one tick.
 */
package me.garrett.weather;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import com.sun.net.httpserver.HttpServer;
import net.minecraft.server.v1_8_R3.PacketPlayOutGameStateChange;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import weather.WeatherService;

public class WeatherTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer service;
    private File config;
    private CraftServer server;

    @Before
    public void startService() throws IOException {
        File weather = folder.newFile();
        Files.write(weather.toPath(), Arrays.asList("203.0.113.1=Heavy rain", "203.0.113.3=Moderate or heavy rain with thunder", "London=Heavy rain"));
        // Port 0 takes any free port, and writeConfig reads the real port back from the address.
        service = WeatherService.start(0, weather.toPath());
        config = new File(folder.getRoot(), "plugins/Weather/config.yml");
    }

    @After
    public void stopService() {
        service.stop(0);
    }

    private void writeConfig(String yaml) throws IOException {
        config.getParentFile().mkdirs();
        // weather-url goes first and each test's own YAML follows as a second line, so an empty
        // string leaves only the URL.
        Files.write(config.toPath(), Arrays.asList("weather-url: http://127.0.0.1:" + service.getAddress().getPort() + "/v1/current.json", yaml));
    }

    private void start(String yaml) throws Exception {
        writeConfig(yaml);
        server = new CraftServer(folder.getRoot());
    }

    /** The one state sent at the next tick to one who joins from ip, or 0. */
    private int weather(String ip) throws Exception {
        // A player who joins and quits before the tick must receive nothing; the empty name keeps
        // this player apart from the real one, who is named by the address.
        Player gone = server.join("", ip, false);
        server.quit(gone);
        List<PacketPlayOutGameStateChange> packets = server.join(ip, ip, false).getHandle().playerConnection.packets;
        server.tick();
        assertTrue(gone.getHandle().playerConnection.packets.isEmpty() && packets.size() < 2);
        return packets.isEmpty() ? 0 : packets.get(0).state;
    }

    @Test
    public void start() throws Exception {
        // No config is written first, so the assertion checks that enabling the plugin writes
        // config.yml itself.
        server = new CraftServer(folder.getRoot());
        assertTrue(config.exists());
    }

    @Test
    public void commands() throws Exception {
        start("");
        Player user = server.join("bob", "203.0.113.2", false);
        server.command(user, "/rtw disable");
        assertTrue(user.messages.get(0).contains("permission"));
        Player op = server.join("alice", "203.0.113.2", true);
        server.command(op, "/rtw");
        assertTrue(op.messages.get(0).contains("usage"));
        writeConfig("enabled: false");
        // A plain CommandSender holds every permission, so the reload is allowed.
        server.command(new CommandSender(), "/rtw reload");
        server.command(op, "/rtw enable");
        assertTrue(Files.readAllLines(config.toPath()).contains("enabled: true"));
        assertEquals(2, weather("203.0.113.1"));
        server.command(op, "/rtw disable");
        assertTrue(Files.readAllLines(config.toPath()).contains("enabled: false"));
        assertEquals(0, weather("203.0.113.1"));
    }

    @Test
    public void playerAndCityWeather() throws Exception {
        start("");
        assertEquals(2, weather("203.0.113.1"));
        assertEquals(2, weather("203.0.113.3"));
        assertEquals(1, weather("198.51.100.9"));
        start("player-based: false");
        assertEquals(2, weather("203.0.113.2"));
    }
}
