/*
 * Shows an amount-entry dialog for the help-buy flow. setData stores the title, hint and
 * validator, initView binds the views and applies them, and onViewCreated focuses the input and
 * raises the soft keyboard. Confirm sends non-empty text to the InputValidator and closes the
 * dialog only when the result is null or valid. The cancel button closes it, clearing the input
 * unless a value was already accepted.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.utils.showToast

/**
 * Describe：帮我代买输入金额  - 金额输入值
 */
class HelpBuyPreCostDialog : BaseDialogFragment() {

    private lateinit var tvDialogTitle: TextView

    private lateinit var confirmTv: TextView

    private lateinit var cancelTv: TextView

    private lateinit var etDialogInput: EditText

    /**
     * Must be set through setData before confirm is pressed with non-empty text, because the
     * confirm handler dereferences it with !!.
     */
    private var callback: InputValidator? = null

    private var title: String? = null

    private var hint: String? = null

    /**
     * Starts true and is set false once a value is accepted, so a later cancel on this instance
     * keeps the entered text.
     */
    private var clearOnCancel: Boolean = true


    fun setData(title: String?, hint: String?, callback: InputValidator?) {
        this.title = title
        this.hint = hint
        this.callback = callback
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etDialogInput.requestFocus()
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_pre_pay_help_buy
    }

    override fun initView(view: View) {
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle)
        confirmTv = view.findViewById(R.id.confirmTv)
        cancelTv = view.findViewById(R.id.cancel_tv)
        etDialogInput = view.findViewById(R.id.etDialogInput)
        etDialogInput.hint = hint
        tvDialogTitle.text = title
        cancelTv.setOnClickListener {
            if (clearOnCancel) {
                etDialogInput.text.clear()
            }
            dialog?.cancel()
        }
        confirmTv.setOnClickListener {
            val text = getInputText()
            // Only a truly empty string is rejected here; whitespace such as " " still goes to the
            // validator.
            if (text.isEmpty()) {
                showToast(hint)
                return@setOnClickListener
            }
            val invalidResult = callback!!.validate(text)
            if (invalidResult == null || invalidResult.isValid) {
                //  successfully
                clearOnCancel = false
                dialog!!.cancel()
                callback!!.reset()
            } else {
                //  failed!
                etDialogInput.requestFocus()
            }
        }
    }

    fun getInputText(): String {
        return etDialogInput.text.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
