/*
 * Serves as the base for dialogs: subclasses supply a layout id and bind views in initView, which
 * onCreateView calls right after inflating. onCreate applies a no-title style and makes the dialog
 * non-cancelable, so neither the back press nor outside touches dismiss it. onStart stretches the
 * window to full width and positions it by getGravity, which defaults to the bottom.
 */
package com.qualanex.runfish.widget.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.qualanex.runfish.R

abstract class BaseDialogFragment : DialogFragment() {
    private val themeOverride: Int

    init {
        // themeOverride is fixed at -1 here, so getThemeOverride returns -1.
        themeOverride = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning -1 from getStyleResId keeps the default dialog style.
        if (getStyleResId() != -1) {
            setStyle(STYLE_NO_TITLE, getStyleResId())
        }
        isCancelable = false
    }

    override fun onStart() {
        val dialog = dialog
        val window = dialog!!.window
        val lp = window!!.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.gravity = getGravity()
        dialog.window!!.attributes = lp
        super.onStart()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(getLayoutId(), container)
        initView(view)
        return view
    }

    open fun getGravity(): Int = Gravity.BOTTOM

    protected fun getThemeOverride(): Int {
        return themeOverride
    }

    open fun getStyleResId(): Int = R.style.DialogFullScreen

    open fun clearViewCache() {}

    abstract fun initView(view: View)
    abstract fun getLayoutId(): Int
}
