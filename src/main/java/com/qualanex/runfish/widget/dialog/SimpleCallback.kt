/*
 * Declares a callback with separate methods for success and error.
 */
package com.qualanex.runfish.widget.dialog

interface SimpleCallback {
    fun onSuccess()
    fun onError()
}
