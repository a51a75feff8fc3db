/*
 * Activity base that fans a back press out to registered listeners, in the order they were added,
 * before the default back action runs.
 */
package com.lorrarex.zeus.activity;

import android.app.Activity;

import com.lorrarex.zeus.interfaces.OnBackPressedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its back listeners of a back press before going back.
 */
public class BaseActivity extends Activity {
    private final List<OnBackPressedListener> onBackPressedListeners = new ArrayList<>();

    public void addOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListeners.add(listener);
    }

    public void removeOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListeners.remove(listener);
    }

    @Override
    public void onBackPressed() {
        // Iterates over a copy so a listener may remove itself or others during the call without a
        // ConcurrentModificationException.
        for (OnBackPressedListener listener : new ArrayList<>(onBackPressedListeners)) {
            listener.onBackPressed();
        }
        super.onBackPressed();
    }
}
