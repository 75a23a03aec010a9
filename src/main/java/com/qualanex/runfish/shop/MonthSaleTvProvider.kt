/*
 * Finds the monthSaleTv TextView in a BRV binding view holder and returns it.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.qualanex.runfish.R

private fun getMonthSaleTv(holder: BindingAdapter.BindingViewHolder): TextView =
    holder.findView<TextView>(R.id.monthSaleTv)
