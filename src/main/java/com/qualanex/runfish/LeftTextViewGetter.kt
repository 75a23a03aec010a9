/*
 * On each call, looks up left_tv in the held view holder and casts it to TextView.
 */
package com.qualanex.runfish

import android.widget.TextView
import com.solrebex.toolslibrary.base.RecyclerViewHolder

internal class LeftTextViewGetter(
    private val holder: RecyclerViewHolder) : () -> TextView {
    override fun invoke(): TextView {
        return holder.getView(R.id.left_tv) as TextView
    }
}
