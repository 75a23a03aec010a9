/*
 * Shows a centered dialog with a title, a message and a confirm button, plus a cancel button that
 * is hidden when its text is null or empty. setTipsContent supplies the texts and a
 * SimpleCallback. newInstance connects that callback to the Builder's actions, so a later
 * setBuilder can still change what the buttons do, and a Builder message takes the place of the
 * plain content. Confirm calls onSuccess and cancel calls onError, and each then dismisses the
 * dialog.
 */
package com.qualanex.runfish.widget.dialog

import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.qualanex.runfish.R

class CustomTipsDialog : BaseDialogFragment() {

    private lateinit var titleTv: TextView
    private lateinit var messageTv: TextView
    private lateinit var confirmTv: TextView
    private lateinit var cancelTv: TextView

    private lateinit var title: String
    private lateinit var message: CharSequence
    private lateinit var textSure: String
    private var cancelText: String? = null
    private lateinit var observer: SimpleCallback

    /**
     * This must run before the view is built, since initView reads the lateinit title, message,
     * textSure and observer. The cancel text comes before the confirm text in the parameter list.
     */
    fun setTipsContent(title: String, content: String, CancelText: String?,sure: String, observer: SimpleCallback) {
        this.observer = observer
        this.title = title
        this.message = content
        this.textSure = sure
        this.cancelText = CancelText
    }

    /** The message and the two actions set in one block (TipDialogCustom's form). */
    private val builder = Builder()

    /**
     * Runs the block against the shared builder. initView invokes the message lambda only once, so
     * a message must be set before the view is created, while actions can be set at any time
     * before a click.
     */
    fun setBuilder(block: Builder.() -> Unit) = builder.block()

    fun show(manager: FragmentManager) = show(manager, javaClass.name)

    class Builder {
        internal var message: (() -> CharSequence)? = null
        internal var positiveAction: () -> Unit = {}
        internal var negativeAction: () -> Unit = {}
        fun setMessage(block: () -> CharSequence) { message = block }
        fun setPositiveAction(block: () -> Unit) { positiveAction = block }
        fun setNegativeAction(block: () -> Unit) { negativeAction = block }
    }

    companion object {
        fun newInstance(content: String, title: String, cancelable: Boolean, positiveText: String, negativeText: String) =
            CustomTipsDialog().apply {
                // The callback looks up the builder's actions at click time, not at creation, so
                // later setBuilder calls replace them. With no actions set, both buttons run a
                // no-op before dismissing.
                setTipsContent(title, content, negativeText, positiveText, object : SimpleCallback {
                    override fun onSuccess() = builder.positiveAction()
                    override fun onError() = builder.negativeAction()
                })
            }
    }


    override fun initView(view: View) {
        titleTv = view.findViewById(R.id.title_tv)
        messageTv = view.findViewById(R.id.message_tv)
        confirmTv = view.findViewById(R.id.confirm_tv)
        cancelTv = view.findViewById(R.id.cancel_tv)

        titleTv.text = title
        messageTv.text = builder.message?.invoke() ?: message
        // Makes clickable spans in the message respond to taps, which matters when a Builder
        // message returns spanned text.
        messageTv.movementMethod = LinkMovementMethod.getInstance()
        confirmTv.text = textSure

        confirmTv.setOnClickListener {
            this@CustomTipsDialog.observer.onSuccess()
            this.dismiss()

        }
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
