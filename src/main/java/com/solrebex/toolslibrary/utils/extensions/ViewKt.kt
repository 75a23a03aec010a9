/*
 * Shows a view, or hides it with GONE so it takes no layout space.
 */
package com.solrebex.toolslibrary.utils.extensions

import android.view.View

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.hide() {
    this.visibility = View.GONE
}
