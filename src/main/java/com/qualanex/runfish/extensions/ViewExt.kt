package com.qualanex.runfish.extensions

import android.view.View

/**
 * Moves the view's content down by px, below a bar laid over it.
 */
fun View.applyOffset(px: Int) {
    setPadding(paddingLeft, paddingTop + px, paddingRight, paddingBottom)
}
