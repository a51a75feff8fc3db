/*
 * Tests GuideFragment inside MainActivity on a first start, set up by GuideScreen before each
 * test. Because the tests sit in the fragment's package, they read and set its fields directly:
 * the pager, the indicator, the page views, and the scrolling and touching flags that gate the
 * bubble wave. Tests that run the wave set touching back to true before idling the looper, since
 * the wave re-posts itself and idle() would not return.
 */
package com.lorrarex.zeus.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.activity.InputActivity;
import com.lorrarex.zeus.activity.MainActivity;
import com.lorrarex.zeus.manager.DirManager;
import com.lorrarex.zeus.manager.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {
    private MainActivity activity;
    private GuideFragment guide;

    @Before
    public void startGuide() {
        activity = GuideScreen.start().get();
        guide = GuideScreen.fragment(activity);
    }

    @Test
    public void threePagesAndTheIndicatorFollowsTheSelectedPage() {
        assertEquals(3, guide.viewPager.getAdapter().getCount());
        assertEquals(3, guide.indicator.getChildCount());
        assertTrue(guide.indicator.getChildAt(0).isSelected());

        guide.viewPager.setCurrentItem(1);
        assertTrue(guide.indicator.getChildAt(1).isSelected());
        assertFalse(guide.indicator.getChildAt(0).isSelected());
    }

    @Test
    public void draggingMovesThePageViewsAndTheBubblesFloatWhileUntouched() throws InterruptedException {
        int width = guide.viewPager.getWidth();
        // Only a laid-out pager has a width, which the drag below needs.
        assertTrue(width > 0);
        guide.viewPager.beginFakeDrag();
        guide.viewPager.fakeDragBy(-width / 2);
        int pixels = width / 2;
        // Worked example: width 320 gives pixels 160, so text −10, hand −180, star −(160 −
        // 320)·7/32 = 35 and bubble4 −(−160)·10/16 = 100.
        assertEquals(-pixels * 1 / 16, guide.textLayout.getTranslationX(), 0.5f);
        assertEquals(-pixels * 18 / 16, guide.handImage.getTranslationX(), 0.5f);
        assertEquals(-(pixels - width) * 7 / 32, guide.starImage.getTranslationX(), 0.5f);
        assertEquals(-(pixels - width) * 10 / 16, guide.bubble4.getTranslationX(), 0.5f);
        assertTrue(guide.scrolling);

        // Clearing both flags lets animateBubbles run the wave.
        guide.scrolling = false;
        guide.touching = false;
        guide.animateBubbles();
        float first = guide.bubble1.getTranslationY();
        // The sleep lets real time pass before the next four queued steps run. After them, bubble1
        // must have moved but stay within 15 px.
        Thread.sleep(120);
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        float later = guide.bubble1.getTranslationY();
        assertNotEquals(first, later, 0.01f);
        assertTrue(Math.abs(later) <= 15);
        guide.touching = true;
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aDestroyedViewStopsTheWaveAndARecreatedOneHasThreePages() throws InterruptedException {
        guide.touching = false;
        guide.animateBubbles();
        // Detaching destroys the view; the wave steps still queued must then leave bubble1 where
        // it was.
        activity.getFragmentManager().beginTransaction().detach(guide).commitNow();
        float stopped = guide.bubble1.getTranslationY();
        Thread.sleep(120);
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(stopped, guide.bubble1.getTranslationY(), 0.01f);

        guide.touching = true;
        // Attaching again builds a new view, whose pager must again have three pages.
        activity.getFragmentManager().beginTransaction().attach(guide).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, guide.viewPager.getAdapter().getCount());
    }

    @Test
    public void videoPagePlaysGuideMp4AndShowsThePlaceholderWhenItCannot() {
        ShadowVideoView video = shadowOf(guide.videoView);
        assertEquals(DirManager.getDirPath(activity) + "guide.mp4", video.getVideoURIString());
        assertEquals(R.drawable.guidevideo, shadowOf(guide.placeholderView.getBackground()).getCreatedFromResId());

        guide.startVideo();
        assertEquals(View.INVISIBLE, guide.playButton.getVisibility());
        // An error from the player brings back the play button and the placeholder.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals(View.VISIBLE, guide.playButton.getVisibility());
        assertEquals(View.VISIBLE, guide.placeholderView.getVisibility());
    }

    @Test
    public void openButtonEndsTheFirstStartAndOpensTheInputScreen() {
        activity.findViewById(R.id.button_open).performClick();
        // The flag reads false even with true as the default, so it was written.
        assertFalse(SharedPreferencesHelper.getBoolean(activity, SharedPreferencesHelper.Field.IS_FIRST_STARTUP, true));
        assertEquals(InputActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
