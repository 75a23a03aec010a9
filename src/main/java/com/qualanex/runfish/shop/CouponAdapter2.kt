/*
 * Shows a list of shop coupons, each in the same row layout. The row's text is built from the
 * coupon's full and cut amounts.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.ShopCoupon
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class CouponAdapter2(list: List<ShopCoupon>) : RecyclerAdapter<ShopCoupon>(list) {
    override fun getLayoutIdByType(position: Int): Int {
        return R.layout.shop_full_cut_item
    }

    override fun RecyclerViewHolder.bindData(item: ShopCoupon, position: Int) {
        bindCoupon(this, item, position)
    }

    protected fun bindCoupon(holder: RecyclerViewHolder, item: ShopCoupon, position: Int) {
        (holder.getView(R.id.fullCutTv) as TextView).text =
            "满" + item.full_money + " 减 " + item.cut_money
    }
}
