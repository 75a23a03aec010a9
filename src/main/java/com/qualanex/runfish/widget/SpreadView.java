/*
 * Draws a filled centre circle with a ring that grows outward and fades, redrawing about every 50
 * ms. spreadRadii and spreadAlphas are parallel lists with one entry per ring. Each onDraw paints
 * every ring and then grows and fades it by spreadStep. It starts a new ring once the newest one
 * passes maxRadius and drops the oldest whenever more than one exists, so one ring is left after
 * each frame.
 */
package com.qualanex.runfish.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.qualanex.runfish.R;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {

    private int startAlpha = 155;

    private List<Integer> spreadRadii;
    private List<Integer> spreadAlphas;
    private Paint spreadPaint, centerPaint;
    private float centerX, centerY;
    private int innerRadius = 0;
    private int spreadStep = 5;
    private int maxRadius = 180;
    private int frameDelay = 50;

    public SpreadView(Context context) {
        this(context, null);
    }

    public SpreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        spreadRadii = new ArrayList<>();
        spreadAlphas = new ArrayList<>();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SpreadView, defStyleAttr, 0);
        // Attributes are read by their index in the styleable array, and any that are absent keep
        // the field defaults.
        innerRadius = ta.getInt(4, innerRadius);
        maxRadius = ta.getInt(3, maxRadius);
        int centerColor = ta.getColor(0,
                ContextCompat.getColor(context, R.color.circle));
        int spreadColor = ta.getColor(5,
                ContextCompat.getColor(context, R.color.circle));
        spreadStep = ta.getInt(2, spreadStep);
        ta.recycle();

        centerPaint = new Paint();
        centerPaint.setColor(centerColor);
        centerPaint.setAntiAlias(true);

        // Seeds one ring at radius 0 with the starting alpha, so onDraw always has an entry to
        // read.
        spreadAlphas.add(startAlpha);
        spreadRadii.add(0);

        spreadPaint = new Paint();
        spreadPaint.setAntiAlias(true);
        spreadPaint.setAlpha(startAlpha);
        spreadPaint.setColor(spreadColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Integer division, so an odd size such as a width of 101 puts the centre at 50.
        centerX = w / 2;
        centerY = h / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int index = 0; index < spreadRadii.size(); index++) {
            int alpha = spreadAlphas.get(index);
            spreadPaint.setAlpha(alpha);
            int radius = spreadRadii.get(index);
            canvas.drawCircle(centerX, centerY, innerRadius + radius, spreadPaint);
            // A ring grows only while its alpha is positive and its radius is below 255, and its
            // alpha never falls under 1; e.g. 155 with a step of 5 reaches 5 after 30 frames, then
            // 1.
            if (alpha > 0 && radius < 255) {
                alpha = alpha - spreadStep > 0 ? alpha - spreadStep : 1;
                spreadAlphas.set(index, alpha);
                radius = radius + spreadStep;
                spreadRadii.set(index, radius);
            }
        }
        Log.d("SpreadDebug", "spreadRadius.get(spreadRadius.size() - 1) ====> "
                + spreadRadii.get(spreadRadii.size() - 1) + ", maxRadius = " + maxRadius);
        // With maxRadius 180 and a step of 5, the ring is replaced right after being drawn at 180,
        // because growing it to 185 passes this check.
        if (spreadRadii.get(spreadRadii.size() - 1) > maxRadius) {
            spreadRadii.add(0);
            spreadAlphas.add(startAlpha);
        }
        if (spreadRadii.size() > 1) {
            spreadAlphas.remove(0);
            spreadRadii.remove(0);
        }
        canvas.drawCircle(centerX, centerY, innerRadius, centerPaint);

        // Schedules the next frame, so the animation keeps running for as long as the view is
        // drawn.
        postInvalidateDelayed(frameDelay);
    }


}
