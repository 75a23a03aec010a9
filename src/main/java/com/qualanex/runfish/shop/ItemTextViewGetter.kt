/*
 * Returns the view at a fixed numeric id in a row holder, cast to TextView.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class ItemTextViewGetter(private val holder: RecyclerViewHolder) : () -> TextView {
    override fun invoke(): TextView = holder.getView(2131296646) as TextView
}
