/*
 * The header's height becomes maxY, the layout's scroll range, and the layout asks for that much
 * extra height. During a vertical drag, the layout takes the touch stream from its children only
 * while wantsDrag allows it. Moves then scroll the layout, scrollTo clamps the position to
 * 0..maxY, and every change is reported to the listener.
 */
package com.solrebex.toolslibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * A vertical layout whose first child (the header) scrolls away before the children below it
 * (a tab bar and a pager) take the scroll. Below the header the children get the layout's full
 * height; once the header is gone, the inner page scrolls, and pulling down at the inner page's
 * top brings the header back.
 */
class ScrollableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnScrollListener {
        fun onScrollChanged(currentY: Int, maxY: Int)
    }

    val helper = ScrollableHelper()
    private var onScrollListener: OnScrollListener? = null
    private var maxY = 0
    private var downX = 0f
    private var downY = 0f
    private var lastY = 0f
    private var dragging = false
    /**
     * Minimum finger travel, in pixels, before a move counts as a drag.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
    }

    fun setOnScrollListener(listener: OnScrollListener) {
        onScrollListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val header = getChildAt(0)
        if (header != null) {
            // The header is measured with no height limit, so maxY is its full natural height.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0)
            maxY = header.measuredHeight
        }
        // Asks for the given height plus the header height, so once the header has scrolled off,
        // the children below it fill the visible area. For example, 1000 + 300 gives 1300.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY)
        )
    }

    /**
     * A negative dy (finger moving up) drags while the header is not fully hidden. A positive dy
     * (finger moving down) drags only while the header is partly hidden and the inner page is at
     * its top.
     */
    private fun wantsDrag(dy: Float): Boolean =
        (dy < 0 && scrollY < maxY) || (dy > 0 && scrollY > 0 && helper.isTop())

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                // Takes over only after the slop is passed, when the motion is more vertical than
                // horizontal and wantsDrag agrees. lastY restarts there so the first scroll step
                // does not jump.
                if (!dragging && abs(dy) > touchSlop && abs(dy) > abs(ev.x - downX) && wantsDrag(dy)) {
                    dragging = true
                    lastY = ev.y
                }
            }
        }
        // Once this returns true, the children get CANCEL and later moves come to onTouchEvent.
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                // Scrolls by the finger travel since the last event. Moving up by 20 px scrolls
                // the content down by 20.
                scrollBy(0, (lastY - event.y).toInt())
                lastY = event.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = false
        }
        // Returns true so the layout keeps receiving the rest of the gesture.
        return true
    }

    override fun scrollTo(x: Int, y: Int) {
        // Clamping keeps the header from overscrolling. For example, with maxY 300, a request for
        // 330 stops at 300 and one for -10 stops at 0.
        super.scrollTo(x, y.coerceIn(0, maxY))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Passes the new scroll position together with the current maximum.
        onScrollListener?.onScrollChanged(t, maxY)
    }
}
