/*
 * Base activity that gives each screen a Koin-injected ApiService and helpers for a shared title
 * bar. Each title setter builds on setTitleText, which also makes the back icon close the screen.
 */
package com.qualanex.runfish.base

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.qualanex.runfish.R
import com.qualanex.runfish.base.net.ApiService
import com.solrebex.toolslibrary.base.BasicActivity
import org.koin.android.ext.android.inject

abstract class BaseActivity : BasicActivity() {
    /**
     * Resolved lazily by Koin on first access, not when the activity is created.
     */
    protected val netApi by inject<ApiService>()

    /** The title bar (layout_title_bar) of a layout that includes it; null where it is absent. */
    val titleBar: View get() = findViewById(R.id.titleBar)
    /**
     * Looked up again on every read and never cached; null when the current layout has no such id,
     * and the safe calls below then skip it.
     */
    val backIcon: ImageView? get() = findViewById(R.id.backIcon)
    val titleTextView: TextView? get() = findViewById(R.id.titleTextView)
    val rightTextView: TextView? get() = findViewById(R.id.rightTextView)

    fun setTitleText(title: String) {
        setTitle(title)
        titleTextView?.text = title
        backIcon?.setOnClickListener { finish() }
    }

    fun setTitleBar(title: String, rightText: String, onRight: () -> Unit) {
        setTitleText(title)
        rightTextView?.text = rightText
        rightTextView?.setOnClickListener { onRight() }
    }

    fun setTitleRight(title: String, rightText: String, onRight: () -> Unit) = setTitleBar(title, rightText, onRight)

    /**
     * Uses the right text view as an icon button: its text is cleared and the drawable is placed
     * on its left side.
     */
    fun addRightAction(title: String, @DrawableRes icon: Int, onRight: () -> Unit) {
        setTitleBar(title, "", onRight)
        rightTextView?.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
    }
}
