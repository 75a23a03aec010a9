// Stand-in for the SimpleRatingBar library (com.willy.ratingbar): a row of stars; touching sets the rating in steps.
package com.willy.ratingbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.qualanex.runfish.R;

/**
 * Unlike the SimpleRatingBar library, whose BaseRatingBar is a LinearLayout holding one child view
 * per star, this stub is a single View that measures and paints the whole row itself, drawing a
 * plain painted star where no drawable attribute is set.
 */
public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int numStars = 5;
    private float rating;
    private float stepSize = 1f;
    private float minimumStars;
    private boolean isIndicator;
    private int starSize;
    private int starPadding;
    private Drawable emptyDrawable;
    private Drawable filledDrawable;
    private OnRatingChangeListener listener;

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BaseRatingBar);
        numStars = a.getInt(R.styleable.BaseRatingBar_srb_numStars, numStars);
        stepSize = a.getFloat(R.styleable.BaseRatingBar_srb_stepSize, stepSize);
        minimumStars = a.getFloat(R.styleable.BaseRatingBar_srb_minimumStars, 0);
        isIndicator = a.getBoolean(R.styleable.BaseRatingBar_srb_isIndicator, false);
        starSize = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starWidth, (int) (24 * density));
        starPadding = a.getDimensionPixelSize(R.styleable.BaseRatingBar_srb_starPadding, (int) (4 * density));
        emptyDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableEmpty);
        filledDrawable = a.getDrawable(R.styleable.BaseRatingBar_srb_drawableFilled);
        rating = a.getFloat(R.styleable.BaseRatingBar_srb_rating, 0);
        a.recycle();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setRating(float rating) {
        setRating(rating, false);
    }

    public float getRating() {
        return rating;
    }

    private void setRating(float newRating, boolean fromUser) {
        rating = Math.max(minimumStars, Math.min(numStars, newRating));
        invalidate();
        if (listener != null) listener.onRatingChange(this, rating, fromUser);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = numStars * starSize + (numStars + 1) * starPadding + getPaddingLeft() + getPaddingRight();
        int height = starSize + 2 * starPadding + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getPaddingTop() + starPadding;
        for (int i = 0; i < numStars; i++) {
            int left = getPaddingLeft() + starPadding + i * (starSize + starPadding);
            float fill = Math.max(0f, Math.min(1f, rating - i));
            drawStar(canvas, left, top, emptyDrawable, 0xFFDDDDDD, 1f);
            if (fill > 0) drawStar(canvas, left, top, filledDrawable, 0xFFFFB400, fill);
        }
    }

    /** Draws one star, its left part (fraction of the width) only. */
    private void drawStar(Canvas canvas, int left, int top, Drawable drawable, int color, float fraction) {
        canvas.save();
        canvas.clipRect(left, top, left + starSize * fraction, top + starSize);
        if (drawable != null) {
            drawable.setBounds(left, top, left + starSize, top + starSize);
            drawable.draw(canvas);
        } else {
            star.reset();
            float cx = left + starSize / 2f, cy = top + starSize / 2f, outer = starSize / 2f, inner = outer * 0.4f;
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float r = p % 2 == 0 ? outer : inner;
                float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
                if (p == 0) star.moveTo(x, y); else star.lineTo(x, y);
            }
            star.close();
            paint.setColor(color);
            canvas.drawPath(star, paint);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isIndicator) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft() - starPadding;
            float stars = x / (starSize + starPadding);
            // round up to the next step, so touching a star's left edge already counts that step
            float stepped = (float) Math.ceil(stars / stepSize) * stepSize;
            if (stepped != rating) setRating(stepped, true);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
