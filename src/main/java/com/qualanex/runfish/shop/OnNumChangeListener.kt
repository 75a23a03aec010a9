/*
 * Callback interface that passes a changed integer quantity to a listener.
 */
package com.qualanex.runfish.shop

interface OnNumChangeListener {
    fun onNumChanged(num:Int)
}
