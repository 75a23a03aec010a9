/*
 * Gives PtrFrameLayout a TextView header inflated from a layout and switches its text on each
 * status the parent reports.
 */
package com.solrebex.toolslibrary.library.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.solrebex.basiclib.R

/**
 * A [PtrFrameLayout] with a text header that tells the pull state.
 */
open class PtrClassicFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PtrFrameLayout(context, attrs, defStyleAttr) {

    /**
     * The layout's root must be a TextView; it is inflated unattached because the headerView
     * setter adds it as a child.
     */
    private val headerText: TextView =
        LayoutInflater.from(context).inflate(R.layout.toolslibrary_ptr_header, this, false) as TextView

    init {
        headerView = headerText
        // The header starts on the pull text, and any unknown status also falls back to that text.
        onHeaderStatus(STATUS_PULL)
    }

    override fun onHeaderStatus(status: Int) {
        headerText.setText(
            when (status) {
                STATUS_RELEASE -> R.string.toolslibrary_ptr_release
                STATUS_REFRESHING -> R.string.toolslibrary_ptr_refreshing
                STATUS_COMPLETE -> R.string.toolslibrary_ptr_complete
                else -> R.string.toolslibrary_ptr_pull
            }
        )
    }
}
