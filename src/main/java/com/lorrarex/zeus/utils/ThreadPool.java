/*
 * One shared cached pool for background tasks: threads are created as tasks arrive and reused once
 * idle, and all are named zeus-pool.
 */
package com.lorrarex.zeus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background work.
 */
public class ThreadPool {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "zeus-pool");
        // Daemon threads do not keep the JVM running after the other threads end.
        thread.setDaemon(true);
        return thread;
    });

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
