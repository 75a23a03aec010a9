/*
 * Shows each ordered goods line as one shop_order_goods_item row in a nested full-height list.
 * onBind hands every row to bindGoodsItem, which fills the picture, name, price and quantity from
 * the item and makes the row open that goods' detail screen. Views are looked up from the row's
 * view holder each time a row is bound.
 */
package com.qualanex.runfish.order.ui

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.shop.GoodsDetailActivity
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage

class OrderGoodsAdapter(
    list: List<OrderGoodsList>
) : NestFullListViewAdapter<OrderGoodsList>(R.layout.shop_order_goods_item, list) {

    override fun onBind(p: Int, item: OrderGoodsList, viewHolder: NestFullViewHolder) {
        // Binding lives in a separate public method, so code holding an item and a view holder can
        // fill a row the same way.
        bindGoodsItem(p, item, viewHolder)
    }

    fun bindGoodsItem(p: Int, item: OrderGoodsList, viewHolder: NestFullViewHolder) {
        val goodsAvatarImg by lazy { viewHolder.getView<ImageView>(R.id.goodsAvatarIv) }
        val goodsNameTv by lazy { viewHolder.getView<TextView>(R.id.goodsNameTv) }
        val priceTv by lazy { viewHolder.getView<TextView>(R.id.priceTv) }
        val shopNumberTv by lazy { viewHolder.getView<TextView>(R.id.shopNumberTv) }
        val clickView by lazy { viewHolder.getView<LinearLayout>(R.id.clickView) }

        // The whole row is the click target; it uses the row view's context and the item's
        // goods_id to start the detail screen.
        clickView.setOnClickListener {
            GoodsDetailActivity.start(viewHolder.convertView.context, item.goods_id)
        }

        // Draws the image with rounded corners and shows default_image_360_360 as the placeholder.
        goodsAvatarImg.loadRoundImage(
            item.image,
            R.drawable.default_image_360_360,
            10
        )

        goodsNameTv.text = item.goods_name
        priceTv.text = item.price
        // Quantity gets an "x" prefix, so a goods_num of 3 shows as "x3".
        shopNumberTv.text = "x${item.goods_num}"
    }
}
