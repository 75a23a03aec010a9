/*
 * Declares a result listener that receives an id, a string value and a boolean flag.
 */
package com.qualanex.runfish.widget.dialog

interface ResultListener {
    fun onResult(id: Int, value: String, flag: Boolean)
}
