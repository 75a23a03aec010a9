/*
 * Collapses this layout to zero height with an animation. initState posts a task that records the
 * measured height once, after layout. collapse or setExpanded(false) then animates the height from
 * that value down to 0 by writing the layout params height on every frame.
 */
package com.qualanex.runfish.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class UMExpandLayout extends RelativeLayout {

    private View contentView;
    private int contentHeight;
    private boolean expanded;
    private long animationDuration;

    public UMExpandLayout(Context context) {
        this(context, null);
    }

    public UMExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UMExpandLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initState();
    }

    private void initState() {
        // The layout animates itself, so contentView is simply this view.
        contentView = this;
        expanded = true;
        animationDuration = 100L;
        measureContentHeight();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (!expanded) {
            // setExpanded(true) only changes the flag; false collapses over 10 ms, a 5 ms delay
            // plus 5 ms of motion.
            animateToggle(10L);
        }
    }

    public void setAnimationDuration(long duration) {
        animationDuration = duration;
    }

    private void measureContentHeight() {
        contentView.post(new Runnable() {
            @Override
            public void run() {
                // The height is read only once, and the post defers the read until after the view
                // has been measured.
                if (contentHeight <= 0) {
                    contentHeight = contentView.getMeasuredHeight();
                }
            }
        });
    }

    public static void setViewHeight(View view, int height) {
        // The view must already have layout params, because their height is written directly.
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    private void animateToggle(long duration) {
        ValueAnimator originalValue;
        if (expanded) {
            originalValue = ValueAnimator.ofFloat(0f, contentHeight);
        } else {
            originalValue = ValueAnimator.ofFloat(contentHeight, 0f);
        }
        // half of the time is spent waiting, the other half animating
        long halfDuration = duration / 2;
        originalValue.setDuration(halfDuration);
        originalValue.setStartDelay(halfDuration);
        originalValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The cast to int truncates, so the height changes in whole pixels.
                setViewHeight(contentView, (int) value);
            }
        });
        originalValue.start();
    }

    /**
     * With the default 100 ms duration, the height holds for 50 ms and then shrinks over 50 ms.
     */
    public void collapse() {
        expanded = false;
        animateToggle(animationDuration);
    }
}
