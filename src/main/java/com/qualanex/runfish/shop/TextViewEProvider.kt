/*
 * Returns a TextView from the binding holder, found by a fixed numeric id.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.drake.brv.BindingAdapter

private fun getGoodsDescTv(holder: BindingAdapter.BindingViewHolder): TextView =
    holder.findView<TextView>(2131296960)
