/*
 * Returns the ConstraintLayout registered under R.id.itemID inside a BRV binding view holder.
 */
package com.qualanex.runfish.shop

import androidx.constraintlayout.widget.ConstraintLayout
import com.drake.brv.BindingAdapter
import com.qualanex.runfish.R

private fun getItemLayout(holder: BindingAdapter.BindingViewHolder): ConstraintLayout =
    holder.findView<ConstraintLayout>(R.id.itemID)
