package com.qualanex.runfish.widget.dialog

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R

class CustomTipsDialog : BaseDialogFragment() {

    private lateinit var titleTv: TextView
    private lateinit var messageTv: TextView
    private lateinit var confirmTv: TextView
    private lateinit var cancelTv: TextView

    private lateinit var title: String
    private lateinit var message: String
    private lateinit var textSure: String
    private var cancelText: String? = null
    private lateinit var observer: SimpleCallback

    /**
     * Call this before showing the dialog, because initView reads every lateinit field. A null or
     * empty CancelText hides the cancel button.
     */
    fun setTipsContent(title: String, content: String, CancelText: String?,sure: String, observer: SimpleCallback) {
        this.observer = observer
        this.title = title
        this.message = content
        this.textSure = sure
        this.cancelText = CancelText
    }


    override fun initView(view: View) {
        titleTv = view.findViewById(R.id.title_tv)
        messageTv = view.findViewById(R.id.message_tv)
        confirmTv = view.findViewById(R.id.confirm_tv)
        cancelTv = view.findViewById(R.id.cancel_tv)

        titleTv.text = title
        messageTv.text = message
        confirmTv.text = textSure

        // Confirm maps to onSuccess. Inside the lambda, this still refers to the dialog, so
        // dismiss closes it.
        confirmTv.setOnClickListener {
            this@CustomTipsDialog.observer.onSuccess()
            this.dismiss()

        }
        // With no cancel text the button is GONE and gets no listener, so onError can only come
        // from a visible cancel button.
        if (cancelText.isNullOrEmpty()){
            cancelTv.visibility = View.GONE
        }else{
            cancelTv.visibility = View.VISIBLE
            cancelTv.text=cancelText
            cancelTv.setOnClickListener {
                this@CustomTipsDialog.observer.onError()
                this.dismiss()
            }
        }


    }

    override fun getStyleResId(): Int {
        return R.style.customDialogStyle
    }
    override fun getLayoutId(): Int {
        return R.layout.custom_dialog_layout
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

}
