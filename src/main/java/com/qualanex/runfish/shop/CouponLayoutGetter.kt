/*
 * Fetches the getCouponLl view of a row holder as a LinearLayout, looking it up on every call.
 */
package com.qualanex.runfish.shop

import android.widget.LinearLayout
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class CouponLayoutGetter(private val holder: RecyclerViewHolder) : () -> LinearLayout {
    override fun invoke(): LinearLayout = holder.getView(R.id.getCouponLl) as LinearLayout
}
