/*
 * Exposes the application context from BaseApplication and converts dp values to truncated pixel
 * counts.
 */
package com.solrebex.toolslibrary.utils.extensions

import android.content.Context
import com.solrebex.toolslibrary.base.BaseApplication

val appContext: Context
    get() = BaseApplication.instance()

@JvmName("appContextOf")
fun getAppContext(): Context = appContext

fun Context.dp2px(dpValue: Int): Int {
    // Truncates rather than rounds: 3 dp at density 2.75 gives 8.25, which becomes 8.
    return (dpValue * this.resources.displayMetrics.density).toInt()
}

fun Context.dp2px(dpValue: Float): Int {
    return (dpValue * this.resources.displayMetrics.density).toInt()
}
