/*
 * Shows a dialog with a title, a hinted text field and confirm/cancel buttons. Title, hint and
 * validator are stored by setup and copied into the views in initView, so setup must run before
 * the view is built. When the view is created, the field takes focus and the soft keyboard opens.
 * Confirm sends the text to the validator and closes the dialog only when the result is null or
 * valid. Cancel closes it and clears the text unless a confirm has already succeeded.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.qualanex.runfish.R
import java.util.HashMap

class TipInputCostDialog : BaseDialogFragment() {
    /**
     * Only stores the values; changing them after initView does not update the shown title or
     * hint.
     */
    fun setup(title: String?,hint: String?,callback: InputValidator?) {
        this.title = title
        this.hint = hint
        this.callback = callback
    }
    private lateinit var titleView : TextView
    private lateinit var confirmView: TextView
    private lateinit var cancelView: TextView
    private lateinit var inputView : EditText
    private var cachedViews: HashMap<Int, View>? = null
    private var title: String? = null
    private var hint: String? = null
    private var callback: InputValidator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // inputView is lateinit, so this throws if initView has not assigned it first.
        inputView.requestFocus()
        KeyboardUtils.showSoftInput()
    }

    override fun initView(view: View) {
        titleView = view.findViewById(R.id.tvDialogTitle)
        confirmView = view.findViewById(R.id.confirmTv)
        cancelView = view.findViewById(R.id.cancel_tv)
        inputView = view.findViewById(R.id.etDialogInput)
        inputView.hint = hint
        titleView.text = title
        cancelView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                if(clearOnCancel){
                    inputView.text.clear()
                }
                dialog?.cancel()

            }
        })
        confirmView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Blank input is sent as "0", e.g. an empty field makes the validator receive "0".
                if(getInputText().isEmpty()){
                    inputView.setText("0");
                }
                // Throws if setup was given no validator.
                var result:InputValidator.ValidationResult? = callback!!.validate(inputView.text.toString());
                // A null result counts as success, the same as a valid one.
                if(result == null || result!!.isValid){
                    // Set before closing so that later cancel-button presses keep the confirmed
                    // text.
                    clearOnCancel = false;
                    dialog!!.cancel();
                    callback!!.reset();
                }
                else{
                    // On failure the dialog stays open and the field regains focus for correction.
                    inputView.requestFocus();
                }
            }

        })
    }
    // 取消时是否清空输入内容
    private var clearOnCancel = true;

    fun getInputText():String{
        return inputView.text.toString()
    }

    /**
     * Renames the generated getter so it does not clash with the getInputText function on the JVM.
     */
    @get:JvmName("inputText")
    val inputText: String get() = getInputText()

    override fun getLayoutId(): Int {
        return R.layout.dialog_tip_input_new
    }

    override fun clearViewCache() {
        cachedViews?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
