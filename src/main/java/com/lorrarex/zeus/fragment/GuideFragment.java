/*
 * Runs a three-page first-launch guide in a ViewPager of prebuilt page views: artwork slides at
 * different rates during a swipe, four bubbles on the second page bob up and down, and the third
 * page plays a local video. onCreateView builds the pages and starts the bubble loop. The
 * listeners from setupViewPager share the touching, scrolling and timing fields to pause and
 * resume that loop and to start or pause the video. The open button clears the first-startup flag
 * and moves on to InputActivity.
 */
package com.lorrarex.zeus.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.activity.InputActivity;
import com.lorrarex.zeus.manager.DirManager;
import com.lorrarex.zeus.manager.SharedPreferencesHelper;
import com.lorrarex.zeus.widget.CirclePageIndicator;
import com.lorrarex.zeus.widget.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment
{
    ViewPager viewPager;

    CirclePageIndicator indicator;

    ImageView micImage;
    PercentRelativeLayout phoneLayout;
    PercentRelativeLayout textLayout;
    ImageView handImage;

    ImageView starImage;
    PercentRelativeLayout bubble1;
    PercentRelativeLayout bubble2;
    PercentRelativeLayout bubble3;
    PercentRelativeLayout bubble4;

    /**
     * While either flag is true, the next queued bubble frame returns without reposting, so the
     * loop stays stopped until a listener calls animateBubbles again.
     */
    boolean touching;
    boolean scrolling;

    /**
     * timeOffset is the origin of the bubble wave clock. touchStartTime is the last touch-down,
     * used to push that origin forward by the time the loop was paused.
     */
    long timeOffset, touchStartTime;

    VideoView videoView;
    ImageView playButton;
    private Button openButton;
    View placeholderView;

    private final List<View> pageViews = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_main_guide, container, false);

        // Returning true consumes touches that reach the root without a child taking them, so they
        // do not fall through to views beneath the fragment.
        view.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                return true;
            }
        });

        // Must come before the pager setup below, which uses the viewPager and indicator bound
        // here.
        ButterKnife.inject(this, view);

        // Page order fixes the indices used elsewhere. Index 2 is the video page checked in
        // startVideo, onResume and the scroll-state listener. A recreated view gets new pages.
        pageViews.clear();
        pageViews.add(createPage1(inflater));
        pageViews.add(createPage2(inflater));
        pageViews.add(createPage3(inflater));
        viewPager.setAdapter(new MainGuidePagerAdapter(pageViews));

        timeOffset = System.currentTimeMillis();
        animateBubbles();

        indicator.setViewPager(viewPager);

        setupViewPager();

        return view;
    }

    final void animateBubbles()
    {
        // Unequal amplitudes and periods keep the bubbles out of step; bubble1 moves between -15
        // and 15 px, taking 1000 ms for each direction.
        animateView(false, bubble1, 30, 1000);
        animateView(false, bubble2, 35, 1100);
        animateView(false, bubble3, 40, 1200);
        animateView(false, bubble4, 35, 1300);
    }

    /**
     * Sets one frame's translation from the shared clock and posts itself again, so each call
     * becomes a loop that runs on each main-looper turn until touching or scrolling is seen true.
     */
    final void animateView(final boolean horizontal, final View view, final float amplitude, final long period)
    {
        float offset = computeOffset(amplitude, period);
        if (horizontal)
            view.setTranslationX(offset);
        else
            view.setTranslationY(offset);

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (touching || scrolling)
                    return;
                animateView(horizontal, view, amplitude, period);
            }
        });
    }

    // Triangle wave between -amplitude / 2 and amplitude / 2 over the given period.
    private float computeOffset(float amplitude, long period)
    {
        // Example with amplitude 30 and period 1000: at 2250 ms elapsed, progress is 250 * 30 /
        // 1000 = 7.5 and the leg index 2250 / 1000 = 2 is even, giving 30 - 7.5 - 15 = 7.5. At
        // 1250 ms the leg index 1 is odd, giving 7.5 - 15 = -7.5.
        float progress = (System.currentTimeMillis() - timeOffset) % period * amplitude / period;
        return (System.currentTimeMillis() - timeOffset) / period % 2 == 1 ? progress - amplitude / 2 : amplitude - progress - amplitude / 2;
    }

    private View createPage1(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.view_welcome1, null);
        micImage = (ImageView) view.findViewById(R.id.layout_mic);
        phoneLayout = (PercentRelativeLayout) view.findViewById(R.id.layout_phone);
        textLayout = (PercentRelativeLayout) view.findViewById(R.id.layout_text);

        handImage = (ImageView) view.findViewById(R.id.layout_hand);

        return view;
    }

    private View createPage2(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.view_welcome2, null);

        starImage = (ImageView) view.findViewById(R.id.layout_star);
        bubble1 = (PercentRelativeLayout) view.findViewById(R.id.layout_bubble1);
        bubble2 = (PercentRelativeLayout) view.findViewById(R.id.layout_bubble2);
        bubble3 = (PercentRelativeLayout) view.findViewById(R.id.layout_bubble3);
        bubble4 = (PercentRelativeLayout) view.findViewById(R.id.layout_bubble4);

        return view;
    }

    private View createPage3(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.view_welcome3, null);

        placeholderView = view.findViewById(R.id.view_place_holder);
        // For this one Build.MODEL value the placeholder is plain black instead of the guidevideo
        // image.
        if ("YQ601".equals(Build.MODEL))
            placeholderView.setBackgroundColor(Color.BLACK);
        else
            placeholderView.setBackgroundResource(R.drawable.guidevideo);
        videoView = (VideoView) view.findViewById(R.id.videoview_advertising);

        playButton = (ImageView) view.findViewById(R.id.imageview_play);

        openButton = (Button) view.findViewById(R.id.button_open);

        playButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (!videoView.isPlaying())
                    startVideo();
            }
        });

        openButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Clearing the flag before leaving stops the next launch from being treated as a
                // first startup. Finishing the activity keeps Back from returning to the guide.
                SharedPreferencesHelper.putBoolean(getActivity(), SharedPreferencesHelper.Field.IS_FIRST_STARTUP, false);
                getActivity().startActivity(new Intent(getActivity(), InputActivity.class));
                getActivity().finish();
            }
        });

        videoView.setVideoURI(Uri.parse(DirManager.getDirPath(getActivity()) + "guide.mp4"));
        videoView.requestFocus();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            @Override
            public void onPrepared(MediaPlayer mp)
            {
            }
        });

        // Brings back the play button and placeholder. Returning false leaves the error unhandled,
        // so VideoView goes on with its default error handling.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playButton.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.VISIBLE);
                return false;
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {

            @Override
            public void onCompletion(MediaPlayer mp)
            {
                playButton.setVisibility(View.VISIBLE);
                placeholderView.setVisibility(View.VISIBLE);
            }
        });

        return view;
    }

    final void startVideo()
    {
        // Only the play button hides at once. The placeholder covers the video for 400 ms and is
        // then hidden only if the pager is still on the video page.
        playButton.setVisibility(View.INVISIBLE);
        videoView.start();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (viewPager.getCurrentItem() == 2)
                    placeholderView.setVisibility(View.GONE);
            }
        }, 400);
    }

    private void setupViewPager()
    {
        // Returning false lets the pager still receive these events and swipe. On release with no
        // scroll under way, the hold time is added to timeOffset so the wave resumes at the phase
        // where it froze; a 600 ms hold moves timeOffset forward 600 ms.
        viewPager.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        touching = true;
                        touchStartTime = System.currentTimeMillis();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        touching = false;
                        if (!scrolling)
                        {
                            timeOffset += (System.currentTimeMillis() - touchStartTime);
                            animateBubbles();
                        }
                        break;
                }
                return false;
            }
        });

        // With three pages, a limit of 2 keeps all of them attached, so the adapter never removes
        // one while the guide is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            private float textTranslationX;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                if (textTranslationX == 0)
                    textTranslationX = textLayout.getTranslationX();

                int w = viewPager.getWidth();

                // From page 0 to 1, the first page's pieces move left by fixed fractions of the
                // swiped distance. The second page's pieces start shifted right by w times their
                // factor and reach zero when that page settles. With w = 1080 at 540 px, the mic
                // is at -405 and the star at 540 * 7 / 32 = 118 after integer division.
                if (positionOffset != 0 && position == 0)
                {
                    textLayout.setTranslationX(-positionOffsetPixels * 1 / 16);
                    micImage.setTranslationX(-positionOffsetPixels * 12 / 16);
                    phoneLayout.setTranslationX(-positionOffsetPixels * 5 / 16);
                    handImage.setTranslationX(-positionOffsetPixels * 18 / 16);
                    starImage.setTranslationX(-(positionOffsetPixels - w) * 7 / 32);
                    bubble1.setTranslationX(-(positionOffsetPixels - w) * 5 / 16);
                    bubble2.setTranslationX(-(positionOffsetPixels - w) * 1 / 16);
                    bubble3.setTranslationX(-(positionOffsetPixels - w) * 5 / 16);
                    bubble4.setTranslationX(-(positionOffsetPixels - w) * 10 / 16);
                }
                else if (positionOffset != 0 && position == 1)
                {
                    starImage.setTranslationX(-positionOffsetPixels * 7 / 32);
                    bubble1.setTranslationX(-positionOffsetPixels * 5 / 16);
                    bubble2.setTranslationX(-positionOffsetPixels * 1 / 16);
                    bubble3.setTranslationX(-positionOffsetPixels * 5 / 16);
                    bubble4.setTranslationX(-positionOffsetPixels * 10 / 16);
                }
            }

            @Override
            public void onPageSelected(int position)
            {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                switch (state)
                {
                    case ViewPager.SCROLL_STATE_DRAGGING:
                        scrolling = true;
                        break;
                    // When the pager settles, the loop restarts unless a finger is still down. The
                    // pause is measured from the last touch-down, so time spent flinging after
                    // release is counted too. Landing on the video page shows and starts the
                    // video; any other page pauses it and removes it from the layout.
                    case ViewPager.SCROLL_STATE_IDLE:
                        scrolling = false;
                        textTranslationX = 0;
                        if (!touching)
                        {
                            timeOffset += (System.currentTimeMillis() - touchStartTime);
                            animateBubbles();
                        }
                        if (viewPager.getCurrentItem() == 2)
                        {
                            videoView.setVisibility(View.VISIBLE);
                            startVideo();
                        }
                        else
                        {
                            pauseVideo();
                            videoView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Acts only while playing, so calls from onPause and page changes do nothing when the video is
     * already stopped.
     */
    final void pauseVideo()
    {
        if (videoView.isPlaying())
        {
            playButton.setVisibility(View.VISIBLE);
            placeholderView.setVisibility(View.VISIBLE);
            videoView.pause();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        pauseVideo();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts the video only when returning to the video page, the same check the
        // scroll-state listener makes.
        if (viewPager.getCurrentItem() == 2)
            startVideo();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        ButterKnife.reset(this);
        // Stops the bubble wave and the placeholder task; a recreated view starts the wave again.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Serves the prebuilt views in list order. instantiateItem adds the same instance each time
     * and destroyItem removes it, so translations set on page views persist. isViewFromObject
     * compares by identity because the key object is the view itself.
     */
    private static final class MainGuidePagerAdapter extends PagerAdapter
    {
        private List<View> pages;

        private MainGuidePagerAdapter(List<View> pages)
        {
            this.pages = pages;
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            View pageView = pages.get(position);
            container.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(pages.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
    }
}
