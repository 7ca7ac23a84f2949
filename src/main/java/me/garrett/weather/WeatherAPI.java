/*
 * Looks up the current condition text for a player's address or the configured city by calling the
 * configured weather service and pulling the text from its JSON reply.
 */
package me.garrett.weather;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads current.condition.text, such as "Light rain", from GET weather-url?key=api-key&q=place.
 */
public class WeatherAPI {

    /**
     * Group 1 is the condition's text, so {"condition":{"text":"Light rain"}} gives Light rain; a
     * text that follows a nested object inside condition is not found.
     */
    private static final Pattern TEXT = Pattern.compile("\"condition\":\\{[^}]*\"text\":\"([^\"]*)\"");

    public static String getPlayerWeather(String ip) {
        return getWeather(ip);
    }

    public static String getCityWeather() {
        return getWeather(Main.getPlugin().getConfig().getString("city"));
    }

    // When the service can't be read, "" is returned, so that no entry matches.
    private static String getWeather(String place) {
        try (Scanner in = new Scanner(new URL(Main.getPlugin().getConfig().getString("weather-url") + "?key="
                + URLEncoder.encode(Main.getPlugin().getConfig().getString("api-key"), "UTF-8") + "&q="
                + URLEncoder.encode(place, "UTF-8")).openStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole reply as one token.
            Matcher text = TEXT.matcher(in.useDelimiter("\\A").next());
            return text.find() ? text.group(1) : "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
