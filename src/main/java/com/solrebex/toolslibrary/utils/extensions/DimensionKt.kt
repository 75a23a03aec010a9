/*
 * Converts dp values to pixels using the application context, so no view context is needed.
 */
package com.solrebex.toolslibrary.utils.extensions

import com.solrebex.toolslibrary.base.BaseApplication

fun Float.dp2px(): Int {
    return BaseApplication.instance().dp2px(this)
}

fun Int.dp2px(): Int {
    return BaseApplication.instance().dp2px(this)
}

fun Float.toPx(): Int = dp2px()

fun Int.toPx(): Int = dp2px()

val Int.dp: Int get() = dp2px()
