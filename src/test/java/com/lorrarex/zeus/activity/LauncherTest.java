/*
 * Checks how MainActivity routes on the IS_FIRST_STARTUP preference. A first start shows the guide
 * pager through GuideScreen; once the flag is stored as false, a new MainActivity starts
 * InputActivity and finishes itself.
 */
package com.lorrarex.zeus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.fragment.GuideScreen;
import com.lorrarex.zeus.manager.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void firstStartShowsTheGuideLaterStartsOpenTheInputScreen() {
        MainActivity guide = GuideScreen.start().get();
        assertNotNull(guide.findViewById(R.id.viewpager_guide));

        // The flag is written through the guide activity, and the preference is read back by the
        // second MainActivity below.
        SharedPreferencesHelper.putBoolean(guide, SharedPreferencesHelper.Field.IS_FIRST_STARTUP, false);
        MainActivity launcher = Robolectric.setupActivity(MainActivity.class);
        assertEquals(InputActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
