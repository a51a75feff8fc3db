/*
 * Shows one dot per page of a pager and marks the current page by selecting its dot. The view
 * never listens to the pager, so its owner must call onPageSelected on every page change.
 */
package com.lorrarex.zeus.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.utils.SystemUtils;

/**
 * A dot a page of a ViewPager; the current page's dot is selected, which fills it.
 */
public class CirclePageIndicator extends LinearLayout {

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes the dots from any earlier call, so calling again rebuilds the row instead of
        // adding to it.
        removeAllViews();
        int size = SystemUtils.dpToPx(8);
        // The pager must have its adapter set first; the count is read here, so a later change in
        // page count needs another call.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            // A margin of half a dot on each side leaves one dot-width between neighbours: 8 dp
            // dots with 4 dp on each side.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        onPageSelected(viewPager.getCurrentItem());
    }

    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside the range leaves every dot unselected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
