/*
 * Shows a centered dialog with a phone number split by dashes and two buttons. Confirm calls
 * onAccept and cancel calls onReject on the ActionCallback, and each then dismisses. setPhone must
 * run before the view is built.
 */
package com.qualanex.runfish.widget.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R

class DialDialog : BaseDialogFragment() {
    private lateinit var tvPhone: TextView
    private lateinit var tvSure: TextView
    private lateinit var tvCancel: TextView
    private lateinit var textPhone: String
    private lateinit var observer: ActionCallback

    fun setPhone(phone: String, observer: ActionCallback) {
        this.observer = observer
        this.textPhone = phone
    }

    override fun getStyleResId() = getThemeOverride()

    override fun initView(view: View) {
        tvPhone = view.findViewById(R.id.tvPhone)
        tvSure = view.findViewById(R.id.tvSure)
        tvCancel = view.findViewById(R.id.tvCancel)
        val builder = StringBuilder(textPhone)
        // After the first insert, the original index-7 character sits at index 8, so "12345678901"
        // becomes "123-4567-8901". Input shorter than 7 characters makes one of the inserts throw
        // StringIndexOutOfBoundsException.
        builder.insert(3, "-")
        builder.insert(8, "-")
        tvPhone.text = builder.toString()

        tvSure.setOnClickListener {
            observer.onAccept()
            dismiss()
        }
        tvCancel.setOnClickListener {
            observer.onReject()
            dismiss()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_dial
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
