/*
 * A RelativeLayout that adds only the constructor used when inflating from XML and has no
 * behaviour of its own.
 */
package com.lorrarex.zeus.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The guide pages' moving groups.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
