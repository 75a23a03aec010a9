package com.solrebex.toolslibrary.utils

import android.view.View

/**
 * Click listeners that ignore a second tap within [INTERVAL] ms (no double orders or payments).
 */
object ClickUtils {
    private const val INTERVAL = 1000L

    fun interface OnClickListener<T : View> {
        fun onClick(view: T)
    }

    @JvmStatic
    fun setOnClickListener(listener: OnClickListener<View>, vararg views: View) {
        var lastClick = 0L
        views.forEach { view ->
            view.setOnClickListener {
                val now = System.currentTimeMillis()
                if (now - lastClick >= INTERVAL) {
                    lastClick = now
                    listener.onClick(it)
                }
            }
        }
    }
}
