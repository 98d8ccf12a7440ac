package com.drabetro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.Callable;

import cmsserver.CmsServer;

/** Starts the CMS stand-in once per test JVM and points the app's hosts at it; waits for answers. */
public final class CmsStandIn {
    private static CmsServer server;

    private CmsStandIn() {
    }

    public static synchronized CmsServer start() {
        if (server == null) {
            try {
                server = CmsServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        server.useAsProxy();
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on the main thread), at most 10 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached in 10 s");
    }
}
