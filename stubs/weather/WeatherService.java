// Stand-in for the weather service: answers ?q=PLACE from PLACE=CONDITION lines, read each time.
package weather;

import java.io.*;
import java.net.*;
import java.nio.file.*;

import com.sun.net.httpserver.HttpServer;

public class WeatherService {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    public static HttpServer start(int port, Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/current.json", exchange -> {
            String place = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst(".*q=", ""), "UTF-8");
            int status = 400;
            String body = "{}";
            for (String line : Files.readAllLines(file)) {
                if (line.toLowerCase().startsWith(place.toLowerCase() + "=")) {
                    status = 200;
                    body = "{\"current\":{\"condition\":{\"text\":\"" + line.substring(place.length() + 1) + "\"}}}";
                }
            }
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }
}
