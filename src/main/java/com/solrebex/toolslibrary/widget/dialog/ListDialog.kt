/*
 * Builds a single-choice list dialog. createListDialog packs the options and the selected text
 * into the fragment's arguments. onCreateDialog reads them back and checks the matching entry. A
 * tap reports the position and text to the listener from setOnSelectListener, then dismisses.
 */
package com.solrebex.toolslibrary.widget.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * A single-choice list of [options] with [selected] checked; picking one tells the listener its
 * position and text and closes the dialog.
 */
fun createListDialog(options: List<String>, selected: String): ListDialog {
    return ListDialog().apply {
        arguments = Bundle().apply {
            // Copied into an ArrayList because a Bundle stores string lists only in that form.
            putStringArrayList(ListDialog.KEY_OPTIONS, ArrayList(options))
            putString(ListDialog.KEY_SELECTED, selected)
        }
    }
}

class ListDialog : DialogFragment() {

    /**
     * Held only in this field, not in the arguments, so a dialog the fragment manager re-creates
     * has no listener and a pick just dismisses.
     */
    private var onSelectListener: ((Int, String) -> Unit)? = null

    fun setOnSelectListener(listener: (position: Int, selectText: String) -> Unit): ListDialog {
        onSelectListener = listener
        return this
    }

    fun showDialog(manager: FragmentManager) {
        show(manager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val options = arguments?.getStringArrayList(KEY_OPTIONS) ?: arrayListOf()
        // indexOf gives -1 when the selected text is null or not among the options, and the dialog
        // then starts with nothing checked; with options [a, b] and selected b, item 1 starts
        // checked.
        val checked = options.indexOf(arguments?.getString(KEY_SELECTED))
        return AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(options.toTypedArray(), checked) { dialog, which ->
                onSelectListener?.invoke(which, options[which])
                dialog.dismiss()
            }
            .create()
    }

    companion object {
        private const val TAG = "ListDialog"
        const val KEY_OPTIONS = "options"
        const val KEY_SELECTED = "selected"
    }
}
