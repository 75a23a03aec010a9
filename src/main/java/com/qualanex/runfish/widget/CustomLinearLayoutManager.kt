/*
 * A LinearLayoutManager whose scrolling can be switched off; while scrollEnabled is false, neither
 * axis reports that it can scroll.
 */
package com.qualanex.runfish.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * 可关闭滚动的 LinearLayoutManager
 */
class CustomLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var scrollEnabled = true

    fun setScrollEnabled(enabled: Boolean) {
        scrollEnabled = enabled
    }

    /**
     * Both conditions must hold, so enabling scrolling never allows it along an axis the
     * orientation excludes.
     */
    override fun canScrollVertically() = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally() = scrollEnabled && super.canScrollHorizontally()
}
