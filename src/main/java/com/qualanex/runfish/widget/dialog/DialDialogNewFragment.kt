/*
 * Shows the same phone prompt as DialDialog as a bottom dialog, with the dashed number and the
 * onAccept and onReject callbacks. The confirm button also shows the raw number after a call
 * label. onStart sets the window to full width and wrapped height at bottom gravity before the
 * base onStart runs.
 */
package com.qualanex.runfish.widget.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R

class DialDialogNewFragment: BaseDialogFragment() {


    private lateinit var tvPhone: TextView
    private lateinit var tvSure: TextView
    private lateinit var tvCancel: TextView
    private lateinit var textPhone: String
    private lateinit var observer: ActionCallback

    fun setPhone(phone: String, observer: ActionCallback) {
        this.observer = observer
        this.textPhone = phone
    }


    override fun initView(view: View) {
        tvPhone = view.findViewById(R.id.tvPhone)
        tvSure = view.findViewById(R.id.tvSure)
        tvCancel = view.findViewById(R.id.tvCancel)
        // Shows the number without dashes, because the dashed form is built afterwards and only
        // for tvPhone.
        tvSure.text="呼叫 $textPhone"
        val builder = StringBuilder(textPhone)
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

    override fun onStart() {
        val dialogWindow = dialog!!.window
        val lp = dialogWindow!!.attributes
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. They are written before super.onStart, so
        // any window settings made in the base onStart come after them.
        lp.width = -1
        lp.height = -2
        lp.gravity = getGravity()
        dialog!!.window!!.attributes = lp
        super.onStart()
    }

    override fun getStyleResId(): Int {
        return R.style.myDialogActivity
    }


    override fun getLayoutId(): Int {
        return R.layout.dial_dialog_new_fragment
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }


}
