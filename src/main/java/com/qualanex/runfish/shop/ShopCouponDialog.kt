/*
 * Shows a bottom-anchored dialog that lists shop coupons in a grid and offers to buy the coupon
 * package. The caller passes the coupon list and a listener through setCouponData before the
 * dialog is shown. initView wires the toolbar, the close icon and the buy button, then builds the
 * grid adapter over the same coupons list. onResume fills the summary line from the list's size
 * and the first coupon's price. Tapping buy opens PayCouponActivity with the first coupon's id and
 * price, then closes the dialog.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.bean.ShopCouponBean
import com.qualanex.runfish.widget.dialog.BaseDialogFragment
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder

/**跑腿券包*/
class ShopCouponDialog : BaseDialogFragment(), View.OnClickListener {

    private lateinit var toolbar: Toolbar
    private lateinit var barTitleTv: TextView
    private lateinit var barRightIv: ImageView
    private lateinit var couponInfoTv: TextView
    private lateinit var buyCouponTv: TextView
    private lateinit var nestListView: NestFullGridView
    private lateinit var nestGridAdapter: NestFullAdapter<ShopCouponBean>
    /**
     * The adapter is given this same list object, so coupons added here before initView appear in
     * the grid; only the first entry supplies the purchase price and id.
     */
    private val coupons = mutableListOf<ShopCouponBean>()
    private var callback: OnNumChangeListener? = null
    /**
     * Appends rather than replaces, so calling this twice repeats every coupon and doubles the
     * count shown in onResume.
     */
    fun setCouponData(list: ArrayList<ShopCouponBean>, listener: OnNumChangeListener) {
        coupons.addAll(list)
        callback = listener
        Log.d("examplecorp", "店铺分类 size = ${coupons.size}")
    }

    override fun getLayoutId(): Int {
        return com.qualanex.runfish.R.layout.shop_coupon_dialog
    }

    override fun getStyleResId(): Int {
        return com.qualanex.runfish.R.style.myDialogActivity
    }

    /**
     * Widens the window to the full screen width, lets its height follow the content and pins it
     * to the bottom edge, so the dialog opens as a bottom sheet.
     */
    override fun onStart() {
        val window: Window = dialog!!.window!!
        val attributes: WindowManager.LayoutParams = window.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT //宽度布满全屏
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.BOTTOM//底部
        dialog!!.window!!.setAttributes(attributes)
        super.onStart()
    }

    override fun initView(view: View) {
        toolbar = view.findViewById(R.id.toolbar)
        barTitleTv = view.findViewById(com.qualanex.runfish.R.id.tvBarTitle)
        barRightIv = view.findViewById(com.qualanex.runfish.R.id.ivBarRight)
        couponInfoTv = view.findViewById(com.qualanex.runfish.R.id.coupon_info_tv)
        toolbar.elevation = 0F
        // The 00 alpha byte makes the toolbar background fully transparent.
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.navigationIcon = null

        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        barTitleTv.text = "跑腿券包"
        // With the navigation icon removed, this right-side image is the visible close button.
        barRightIv.visibility = View.VISIBLE
        barRightIv.setImageResource(com.qualanex.runfish.R.drawable.ic_buy_shop_coupon_close)
        barRightIv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        buyCouponTv = view.findViewById(com.qualanex.runfish.R.id.buyCouponTv)
        buyCouponTv.setOnClickListener(this)
        nestListView = view.findViewById(com.qualanex.runfish.R.id.nestListView)
        initAdapter()

    }

    override fun onResume() {
        super.onResume()
        // The summary is set only when coupons exist; with an empty list the layout's own text
        // stays. Example: three coupons whose first price is 9.9 give "购买跑腿券包享3单跑腿费" and
        // "9.9元购买，1单即回本".
        if (coupons.isNotEmpty()) {
            couponInfoTv.text = "购买跑腿券包享${coupons.size}单跑腿费"
            buyCouponTv.text = coupons[0].price.toString() + "元购买，1单即回本"
        }
    }


    private fun initAdapter() {
        // Each grid cell shows the coupon's money and a spending-threshold line; a null bean
        // leaves the cell's views as they are.
        nestGridAdapter = object : NestFullAdapter<ShopCouponBean>(com.qualanex.runfish.R.layout.buy_shop_coupon_item, coupons) {
            override fun onBind(position: Int, bean: ShopCouponBean?, helper: NestFullViewHolder?) {
                var couponValTv: TextView? = helper?.getView(com.qualanex.runfish.R.id.couponValueTv)
                var fullMinusTv: TextView? = helper?.getView(com.qualanex.runfish.R.id.fullMinusTv)
                if (bean != null) {
                    couponValTv!!.text = bean.money
                    // A satisfy value of 0 or below means there is no minimum spend: satisfy 0
                    // shows "无门槛使用", while satisfy 20 shows "满20元可用".
                    if (bean.satisfy.toDouble() <= 0.toDouble()){
                        fullMinusTv!!.text = "无门槛使用"
                    }else{
                        fullMinusTv!!.text = "满${bean.satisfy}元可用"
                    }

                }
            }
        }
        nestListView.setAdapter(nestGridAdapter)
        nestListView.setOnItemClickListener(CouponGridClickListener())
    }

    class CouponGridClickListener : NestFullGridView.OnItemClickListener {
        override fun onItemClick(adapterView: NestFullGridView, view: View, i: Int) {
        }

        override fun onLongItemClick(adapterView: NestFullGridView, view: View, i: Int) {
        }
    }

    /**
     * Only the buy button uses this listener; it sends the first coupon's id as OrderNo and its
     * price as OrderMoney, both as strings, with request code 200.
     */
    override fun onClick(v: View?) {
        if (v!!.getId() == com.qualanex.runfish.R.id.buyCouponTv) {
            var intent:Intent = Intent(v.context,PayCouponActivity::class.java)
            intent.putExtra("OrderNo",coupons[0].id.toString())
            intent.putExtra("OrderMoney",coupons[0].price.toString())
            startActivityForResult(intent,200)
            dismiss()
        }
    }

}
