/*
 * Exposes a hover position, initially RecyclerView.NO_POSITION, through a read-only getter.
 */
package com.drake.brv.ext

import androidx.recyclerview.widget.RecyclerView

object HoverState {
    private var hoverPosition = RecyclerView.NO_POSITION

    fun getHoverPosition(): Int {
        return hoverPosition
    }
}
