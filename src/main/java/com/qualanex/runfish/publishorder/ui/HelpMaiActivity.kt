/*
 * Drives the buy-for-me order form: the delivery point from the "PosEnd" extra is the map's end,
 * and the user picks between two modes. A chosen buy address (flAddressBuy) draws a start marker,
 * may plan a route and sends its id as deliverId; nearby-buyer mode (flAddressNearby) leaves only
 * the end marker and sends no deliverId. Goods price and tip come from two dialogs whose reset()
 * callbacks write good_price and service_fee into the shared reqPreOrder. Mode switches and parsed
 * amounts resubmit the pre-order, while picker results only redraw markers and may replan the
 * route.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qualanex.runfish.R
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.TaskCostDialog
import com.qualanex.runfish.widget.dialog.TipInputCostDialog
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 * 帮我买 Activity
 */
class HelpMaiActivity : HelpBaseActivity() {
    private val className = HelpMaiActivity::class.java.name
    private val taskCostDialog = TaskCostDialog()
    private val tipInputCostDialog = TipInputCostDialog()
    override fun getLayoutId(): Int = R.layout.activity_help_mai
    
    override fun loadInitialData() {
        /**
         * 1，初始化地图位置
         */
        val endLatLng = intent.getParcelableExtra<LatLng?>("PosEnd")
        // The end point and its marker are set before the base loading runs; a missing extra
        // leaves endPoint null.
        endPoint = endLatLng
        drawEndMarker()
        super.loadInitialData()
    }
    
    override fun bindListeners() {
        super.bindListeners()
        
        findViewById<LinearLayoutCompat>(R.id.llPrice).setOnClickListener {
            taskCostDialog.show(supportFragmentManager, taskCostDialog::class.java.name)
        }
        findViewById<LinearLayoutCompat>(R.id.llTip).setOnClickListener {
            tipInputCostDialog.show(supportFragmentManager, tipInputCostDialog::class.java.name)
        }
        // Only the frame's selected state is set at start, so the check icons and tvUsualStart
        // keep their layout defaults until updateAddressViews runs.
        findViewById<FrameLayout>(R.id.flAddressBuy).isSelected = true
        findViewById<FrameLayout>(R.id.flAddressBuy).setOnClickListener {
            isUsualSelectionEnabled = false
            drawStartMarker()
            // The coupon is kept only when a route can be planned, with locating and followUser
            // both true; otherwise it is cleared.
            if (locating && followUser) {
                isCouponEnabled = true
                planRoute()
            } else {
                clearCoupon()
            }
            updateAddressViews(true)
            val startAddress = findViewById<TextView>(R.id.tvContactStart)
            // With no startAddress the label shows a prompt to pick the purchase address, and
            // deliverId below becomes null, as in nearby mode.
            startAddress.text = (if (this@HelpMaiActivity.startAddress == null) "请选择购买地址" else this@HelpMaiActivity.startAddress?.place)
            publishOrderViewModel.reqPreOrder
                .apply {
                    deliverId = this@HelpMaiActivity.startAddress?.id
                }
            publishOrderViewModel.submitPreOrder()
        }
        findViewById<FrameLayout>(R.id.flAddressNearby).setOnClickListener {
            startNearbyBuyer()
        }
    }
    
    private fun startNearbyBuyer() {
        isUsualSelectionEnabled = true
        
        // Clearing all overlays drops the start marker and any planned route, so only the end
        // marker is redrawn; the coupon survives only when followUser is true.
        tencentMap.clearAllOverlays()
        drawEndMarker()
        updateAddressViews(false)
        
        val startAddress = findViewById<TextView>(R.id.tvContactStart)
        startAddress.text = "请确认附近3公里内有您需要的商品"
        if (this.followUser) isCouponEnabled = true else clearCoupon()
        publishOrderViewModel.reqPreOrder.deliverId = null
        publishOrderViewModel.submitPreOrder()
        
    }
    
    /**
     * Keeps the two mode frames in opposite selected states; for example isBuy = false selects
     * flAddressNearby, shows ivChooseNearby and hides ivChooseBuy and tvUsualStart.
     */
    private fun updateAddressViews(isBuy: Boolean) {
        findViewById<FrameLayout>(R.id.flAddressNearby).isSelected = !isBuy
        findViewById<FrameLayout>(R.id.flAddressBuy).isSelected = isBuy
        findViewById<ImageView>(R.id.ivChooseNearby).visibility = if (isBuy) View.GONE else View.VISIBLE
        findViewById<ImageView>(R.id.ivChooseBuy).visibility = if (isBuy) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.tvUsualStart).visibility = if (isBuy) View.VISIBLE else View.GONE
    }
    
    override fun setupDialogs() {
        super.setupDialogs()
        
        /**
         * 1，花费
         */
        taskCostDialog.setData("商品费用",
            "请输入商品金额（元）",
            object : InputValidator {
                override fun validate(input: String): InputValidator.ValidationResult? {
                    return null
                }
                
                override fun reset() {
                    // The label updates before parsing: "abc" is shown while good_price keeps its
                    // old value and nothing is submitted, whereas "12.5" sets good_price to 12.5
                    // and resubmits.
                    findViewById<TextView>(R.id.tvPrice).text = taskCostDialog.getInputText()
                    /**
                     * 2，预下单
                     */
                    publishOrderViewModel.reqPreOrder.good_price = taskCostDialog.getInputText().toDoubleOrNull() ?: return
                    publishOrderViewModel.submitPreOrder()
                }
            })
        /**
         * 2，小费
         */
        tipInputCostDialog.setup("小费", "请输入小费金额（元）", object : InputValidator {
            override fun validate(input: String): InputValidator.ValidationResult? {
                return null
            }
            
            override fun reset() {
                // A tip of "0" clears the label, resets service_fee to zero and resubmits the
                // pre-order.
                if (tipInputCostDialog.getInputText()=="0"){
                    findViewById<TextView>(R.id.tvTip).text = ""
                    publishOrderViewModel.reqPreOrder.service_fee = 0.0
                    publishOrderViewModel.submitPreOrder()
                }else{
                    // Any text other than exactly "0" lands here: "5" sets service_fee to 5.0 and
                    // resubmits, while non-numeric text is only shown and leaves service_fee
                    // unchanged.
                    findViewById<TextView>(R.id.tvTip).text = tipInputCostDialog.getInputText()
                    publishOrderViewModel.reqPreOrder.service_fee = tipInputCostDialog.getInputText().toDoubleOrNull() ?: return
                    publishOrderViewModel.submitPreOrder()

                }
            }
        })
    }
    
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
    }
    
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }
    
    /**
     * 页面跳转回来的地址处理
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 concerns the start address; with no startAddress nothing happens, and the
        // coupon is re-enabled only in buy mode and only when a route can be planned.
        if (requestCode == 1) {
            if (startAddress == null) {
                return
            }
            drawStartMarker()
            if (this.locating && this.followUser) {
                if (findViewById<FrameLayout>(R.id.flAddressBuy).isSelected) isCouponEnabled = true
                planRoute()
            }
        }
        // Request 2 concerns the end address: nearby mode always re-enables the coupon, and with
        // locating and followUser both true the coupon is enabled and the route replanned in
        // either mode.
        if (requestCode == 2) {
            if (endAddress == null) {
                return
            }
            drawEndMarker()
            if (findViewById<FrameLayout>(R.id.flAddressNearby).isSelected) isCouponEnabled = true
            if (this.locating && this.followUser) {
                isCouponEnabled = true
                planRoute()
            }
        }
    }
    
    override fun getOrderState(): Int {
        return 3
    }
}
