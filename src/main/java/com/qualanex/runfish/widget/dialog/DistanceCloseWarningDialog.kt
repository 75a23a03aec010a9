/*
 * Shows a centered confirm dialog with a title, a message and button texts. setData, setContent
 * and setup all store the same five values in the same order. Confirm calls onAccept and cancel
 * calls onReject, and each then dismisses. The window is sized twice: onStart sets screen width
 * and a transparent background, then onResume resets both dimensions to wrap content.
 */
package com.qualanex.runfish.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualanex.runfish.R

class DistanceCloseWarningDialog : BaseDialogFragment() {
    private lateinit var tvTitle: TextView
    private lateinit var tvContent: TextView
    private lateinit var tvSure: TextView
    private lateinit var tvCancel: TextView
    private lateinit var textTitle: String
    private lateinit var textContent: String
    private lateinit var textSure: String
    private var cancelText: String? =null
    private lateinit var observer: ActionCallback

    /**
     * Call this before showing the dialog, because initView reads every lateinit field. A null or
     * empty accept (the cancel button's text) hides the cancel button.
     */
    fun setData(
        title: String,
        tips: String,
        accept: String?,
        reject: String,
        observer: ActionCallback
    ) {
        this.observer = observer
        this.textTitle = title
        this.textContent = tips
        // The texts are crossed over: reject becomes the confirm button's text and accept becomes
        // the cancel button's text. Even so, confirm still calls onAccept.
        this.textSure = reject
        this.cancelText = accept
    }

    /**
     * left becomes the cancel text and right the confirm text, as with setData.
     */
    fun setContent(title: String, contentDesc: String, left: String?, right: String, listener: ActionCallback) =
        setData(title, contentDesc, left, right, listener)

    fun setup(title: String, content: String, cancel: String?, sure: String, observer: ActionCallback) =
        setData(title, content, cancel, sure, observer)

    override fun getStyleResId() = getThemeOverride()

    override fun initView(view: View) {
        tvTitle = view.findViewById(R.id.tvTitle)
        tvContent = view.findViewById(R.id.tvContent)
        tvSure = view.findViewById(R.id.tvSure)
        tvCancel = view.findViewById(R.id.tvCancel)
        tvTitle.text = textTitle
        tvContent.text = textContent
        tvSure.text = textSure
        tvSure.setOnClickListener {
            observer.onAccept()
            dismiss()
        }
        if (cancelText.isNullOrEmpty()){
            tvCancel.visibility = View.GONE
        }else{
            tvCancel.visibility = View.VISIBLE
            tvCancel.text=cancelText
            tvCancel.setOnClickListener {
                observer.onReject()
                dismiss()
            }
        }
    }
    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // The width comes from the default display's pixel width, and the height keeps whatever
        // the window attributes already hold.
        dialog!!.window!!.setLayout(dm.widthPixels, dialog!!.window!!.attributes.height)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }
    override fun onResume() {
        super.onResume()
        // Runs after onStart on every resume, so wrap content replaces the full-width layout that
        // onStart set.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun getLayoutId(): Int {
        return R.layout.distance_close_warning_dialog
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }
}
