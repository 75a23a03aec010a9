/*
 * Runnable that clears whatever animation is set on one ImageView.
 */
package com.qualanex.runfish.order.ui

import android.widget.ImageView

class ClearAnimationRunnable(private val view: ImageView) : Runnable {
    override fun run() {
        view.clearAnimation()
    }
}
