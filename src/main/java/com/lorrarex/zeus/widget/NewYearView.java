/*
 * Draws twelve dots in evenly spaced columns that fall down the view and wrap back to the top. An
 * endlessly repeating animator from 0 to 1 sets the phase and redraws on every frame; the owner
 * must start and stop it.
 */
package com.lorrarex.zeus.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorrarex.zeus.R;

/**
 * The bind page's festive background: gold dots drifting down, looping while animated.
 */
public class NewYearView extends View {
    private static final int DOTS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
    /**
     * The animator's current value from 0 to 1; raising it moves every dot down by the same
     * fraction of the height.
     */
    private float phase;

    public NewYearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.color_E6DC9D));
        animator.setDuration(4000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void startAnimation() {
        animator.start();
    }

    public void stopAnimation() {
        animator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius grows with width: a view 400 px wide gives 7 px.
        float radius = getWidth() / 80f + 2;
        for (int i = 0; i < DOTS; i++) {
            // Column centres: in a view 1200 px wide, dot 0 sits at 50 px and dot 11 at 1150 px.
            float x = getWidth() * (i + 0.5f) / DOTS;
            // Each index adds 0.37 of the height, and the sum wraps at 1 to scatter the dots: at
            // phase 0, dot 3 sits at 0.11 of the height.
            float y = ((phase + i * 0.37f) % 1f) * getHeight();
            canvas.drawCircle(x, y, radius, paint);
        }
    }
}
