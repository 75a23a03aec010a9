/*
 * Declares a single-method callback invoked when a task completes.
 */
package com.qualanex.runfish.widget.dialog

interface TaskCallback {
    fun onComplete()
}
