/*
 * Retrieves the priceTipTv TextView from the given BRV binding view holder.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.qualanex.runfish.R

private fun getPriceTipTv(holder: BindingAdapter.BindingViewHolder): TextView =
    holder.findView<TextView>(R.id.priceTipTv)
