/*
 * Provides an amount-entry dialog that inflates dialog_task_cost_new, where the close control is a
 * TextView. setData stores the title and hint, and initView applies them only once, so later
 * setData calls do not change a view already shown. Confirm requires non-empty text and asks the
 * InputValidator. On a null or valid result it marks the value as accepted, cancels the dialog and
 * calls reset. Closing through the close control clears the input unless a value was accepted.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.utils.showToast

/**
 * Describe：任务金额  - 金额输入值
 */
class TaskCostNewDialog : BaseDialogFragment() {

    private lateinit var tvDialogTitle: TextView

    private lateinit var tvDialogConfirm: TextView

    private lateinit var ivDialogClose: TextView

    private lateinit var etDialogInput: EditText

    private var callback: InputValidator? = null

    private var title: String? = null

    private var hint: String? = null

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
        return R.layout.dialog_task_cost_new
    }

    override fun initView(view: View) {
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle)
        tvDialogConfirm = view.findViewById(R.id.tvDialogConfirm)
        ivDialogClose = view.findViewById(R.id.ivDialogClose)
        etDialogInput = view.findViewById(R.id.etDialogInput)
        etDialogInput.hint = hint
        tvDialogTitle.text = title
        ivDialogClose.setOnClickListener {
            // Skipped after a successful confirm, so the accepted text survives a later close on
            // this fragment instance.
            if (clearOnCancel) {
                etDialogInput.text.clear()
            }
            dialog?.cancel()
        }
        tvDialogConfirm.setOnClickListener {
            val text = getInputText()
            if (text.isEmpty()) {
                showToast(hint)
                return@setOnClickListener
            }
            val invalidResult = callback!!.validate(text)
            if (invalidResult == null || invalidResult.isValid) {
                //  successfully
                clearOnCancel = false
                // Runs only on acceptance; a failing result leaves the dialog open and skips
                // reset.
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

    @get:JvmName("inputText")
    val inputText: String get() = getInputText()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
