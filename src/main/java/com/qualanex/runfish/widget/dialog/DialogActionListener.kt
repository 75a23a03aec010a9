/*
 * Declares a listener for a dialog's confirm and cancel actions.
 */
package com.qualanex.runfish.widget.dialog

interface DialogActionListener {
    fun onConfirm()

    fun onCancel()
}
