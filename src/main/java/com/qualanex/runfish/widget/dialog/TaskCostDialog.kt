/*
 * Shows a task-amount dialog that collects text and hands it to an InputValidator. setData must
 * run before initView, which copies the title and hint into the views once and wires the close
 * icon and the confirm button. onViewCreated then focuses the input and opens the keyboard.
 * Confirm with empty text shows the hint as a toast. Otherwise the dialog closes when validate
 * returns null or a valid result, and stays open with the input refocused when it does not.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.utils.showToast

/**
 * Describe：任务金额  - 金额输入值
 */
class TaskCostDialog : BaseDialogFragment() {

    private lateinit var tvDialogTitle: TextView

    private lateinit var tvDialogConfirm: TextView

    private lateinit var ivDialogClose: ImageView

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

    /**
     * Touches etDialogInput, so initView must already have bound it; reading a lateinit field
     * before assignment throws.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        etDialogInput.requestFocus()
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_cost
    }

    override fun initView(view: View) {
        tvDialogTitle = view.findViewById(R.id.tvDialogTitle)
        tvDialogConfirm = view.findViewById(R.id.tvDialogConfirm)
        ivDialogClose = view.findViewById(R.id.ivDialogClose)
        etDialogInput = view.findViewById(R.id.etDialogInput)
        etDialogInput.hint = hint
        tvDialogTitle.text = title
        ivDialogClose.setOnClickListener {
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

    /**
     * A property named inputText would compile to a getter getInputText(), the same JVM signature
     * as the function above, so its getter is renamed to inputText to avoid the clash.
     */
    @get:JvmName("inputText")
    val inputText: String get() = getInputText()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
