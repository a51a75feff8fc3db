/*
 * Publishes the running Application through a static getter, which DirManager and DataClient read
 * when they have no Context; onCreate sets it before the word base load begins.
 */
package com.lorrarex.zeus;

import android.app.Application;

import com.lorrarex.zeus.manager.DictManager;
import com.lorrarex.zeus.utils.ThreadPool;

/**
 * Loads the word base for DictManager off the main thread at start.
 */
public class ZeusApplication extends Application {
    private static ZeusApplication instance;

    public static ZeusApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ThreadPool.execute(() -> DictManager.load(this));
    }
}
