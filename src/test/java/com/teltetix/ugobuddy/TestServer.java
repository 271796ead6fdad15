package com.teltetix.ugobuddy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import portalstub.PortalServer;

/**
 * Starts the stub consumer-portal server once per JVM, before the app's MyApplication class reads
 * api.base_url (call it from @BeforeClass). Robolectric loads this class once per sandbox, so the
 * server is shared through the system property, and OTPs are read from its outbox file.
 */
public final class TestServer {
    public static final Path OUTBOX = Paths.get("target/test-outbox.txt");

    private TestServer() {
    }

    public static synchronized void start() throws Exception {
        if (System.getProperty("api.base_url") != null) return;
        Files.deleteIfExists(OUTBOX);
        PortalServer server = new PortalServer(Paths.get("stubs/server/seed.json"), OUTBOX);
        server.start(0);
        System.setProperty("api.base_url", server.baseUrl());
    }

    /** The last line of the outbox that starts with the key, without the key ("mobile code"). */
    public static String outbox(String key) throws Exception {
        List<String> lines = Files.readAllLines(OUTBOX);
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith(key + " ")) return lines.get(i).substring(key.length() + 1).trim();
        }
        return null;
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
