/*
 * Returns the TextView with id cateNameTv from a BRV binding view holder.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.qualanex.runfish.R

private fun getCateNameTv(holder: BindingAdapter.BindingViewHolder): TextView =
    holder.findView<TextView>(R.id.cateNameTv)
