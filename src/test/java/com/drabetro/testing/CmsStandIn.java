package com.drabetro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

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

    /** What a test does on a stand-in of its own. */
    public interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the steps against a second stand-in, on a copy of the shipped data with one file's text edited,
     * then stops it and points the app back at the shared one.
     */
    public static void onEditedData(String file, UnaryOperator<String> edit, Steps steps) throws Exception {
        Path data = Files.createTempDirectory("cms-data");
        for (File shipped : new File("stubs/cmsserver/data").listFiles()) {
            Files.copy(shipped.toPath(), data.resolve(shipped.getName()));
        }
        Path edited = data.resolve(file);
        Files.write(edited, edit.apply(new String(Files.readAllBytes(edited), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8));
        System.setProperty("cms.data", data.toString());
        CmsServer server;
        try {
            server = CmsServer.start();
        } finally {
            System.clearProperty("cms.data");
        }
        server.useAsProxy();
        try {
            steps.run();
        } finally {
            server.stop();
            start();
        }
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
