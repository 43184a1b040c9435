package com.weldemex.indialabexpo_pharmapro;

import org.robolectric.shadows.ShadowLooper;

import java.net.URI;
import java.util.concurrent.Callable;

import standin.server.EventServer;

/** The event server stand-in, started once per test JVM at the "expo.server" setting, and a wait helper. */
public final class StandIns {
    private static EventServer server;

    private StandIns() {
    }

    public static synchronized EventServer server() {
        if (server == null) {
            try {
                server = EventServer.start(URI.create(System.getProperty("expo.server")).getPort());
            } catch (Exception e) {
                throw new IllegalStateException("event server stand-in did not start", e);
            }
        }
        return server;
    }

    /** Runs the main looper until the condition holds, giving background threads (Rx, OkHttp) time. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(50);
        }
    }
}
