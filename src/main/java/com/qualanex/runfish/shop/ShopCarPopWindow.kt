/*
 * Shows the saved cart goods of one shop in a bottom popup, reading them from the Room database by
 * shop id when the popup is created. Each row is bound with the item price, the subsidy and the
 * purchase limit, and gets a click handler and an add button. The clear action deletes that shop's
 * rows after the user confirms. Later lists arrive through setGoodsList, which also closes the
 * popup once the list is empty.
 */
package com.qualanex.runfish.shop

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.lxj.xpopup.core.BottomPopupView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.bean.shop.ShopGood
import com.qualanex.runfish.image.bindShopListener
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.widget.AnimShopButton
import com.solrebex.toolslibrary.utils.MathUtils
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.widget.dialog.TipDialog

/**
 * shopid scopes every database query and delete here; fragmentManager is needed only to show the
 * clear confirmation dialog.
 */
class ShopCarPopWindow(
        context: Context,
        val parent: ViewGroup,
        val endView: View,
        val shopid: String, var fragmentManager: FragmentManager
) : BottomPopupView(context) {
    override fun getImplLayoutId() = R.layout.shop_car_pop

    /**
     * Lazy, so each lookup waits until first use; the first reads happen only after super.onCreate()
     * returns.
     */
    val nestListView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.nestRv) }
    val clearTv: TextView by lazy { findViewById<TextView>(R.id.clearTv) }
    val parentRl: RelativeLayout by lazy { findViewById<RelativeLayout>(R.id.parentRl) }
    override fun onCreate() {
        super.onCreate()
        nestListView.linear().setup {
            addType<GoodsEntity>(R.layout.shop_detail_goods_item)
            // The initial rows are a one-time DAO query made during onCreate; after that the list
            // changes only through setGoodsList.
            models = DataBase.getInstance(this@ShopCarPopWindow.context).goodsDao().queryByShopId(shopid)
            onBind {
                // These lazy delegates are created anew on each bind, so each view lookup runs per
                // bound row, and only for views the block actually touches.
                val goodsAvatarIv: ImageView by lazy { findView<ImageView>(R.id.goodsAvatarIv) }
                val goodsIv: ImageView by lazy { findView<ImageView>(R.id.goodsIv) }
                val nameTv: TextView by lazy { findView<TextView>(R.id.nameTv) }
                val monthSaleTv: TextView by lazy { findView<TextView>(R.id.monthSaleTv) }
                val limitTv: TextView by lazy { findView<TextView>(R.id.limitTv) }
                val subsidyTv: TextView by lazy { findView<TextView>(R.id.subsidyTv) }
                val currentPriceTv: TextView by lazy { findView<TextView>(R.id.currentPriceTv) }
                val orginalPriceTv: TextView by lazy { findView<TextView>(R.id.orginalPriceTv) }
                val shopAddBtn: AnimShopButton by lazy { findView<AnimShopButton>(R.id.shopAddBtn) }
                val itemView: View = findView<View>(R.id.itemView)
                val entity: GoodsEntity = getModel<GoodsEntity>()
                goodsAvatarIv.loadRoundImage(entity.image, R.drawable.default_image_360_360, 10)
                nameTv.text = entity.goods_name
                currentPriceTv.text = entity.price
                monthSaleTv.text = "月销${entity.sales_num}"
                // A limit of zero or less hides the label, so a pt_buy_limit of 3 shows the label
                // with 3 and 0 hides it.
                if (entity.pt_buy_limit > 0){
                    limitTv.visibility = View.VISIBLE
                    limitTv.text = "限购${entity.pt_buy_limit}份"
                }
                else{
                    limitTv.visibility = View.GONE
                }
                // The original-price label always shows the full price, even when the current
                // price below is reduced.
                orginalPriceTv.text = "原价：¥${entity.price}"
                // A subsidy above zero swaps the current price for the reduced value and shows the
                // subsidy label; otherwise the full price is shown and the label is hidden.
                if (entity.bt_money>0) {
                    // price after subtracting the subsidy, two decimals
                    currentPriceTv.text =
                            MathUtils.subtract(entity.price, entity.bt_money.toString(), 2)
                    subsidyTv.visibility = View.VISIBLE
                    subsidyTv.text = "已补¥${entity.bt_money}"
                }else{
                    currentPriceTv.text = entity.price.toString()
                    subsidyTv.visibility = View.GONE
                }
                itemView.setOnClickListener {
                    GoodsDetailNewActivity.launch(context, entity.id)
                }
                // The row's fields are repacked into a ShopGood and passed, with the shop id,
                // parent, goodsIv and endView, to the add button's listener.
                shopAddBtn.bindShopListener(this@ShopCarPopWindow.context, ShopGood(entity.id, entity.goods_name, entity.image, entity.price, bt_money = entity.bt_money, cateId = entity.cateId), shopid, parent, goodsIv, endView)

            }
        }
        // Nothing is deleted unless the user confirms; the visible list is not refreshed in this
        // handler.
        clearTv.setOnClickListener {
            TipDialog.newInstance("确定清空所有商品吗?").setListener {
                onConfirm {
                    DataBase.getInstance(this@ShopCarPopWindow.context).goodsDao().deleteByShopId(shopid)
                }
            }.show(fragmentManager)
        }
    }

    override fun onShow() {
        super.onShow()
    }


    fun setGoodsList(list: List<GoodsEntity>) {
        // close the popup shortly after the cart becomes empty
        if (list.isEmpty()) nestListView.postDelayed({
            dismiss()
        }, 100)
        // The new list is applied at once, so an empty list is shown during the 100 ms before the
        // popup closes.
        nestListView.models = list
    }
}
