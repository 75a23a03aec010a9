package com.drake.brv.animation

import android.view.View

/**
 * Implementations receive an item view and start their own animation on it.
 */
interface ItemAnimation {
    /**
     * @param view itemView
     */
    fun animate(view: View)
}
