/*
 * Declares a two-outcome callback, one method each for accept and reject.
 */
package com.qualanex.runfish.widget.dialog

interface ActionCallback {
    fun onAccept()
    fun onReject()
}
