/*
 * A bottom dialog with edit, delete and close actions. Every button cancels the dialog first; edit
 * and delete then forward to the optional listener, while close does not.
 */
package com.qualanex.runfish.widget.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R

class AddressOptDialog : BaseDialogFragment() {
    private lateinit var editButton: TextView
    private lateinit var deleteButton: TextView
    private lateinit var closeButton: ImageView
    /**
     * The listener is read at click time, so it may be set or replaced after the dialog is shown.
     * When it is null, the buttons only dismiss the dialog.
     */
    private var listener: DialogActionListener? = null

    fun setListener(listener: DialogActionListener?) {
        this.listener = listener
    }

    override fun initView(view: View) {
        editButton = view.findViewById<TextView>(R.id.tvEdit)
        deleteButton = view.findViewById<TextView>(R.id.tvDelete)
        closeButton = view.findViewById<ImageView>(R.id.ivClose)
        closeButton.setOnClickListener { view1 -> dialog?.cancel() }
        // Edit is reported through onCancel, not onConfirm.
        editButton.setOnClickListener { view1 ->
            dialog?.cancel()
            if (listener != null) {
                listener!!.onCancel()
            }
        }
        deleteButton.setOnClickListener { view1 ->
            dialog?.cancel()
            if (listener != null) {
                listener!!.onConfirm()
            }
        }
    }

    override fun getLayoutId() = R.layout.dialog_address_opt
}
