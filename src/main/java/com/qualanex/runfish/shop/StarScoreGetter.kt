/*
 * Fetches the starScoreTv view from a row holder as a TextView on every call.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class StarScoreGetter(private val holder: RecyclerViewHolder) : () -> TextView {
    override fun invoke(): TextView = holder.getView(R.id.starScoreTv) as TextView
}
