/*
 * Animates a view's height open from zero, or shut to zero, over 300 ms by changing its layout
 * params on each frame. Both methods first measure the view at its parent's width with unbounded
 * height to learn its full content height.
 */
package com.qualanex.runfish.image;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

public class ExpandCollapseUtils {

    /**
     * 展开view
     * @param view
     */
    public static void expand(  View view ) {
        // The parent must already be laid out; otherwise its width is 0 and the measured height is
        // computed for a zero-width view.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = view.getMeasuredHeight();

        // Height is set to 0 before the view becomes visible, so it does not show at full size for
        // a frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation( float interpolatedTime, Transformation t ) {
                // On the last frame the height switches to WRAP_CONTENT, so later content changes
                // still resize the view. Example: with a target of 200, a frame at 0.5 sets height
                // 100.
                if (interpolatedTime == 1) {
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    view.getLayoutParams().height = (int) (targetHeight * interpolatedTime);
                }
                view.requestLayout();
            }
        };

        final int duration = 300;
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * 收缩view
     * @param view
     */
    public static void collapse(  View view ) {
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation( float interpolatedTime, Transformation t ) {
                // At the end the view is hidden with GONE, and its height param keeps the value
                // from the last earlier frame.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }
        };

        final int duration = 300;
        animation.setDuration(duration);
        // Collapse uses an accelerating interpolator, while expand keeps the Animation default.
        animation.setInterpolator(new FastOutLinearInInterpolator());
        view.startAnimation(animation);
    }
}
