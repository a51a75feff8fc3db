/*
 * A shared fixture for the tests. start() creates one ZeusServer per JVM on a temporary data
 * directory, publishes its loopback address in the zeus.endpoint system property, and copies the
 * checked-in data again on every call, so one test's edits do not reach the next. waitFor lets a
 * test poll for background results while it drains the main looper between checks.
 */
package com.lorrarex.zeus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import stubserver.ZeusServer;

/**
 * The server stand-in on loopback, serving a copy of its data that a test may change, with the
 * app pointed at it; and a wait for what the app does off the main thread.
 */
public final class TestServer {
    /**
     * Kept for the life of the JVM across tests, and null until the first start().
     */
    private static ZeusServer server;
    /**
     * The temporary directory the server reads from; data() returns null before the first start().
     */
    private static Path data;

    /**
     * Starts the server once, and lays its data anew from stubs/server/data.
     */
    public static synchronized ZeusServer start() throws IOException {
        if (server == null) {
            data = Files.createTempDirectory("zeus-data");
            server = new ZeusServer(data);
            server.start(0);
            // The endpoint uses the port the server reports after starting, so it always matches
            // the one actually bound.
            System.setProperty("zeus.endpoint", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port());
        }
        // This is a relative path, so the tests must run with the project directory as the working
        // directory.
        Path source = Paths.get("stubs/server/data");
        try (Stream<Path> paths = Files.walk(source)) {
            // Files.walk yields each directory before its contents, so createDirectories always
            // runs before any file is copied into that directory.
            for (Iterator<Path> it = paths.iterator(); it.hasNext(); ) {
                Path path = it.next();
                Path target = data.resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // Files are added or overwritten, never deleted: a file a test created in the
                    // data with no source counterpart stays for later tests.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        return server;
    }

    public static Path data() {
        return data;
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread work posted so far before each check, so results handed back to
            // the main thread can arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // A short real-time pause lets background threads make progress between checks.
            Thread.sleep(20);
        }
        throw new AssertionError("Timed out waiting");
    }
}
