/*
 * Debounces taps across the whole app through one shared click time.
 */
package com.lorrarex.zeus.utils;

import android.os.SystemClock;

public class ViewUtils {
    private static final long DOUBLE_CLICK_TIME = 500;
    private static long lastClickTime;

    /**
     * True when the last click was less than half a second ago.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        // The first call is never fast, and every call resets the time: calls at 1000 ms and 1400
        // ms return false, then true.
        boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_TIME;
        lastClickTime = now;
        return fast;
    }
}
