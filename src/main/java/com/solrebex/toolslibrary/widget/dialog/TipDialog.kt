/*
 * Shows a message with cancel and confirm buttons. newInstance stores the message in the
 * arguments. setListener runs the caller's block against a TipListenerBuilder to record the
 * confirm callback, and onCreateDialog wires that callback to the positive button.
 */
package com.solrebex.toolslibrary.widget.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.solrebex.basiclib.R

/**
 * A message with cancel and confirm buttons; confirm runs the listener's onConfirm block.
 */
class TipDialog : DialogFragment() {

    /**
     * Receiver of the setListener block; onConfirm only stores the block, which the positive
     * button calls later.
     */
    class TipListenerBuilder {
        var onConfirmCallBack: (() -> Unit)? = null

        fun onConfirm(block: () -> Unit) {
            onConfirmCallBack = block
        }
    }

    /**
     * Like any fragment field, it is lost when the fragment is re-created, so a restored dialog
     * confirms without running a callback.
     */
    private val listener = TipListenerBuilder()

    /**
     * Returns this, so the call chains between newInstance and show.
     */
    fun setListener(block: TipListenerBuilder.() -> Unit): TipDialog {
        listener.block()
        return this
    }

    fun show(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancel has a null handler, so it only dismisses. Confirm runs the stored callback, if
        // there is one, and the dialog then closes.
        return AlertDialog.Builder(requireContext())
            .setMessage(arguments?.getString(KEY_MSG))
            .setNegativeButton(R.string.toolslibrary_cancel, null)
            .setPositiveButton(R.string.toolslibrary_confirm) { _, _ -> listener.onConfirmCallBack?.invoke() }
            .create()
    }

    companion object {
        private const val TAG = "TipDialog"
        private const val KEY_MSG = "msg"

        fun newInstance(msg: String): TipDialog {
            return TipDialog().apply { arguments = Bundle().apply { putString(KEY_MSG, msg) } }
        }
    }
}
