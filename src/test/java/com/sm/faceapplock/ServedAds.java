package com.sm.faceapplock;

import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import adserver.AdServerStandIn;

/**
 * Test helpers for the maker's ad server: the stand-in on the port the app's ad_server_base_url
 * names, serving a JSON text, and a wait for answers that arrive on the main looper.
 */
final class ServedAds {

    private static AdServerStandIn server;

    private ServedAds() {
    }

    /** Serves stubs/adserver/ads.json (four apps). */
    static void start() throws IOException {
        start(new String(Files.readAllBytes(new File("stubs/adserver/ads.json").toPath()), StandardCharsets.UTF_8));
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

    /** Idles the main looper until the condition holds (an HTTP answer is posted there). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
