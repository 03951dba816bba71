package com.sm.faceapplock;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import adserver.AdServerStandIn;

/**
 * Test helpers for the maker's ad server: the stand-in on the port the app's ad_server_base_url
 * names, serving a JSON text.
 */
final class ServedAds {

    private static AdServerStandIn server;

    private ServedAds() {
    }

    /** Serves stubs/adserver/ads.json (four apps). */
    static void start() throws IOException {
        start(ads());
    }

    static String ads() throws IOException {
        return new String(Files.readAllBytes(new File("stubs/adserver/ads.json").toPath()), StandardCharsets.UTF_8);
    }

    static void start(String json) throws IOException {
        stop();
        File file = File.createTempFile("ads", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        server = AdServerStandIn.start(8089, file);
    }

    static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
