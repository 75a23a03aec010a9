/*
 * A ScrollView that passes each scroll position change to one listener; setting a new listener
 * replaces the old one, and null stops the callbacks.
 */
package com.qualanex.runfish.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * 可监听滚动位置的 ScrollView
 */
class MyScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ScrollView(context, attrs) {

    private var onScrollListener: OnScrollListener? = null

    fun setOnScrollListener(listener: OnScrollListener?) {
        onScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        // The ScrollView's own handling runs before the listener hears of the change.
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollListener?.onScrollChanged(l, t, oldl, oldt)
    }

    interface OnScrollListener {
        fun onScrollChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }
}
