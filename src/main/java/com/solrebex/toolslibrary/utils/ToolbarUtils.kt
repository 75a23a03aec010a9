package com.solrebex.toolslibrary.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.base.BaseApplication

/**
 * Helpers for pages drawn under a translucent status bar.
 */
object ToolbarUtils {

    @JvmStatic
    fun getStatusBarHeight(): Int {
        val res = BaseApplication.getAppContext().resources
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }

    /**
     * Moves [view]'s content below the status bar: its top padding (and a fixed height) grow by
     * the status bar height, once per view.
     */
    @JvmStatic
    fun addStatusBarPadding(view: View) {
        if (view.getTag(R.id.toolslibrary_status_bar_padding) != null) return
        view.setTag(R.id.toolslibrary_status_bar_padding, true)
        val height = getStatusBarHeight()
        val lp = view.layoutParams
        if (lp != null && lp.height > 0) {
            lp.height += height
            view.layoutParams = lp
        }
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    @JvmStatic fun initToolbar(view: View) = addStatusBarPadding(view)
    @JvmStatic fun setup(view: View) = addStatusBarPadding(view)
    @JvmStatic fun fitStatusBar(view: View) = addStatusBarPadding(view)
    @JvmStatic fun setupToolbar(view: View) = addStatusBarPadding(view)

    /**
     * Lets [activity]'s content draw under the status bar, which gets a black of [alpha] (0-255).
     */
    @JvmStatic
    fun setTranslucent(activity: Activity, alpha: Int) {
        val window = activity.window
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.argb(alpha, 0, 0, 0)
    }
}
