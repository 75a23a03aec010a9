/*
 * Keyboard and activity helpers. The keyboard functions use the InputMethodManager of the given
 * activity; finishOthers asks ActivityStackManager to finish activities.
 */
package com.solrebex.toolslibrary.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object ActivityUtils {

    /**
     * Closes the soft keyboard of [activity] (opened for [view], or for its focused view).
     */
    @JvmStatic
    @JvmOverloads
    fun hideSoftInput(activity: Activity, view: View? = null) {
        // Falls back from the given view to the focused view, then to the decor view, so there is
        // always a window token even when nothing has focus.
        val target = view ?: activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(target.windowToken, 0)
    }

    @JvmStatic
    fun showSoftInput(activity: Activity, view: View) {
        // Takes focus first, because the keyboard is shown for the view that holds focus.
        view.requestFocus()
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Finishes every open activity but [activity].
     */
    @JvmStatic
    fun finishOthers(activity: Activity) {
        // The comparison is by identity, so only this exact instance is spared.
        ActivityStackManager.getInstance().finishActivitiesIf { it !== activity }
    }
}
