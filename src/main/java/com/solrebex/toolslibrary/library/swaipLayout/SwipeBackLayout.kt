/*
 * Wraps an activity's content in a FrameLayout driven by a ViewDragHelper. A touch on the left
 * edge captures the content, which then follows the finger horizontally. On release it settles
 * either off to the right, finishing the activity, or back to 0, and computeScroll keeps that
 * settling running frame by frame.
 */
package com.solrebex.toolslibrary.library.swaipLayout

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * Holds an activity's content; dragging it from the left edge past a third of its width (or
 * flinging it right) finishes the activity.
 */
class SwipeBackLayout(context: Context) : FrameLayout(context) {

    var swipeBackEnable = true
    private var activity: Activity? = null
    private var content: View? = null
    private var finishing = false

    /**
     * This is lazy so that the callback, which reads dragHelper, can be built inside the helper's
     * own initializer.
     */
    private val dragHelper: ViewDragHelper by lazy { createDragHelper() }

    private fun createDragHelper(): ViewDragHelper = ViewDragHelper.create(this, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            child === content && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)

        // A non-zero range lets the helper capture the drag even when the content has clickable
        // children.
        override fun getViewHorizontalDragRange(child: View): Int = width

        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
            left.coerceIn(0, width)

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            // With a width of 1080, a release past 360px finishes the activity, and so does a
            // rightward fling faster than eight times the helper's minimum velocity.
            finishing = releasedChild.left > width / 3 || xvel > dragHelper.minVelocity * 8
            dragHelper.settleCapturedViewAt(if (finishing) width else 0, 0)
            invalidate()
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // The activity finishes only when a finishing settle reaches the right edge, not when
            // a drag merely touches that edge.
            if (finishing && left >= width) activity?.finish()
        }
    }).apply { setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT) }

    /**
     * Moves the activity's content into this layout.
     */
    fun attachToActivity(activity: Activity) {
        this.activity = activity
        // The decor view must already hold its content child, so this runs after the content view
        // is set.
        val decor = activity.window.decorView as ViewGroup
        val decorChild = decor.getChildAt(0)
        decor.removeView(decorChild)
        addView(decorChild)
        content = decorChild
        decor.addView(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean =
        swipeBackEnable && dragHelper.shouldInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!swipeBackEnable) return false
        dragHelper.processTouchEvent(event)
        return true
    }

    override fun computeScroll() {
        if (dragHelper.continueSettling(true)) invalidate()
    }
}
