/*
 * Used by LauncherTest and GuideFragmentTest to bring up the guide and reach its GuideFragment.
 */
package com.lorrarex.zeus.fragment;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the launcher on a first start. The guide's bubble wave re-posts itself at once, so the
 * main looper never runs idle while it floats: it is held, as a touch holds it, until the screen
 * is up.
 */
public final class GuideScreen {

    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // create() has already added the fragment, so the flag is set before the later lifecycle
        // steps run.
        fragment(controller.get()).touching = true;
        return controller.start().resume().visible();
    }

    public static GuideFragment fragment(MainActivity activity) {
        return (GuideFragment) activity.getFragmentManager().findFragmentById(R.id.container);
    }
}
