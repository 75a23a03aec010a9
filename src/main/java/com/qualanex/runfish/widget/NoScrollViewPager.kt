/*
 * A ViewPager whose touch handling can be switched off. While scrolling is disabled, which is the
 * initial state, both touch callbacks return false without reaching ViewPager, so swipes are
 * neither intercepted nor able to turn pages.
 */
package com.qualanex.runfish.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * 通过修改设置是否滑动
 */
class NoScrollViewPager : ViewPager {

    private var scrollEnabled = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * 设置是否滑动
     */
    fun setScroll(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return scrollEnabled && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollEnabled && super.onInterceptTouchEvent(ev)
    }

}
