/*
 * Shows a modal spinner with the message that LoadingDialogFactory.create puts into the arguments.
 * onCreateDialog builds the vertical layout in code, and show adds the fragment under the tag
 * "loading".
 */
package com.solrebex.toolslibrary.widget.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A small modal dialog with a spinner and the loading text.
 */
class LoadingDialog : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Set while building, so back presses and outside taps cannot close it; only dismissing
        // the fragment does.
        isCancelable = false
        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            // The 48 is in pixels, not dp.
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            // With no message in the arguments the text is null and the label stays empty.
            addView(TextView(context).apply { text = arguments?.getString(KEY_MSG) })
        }
        return Dialog(requireContext()).apply { setContentView(content) }
    }

    fun show(manager: FragmentManager) = show(manager, "loading")

    companion object {
        const val KEY_MSG = "msg"
    }
}

object LoadingDialogFactory {
    fun create(msg: String): LoadingDialog {
        return LoadingDialog().apply { arguments = Bundle().apply { putString(LoadingDialog.KEY_MSG, msg) } }
    }
}
