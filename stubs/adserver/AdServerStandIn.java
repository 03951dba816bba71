/*
 * Stand-in for the maker's ad server: a small HTTP server on loopback that answers
 * GET /ads/{appKey} (ApiInterface.getServerAdsUsingAppKey) with the content of a JSON file,
 * by default stubs/adserver/ads.json. Any other path or method answers 404.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AdServerStandIn {

    private final HttpServer server;

    private AdServerStandIn(HttpServer server) {
        this.server = server;
    }

    /**
     * Listens on 127.0.0.1 at the given port (the app's ad_server_base_url names 8089). The file
     * is read on every request.
     */
    public static AdServerStandIn start(int port, File jsonFile) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, jsonFile));
        server.start();
        return new AdServerStandIn(server);
    }

    private static void handle(HttpExchange exchange, File jsonFile) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.matches("/ads/[^/]+")) {
                byte[] body = Files.readAllBytes(jsonFile.toPath());
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Arguments: [port] [json file]; defaults 8089 and stubs/adserver/ads.json. Runs until the
     * process is ended.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File jsonFile = new File(args.length > 1 ? args[1] : "stubs/adserver/ads.json");
        start(port, jsonFile);
        System.out.println("Ad server stand-in on http://127.0.0.1:" + port + "/ads/{appKey} serving " + jsonFile);
    }
}
