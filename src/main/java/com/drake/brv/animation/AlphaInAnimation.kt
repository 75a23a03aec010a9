/*
 * Fades an item view in from a configurable start opacity, transparent by default, to fully opaque
 * over 300 ms each time animate runs.
 */
package com.drake.brv.animation

import android.animation.ObjectAnimator
import android.view.View

/**
 * @describe Alpha入场动画
 */
class AlphaInAnimation @JvmOverloads constructor(private val alpha: Float = DEFAULT_ALPHA) :
    ItemAnimation {

    companion object {
        private const val DEFAULT_ALPHA = 0f
    }

    override fun animate(view: View) {
        val anim = ObjectAnimator.ofFloat(view, "alpha", alpha, 1f)
        anim.duration = 300
        anim.start()
    }
}
