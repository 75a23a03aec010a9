/*
 * Slides a view in from one of four edges and back out again, choosing the edge by the
 * TranslateFrom case in g_3. a() records the resting translation once, moves the view off-screen
 * and stores that start offset and the current measured size. b() jumps to the off-screen start
 * and animates to the resting translation, and c() animates back out to the stored offset,
 * corrected for any size change since a(). a() must run before b() and c(), because both read the
 * values it stores.
 */
package com.lxj.xpopup.a;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.lxj.xpopup.b.b_2;

/**
 * Description: 实现平移动画的动画器
 */
public class h extends c_2 {
    /**
     * Off-screen translation captured in a() right after d(); c() widens it by any growth in size
     * and animates to it.
     */
    private float b;
    private float c;
    /**
     * Measured width and height at the time of a(), compared in c() to the current size.
     */
    private int h_3;
    private int i;
    /**
     * Resting translation recorded on the first a() only; b() always animates back to these.
     */
    private float j;
    private float k;
    public boolean a=false;
    public h(View targetView, int duration, b_2 popupInfo) {
        super(targetView, duration, popupInfo);
    }

    @Override
    public void a() {
        // Only the first call records the resting translation, so a later a() made while the view
        // is off-screen does not replace it with an off-screen value.
        if(!a){
            j=e_3.getTranslationX();
            k=e_3.getTranslationY();
            a=true;
        }
        // d() must run before b and c are read, so that they hold the off-screen start offset
        // rather than the resting one.
        d();
        b=e_3.getTranslationX();
        c=e_3.getTranslationY();
        h_3=e_3.getMeasuredWidth();
        i=e_3.getMeasuredHeight();
    }

    // 把视图移到屏幕外的起始位置
    private void d(){
        switch (g_3){
            case TranslateFromLeft:
                // Example: a right edge at 300 gives translationX -300, which puts that edge on
                // the parent's left side.
                e_3.setTranslationX(-e_3.getRight());
                break;
            case TranslateFromTop:
                e_3.setTranslationY(-e_3.getBottom());
                break;
            case TranslateFromRight:
                // Example: parent width 1080 and left 100 give translationX 980, which puts the
                // left edge on the parent's right edge.
                e_3.setTranslationX(((View)e_3.getParent()).getMeasuredWidth()-e_3.getLeft());
                break;
            case TranslateFromBottom:
                e_3.setTranslationY(((View)e_3.getParent()).getMeasuredHeight()-e_3.getTop());
                break;
            default:
                break;
        }
    }

    @Override
    public void b() {
        ViewPropertyAnimator animator=null;
        switch (g_3){
            case TranslateFromLeft:
                // b() sets the off-screen start again itself, so the entry animation still starts
                // from the edge when it follows a c().
                e_3.setTranslationX(-e_3.getRight());
                animator = e_3.animate().translationX(j);
                break;
            case TranslateFromTop:
                e_3.setTranslationY(-e_3.getBottom());
                animator=e_3.animate().translationY(k);
                break;
            case TranslateFromRight:
                e_3.setTranslationX(((View)e_3.getParent()).getMeasuredWidth()-e_3.getLeft());
                animator = e_3.animate().translationX(j);
                break;
            case TranslateFromBottom:
                e_3.setTranslationY(((View)e_3.getParent()).getMeasuredHeight()-e_3.getTop());
                animator = e_3.animate().translationY(k);
                break;
            default:
                break;
        }
        // For any other case the animator stays null and nothing is animated.
        if(animator!=null){
            animator.setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(f)
                    .withLayer()
                    .start();
        }
    }

    @Override
    public void c() {
        // No exit animation runs while d_3 is true.
        if(d_3)return;
        ViewPropertyAnimator animator=null;
        switch (g_3){
            case TranslateFromLeft:
                // Example: if the width grew from 200 to 250 and b was -300, b becomes -350, so
                // the wider view still clears the left edge.
                b-=e_3.getMeasuredWidth()-h_3;
                animator = e_3.animate().translationX(b);
                break;
            case TranslateFromTop:
                c-=e_3.getMeasuredHeight()-i;
                animator=e_3.animate().translationY(c);
                break;
            case TranslateFromRight:
                b+=e_3.getMeasuredWidth()-h_3;
                animator = e_3.animate().translationX(b);
                break;
            case TranslateFromBottom:
                c+=e_3.getMeasuredHeight()-i;
                animator = e_3.animate().translationY(c);
                break;
            default:
                break;
        }
        if(animator!=null){
            // The configured animator is passed through a(...) before it is started.
            a(animator.setInterpolator(new FastOutSlowInInterpolator())
                    .setDuration(f)
                    .withLayer()).start();
        }
    }
}
