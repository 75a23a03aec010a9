/*
 * Moves a point along a quadratic Bézier curve and uses that to fly a temporary ImageView from one
 * view to another. As a TypeEvaluator, an instance with a fixed control point turns each animation
 * fraction into a point on the curve. flyImage works out the start, end and control points from
 * window locations, adds an image sized like the start view, moves it with a ValueAnimator through
 * this evaluator and removes it when the animation ends.
 */
package com.qualanex.runfish.image;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 1.自定义贝塞尔的Evaluator估值器
 * 2.飞入动画
 */

public class PointEvaluator implements TypeEvaluator {

    /**
     * The same control point is used for every fraction this evaluator receives.
     */
    private PointF controlPoint;

    public PointEvaluator(PointF controlPoint) {
        this.controlPoint = controlPoint;
    }

    //计算贝塞尔曲线的核心代码
    public PointF calculateBezier(float fraction, PointF startValue, PointF endValue) {
        //贝塞尔曲线的公式
        PointF point = new PointF();
        //x=(1-t)^2*x0+2*t(1-t)*x1+t^2*x2
        point.x = (1 - fraction) * (1 - fraction) * startValue.x + 2 * fraction * (1 - fraction) * controlPoint.x + fraction * fraction * endValue.x;
        //y=(1-t)^2*y0+2*t(1-t)*y1+t^2*y2
        point.y = (1 - fraction) * (1 - fraction) * startValue.y + 2 * fraction * (1 - fraction) * controlPoint.y + fraction * fraction * endValue.y;
        // Example: start (0,0), control (100,0), end (100,100) at fraction 0.5 give x = 0 + 50 +
        // 25 = 75 and y = 0 + 0 + 25 = 25.
        return point;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Start and end values must be PointF; any other type makes the cast throw
        // ClassCastException.
        return calculateBezier(fraction, (PointF) startValue, (PointF) endValue);
    }

    /**
     * 飞入动画的方法
     *
     * @param context     创建ImageView用的Context
     * @param rootGroup   顶层容器
     * @param startView   起始view
     * @param endView     结束view
     * @param addToParent 装载ImageView的父容器，为null时使用rootGroup
     * @param duration    动画执行的时间
     * @param logoId      设置ImageView的显示图片
     * @return true
     */
    public static boolean flyImage(Context context, ViewGroup rootGroup, View startView, View endView, ViewGroup addToParent, int duration, int logoId) {

        // The flying image copies the start view's size.
        int startViewSizeX = startView.getWidth();
        int startViewSizeY = startView.getHeight();

        //得到起始view和终点view的坐标
        int[] mStartViewLocation = new int[2];
        int[] mEndViewLocation = new int[2];
        int[] mRootViewLocation = new int[2];
        // Only y is made relative to rootGroup; x stays in window coordinates, so the two agree
        // only when rootGroup begins at the window's left edge.
        rootGroup.getLocationInWindow(mRootViewLocation);
        startView.getLocationInWindow(mStartViewLocation);
        endView.getLocationInWindow(mEndViewLocation);

        /*
         * 起点、终点，以及终点x和起点y组成的控制点
         */
        PointF mStartF = new PointF();
        PointF mEndF = new PointF();
        PointF mControlF = new PointF();

        mStartF.x = mStartViewLocation[0];
        mStartF.y = mStartViewLocation[1] - mRootViewLocation[1];

        // Shifts the end x by half the width difference so the centers line up: an end width of
        // 100 and a start width of 60 add 20.
        mEndF.x = mEndViewLocation[0] + (endView.getWidth() - startViewSizeX) / 2;//计算中心点 使其完美融合
        mEndF.y = mEndViewLocation[1] - mRootViewLocation[1];

        // A control point at end x and start y makes the path leave the start horizontally and
        // arrive at the end vertically.
        mControlF.x = mEndF.x;
        mControlF.y = mStartF.y;
        //-----------以上是计算方法-----------

        if (null == addToParent) addToParent = rootGroup;

        final ViewGroup mLastAddToParent = addToParent;                                 //这里我把动画图片添加到对应的容器下面
        final ImageView moveImage = new ImageView(context);
        // The view is added first because a new ImageView has no layout params until addView gives
        // it default ones, which the next lines then resize.
        mLastAddToParent.addView(moveImage);
        moveImage.setImageResource(logoId);
        moveImage.getLayoutParams().width = startViewSizeX;
        moveImage.getLayoutParams().height = startViewSizeY;
        moveImage.setVisibility(View.VISIBLE);
        // setX and setY are relative to the parent, so addToParent must share rootGroup's origin
        // for the computed points to match the screen.
        moveImage.setX(mStartF.x);
        moveImage.setY(mStartF.y);


        //使用属性动画
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new PointEvaluator(mControlF), mStartF, mEndF);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                moveImage.setX(pointF.x);
                moveImage.setY(pointF.y);
            }
        });
        //属性动画监听
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // onAnimationEnd also runs after a cancel, so the temporary image is removed
                // either way.
                mLastAddToParent.removeView(moveImage);
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();  //开始执行动画效果
        // Always returns true.
        return true;
    }
}
