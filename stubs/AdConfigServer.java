// Stand-in for the ad-config server that the app asks for its ad config, on 127.0.0.1:
// GET /mi_sev/game?appid=X answers the file stubs/config/X.json, and 404 for an appid that has none.
// Run from the project's root: java stubs/AdConfigServer.java <port>
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class AdConfigServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/mi_sev/game", exchange -> {
            String appid = "";
            String query = exchange.getRequestURI().getQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("appid=")) {
                    appid = param.substring("appid=".length());
                }
            }
            Path file = Paths.get("stubs", "config", appid + ".json");
            boolean found = Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file)
                    : ("no config for " + appid).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("ad-config stand-in on http://127.0.0.1:" + args[0] + "/mi_sev/game");
    }
}
