package com.evnerex.footprint;

import android.os.Looper;

import com.evnerex.footprint.api.ApiConfig;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import footprint.server.FakeServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once for the test run and lets tests wait on the main looper. */
public final class TestSupport {

    private static FakeServer server;

    private TestSupport() {
    }

    /** The backend stand-in on a free loopback port, with the app pointed at it. */
    public static synchronized FakeServer server() {
        if (server == null) {
            try {
                server = FakeServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
        ApiConfig.BASE_URL = server.baseUrl();
        return server;
    }

    /** Runs the main looper until the condition holds (network replies arrive on it), at most 10 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
