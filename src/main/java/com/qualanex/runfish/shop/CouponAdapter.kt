/*
 * Lists shop coupons in a RecyclerView, one shop_home_coupon_item row per coupon, each showing its
 * full_money and cut_money values in a single label.
 */
package com.qualanex.runfish.shop

import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.ShopCoupon
import com.qualanex.runfish.bean.shop.ShopHomeGoodsBean
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class CouponAdapter(val bean: ShopHomeGoodsBean, list: List<ShopCoupon>) : RecyclerAdapter<ShopCoupon>(list) {

    /**
     * With full_money 100 and cut_money 10, the label reads "满100 - 10".
     */
    override fun RecyclerViewHolder.bindData(item: ShopCoupon, position: Int) {
        (getView(R.id.couponTv) as TextView).text =
            "满${item.full_money} - ${item.cut_money}"
    }

    /**
     * Every item type maps to the same coupon row layout.
     */
    override fun getLayoutIdByType(itemViewType: Int): Int = R.layout.shop_home_coupon_item
}
