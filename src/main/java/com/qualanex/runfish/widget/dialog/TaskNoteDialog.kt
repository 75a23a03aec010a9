/*
 * Collects a free-text note in a dialog fragment. initView binds the views and wires the buttons,
 * and onViewCreated then focuses the input and opens the soft keyboard. A text watcher keeps a
 * length counter current as the user types. On confirm, the text goes to the InputValidator given
 * through setObserver, and the dialog closes only when the validator accepts the text.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.qualanex.runfish.R

class TaskNoteDialog : BaseDialogFragment() {

    private lateinit var inputView: EditText
    private lateinit var closeView: TextView
    private lateinit var confirmView: TextView
    private lateinit var countView: TextView
    /**
     * Assigned by setObserver. The confirm handler dereferences it with !!, so a validator must be
     * set before the confirm button is tapped.
     */
    private var observer: InputValidator? = null

    fun setObserver(validator: InputValidator) {
        observer = validator
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_task_note_new
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This depends on initView having already bound inputView; a lateinit read before that
        // throws.
        inputView.requestFocus()
        com.blankj.utilcode.util.KeyboardUtils.showSoftInput()
    }

    override fun initView(view: View) {
        countView=view.findViewById(R.id.tvCount)
        confirmView = view.findViewById(R.id.tvDialogConfirm)
        closeView = view.findViewById(R.id.ivDialogClose)
        inputView = view.findViewById(R.id.etDialogInput)
        closeView.setOnClickListener {
            dialog?.cancel()
        }
        confirmView.setOnClickListener {
            val validateResult = observer!!.validate(inputView.text.toString())
            // A null result counts as accepted. Only a non-null result that reports itself invalid
            // keeps the dialog open and moves focus back to the input.
            if (validateResult != null && !validateResult.isValid) {
                inputView.requestFocus()
            } else {
                dialog!!.cancel()
                observer!!.reset()
            }
        }
        inputView.addTextChangedListener(object:TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // After typing 12 characters the counter reads "12/80". This watcher only displays
                // the figure and does not cap the text.
                countView.text = "${s?.length}"+"/80"
            }

        })
    }

    /**
     * Reads the live EditText, so this only works between initView and the destruction of the
     * view.
     */
    fun getInput(): String {
        return inputView.text.toString()
    }

    /**
     * JvmName gives the property getter the JVM name input(), so it does not clash with the
     * explicit getInput() method.
     */
    @get:JvmName("input")
    val input: String get() = getInput()

    private var viewCache110: HashMap<Any, Any>? = null


    override fun clearViewCache() {
        viewCache110?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

}
