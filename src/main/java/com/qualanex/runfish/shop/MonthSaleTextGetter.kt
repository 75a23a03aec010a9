/*
 * Fetches the monthSaleTv view from a row holder as a TextView, looking it up again on each call.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class MonthSaleTextGetter(private val holder: RecyclerViewHolder) : () -> TextView {
    override fun invoke(): TextView = holder.getView(R.id.monthSaleTv) as TextView
}
