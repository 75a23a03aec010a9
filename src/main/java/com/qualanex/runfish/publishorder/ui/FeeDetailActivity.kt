/*
 * Shows the fee breakdown of one order beside a map of its route. initMap reads the intent extras
 * into source, type, preOrder and the inherited start and end points. setupToolbar then fills the
 * fee rows and calls refreshMapState to draw the map. type picks which fee rows become visible,
 * and source decides whether the end marker gets a custom info window with the order's distance
 * and arrival time.
 */
package com.qualanex.runfish.publishorder.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.bean.ResPreOrder
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker

class FeeDetailActivity : BaseMapActivity() {
    private val className = FeeDetailActivity::class.java.name
    /**
     * Only SOURCE_SHOW_INFO (1) makes bindInfoWindowAdapter install the adapter. Any other value,
     * including the default 2, leaves the adapter unset.
     */
    private var source = SOURCE_DEFAULT
    /**
     * Picks the fee rows in bindFeeViews and is returned by getOrderState. It is 2 when the "Type"
     * extra is missing.
     */
    private var type = 2
    private var preOrder: ResPreOrder? = null
    /**
     * Inflated on the first getInfoWindow call and then reused, so the distance and time texts are
     * written only that first time.
     */
    private var infoWindowView: View? = null
    private var distanceView:TextView ?=null
    private var timeView:TextView ?=null

    override fun initMap(savedInstanceState: Bundle?) {
        super.initMap(savedInstanceState)
        Log.e("Pty_Activity","activity enter ==> "+javaClass.getName())
        // readIntentExtras must run first, because setupToolbar goes on to bind the fee views and
        // draw the map from the fields it fills.
        readIntentExtras()
        setupToolbar()
    }

    private fun readIntentExtras() {
        source = intent.getIntExtra("Source", SOURCE_DEFAULT)
        type = intent.getIntExtra("Type", 2)
        preOrder = intent.getParcelableExtra("Bean")
        startPoint = intent.getParcelableExtra<LatLng>("PosStart")
        val startAddress = preOrder?.firstAddress
        if (startAddress != null) {
            if (startAddress.lat.length > 0 && startAddress.lng.length > 0)
                startPoint = LatLng(startAddress.lat.toDouble(), startAddress.lng.toDouble())
        }
        // The end point has no intent fallback and is set only from the order's last address.
        val endAddress = preOrder?.lastAddress
        if (endAddress != null) {
            if (endAddress.lat.length > 0 && endAddress.lng.length > 0)
                endPoint = LatLng(endAddress.lat.toDouble(), endAddress.lng.toDouble())
        }

    }

    override fun getOrderState(): Int = type

    fun onMapReady() {}

    override fun onLocationChanged(tencentLocation: TencentLocation?, i: Int, s: String?) {}

    override fun onStatusUpdate(s: String?, i: Int, s1: String?) {}

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar).elevation = 0f
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        bindFeeViews()
        refreshMapState()
    }


    /**
     * Chooses what the map shows from the points that are known. With both points, the adapter is
     * bound before the route is planned. With only one point, only that marker is drawn. With
     * neither, drawStartMarker is called, as in the start-only case.
     */
    private fun refreshMapState() {
        when {
            startPoint != null && endPoint != null -> {
                bindInfoWindowAdapter()
                planRoute()
            }
            startPoint != null ->   drawStartMarker()

            endPoint != null -> drawEndMarker()

            else -> drawStartMarker()
        }
    }

    private fun bindInfoWindowAdapter(){
        if (source ==SOURCE_SHOW_INFO){
            tencentMap.setInfoWindowAdapter(object : TencentMap.InfoWindowAdapter{
                override fun getInfoWindow(p0: Marker?): View? {
                    if (infoWindowView==null){
                        infoWindowView = View.inflate(this@FeeDetailActivity,R.layout.map_info_order_new,null)
                        distanceView  =infoWindowView!!.findViewById(R.id.tvInfoDistance)
                        timeView  =infoWindowView!!.findViewById(R.id.tvInfoTime)
                        distanceView?.text = "订单距离${preOrder?.distance}公里"
                        timeView?.text = "预计${preOrder?.arrive_time}前送达"
                    }
                   return infoWindowView
                }

                override fun getInfoContents(p0: Marker?): View? {
                    return null
                }

            })
        }

    }

    override fun drawEndMarker() {
        super.drawEndMarker()
        // The end marker's window opens by itself only for the info-window source with both points
        // set, which is the case where refreshMapState bound the adapter.
        if (source == SOURCE_SHOW_INFO && startPoint != null && endPoint != null) endMarker?.showInfoWindow()
    }

    /**
     * Reveals fee rows by type. Types 1 and 2 show distance and freight, and type 3 adds goods
     * price and service fee. Type 4 shows pay_rider_fee as the basic fee, and type 5 shows it as
     * the service fee. A row is made visible only for a non-zero amount. For example, type 3 with
     * pay_rider_fee 0.0 and good_price 12.5 leaves the freight row as the layout has it and shows
     * 12.5元 in the goods row.
     */
    private fun bindFeeViews() {
        when (type) {
            1, 2 -> preOrder?.let {
                findViewById<LinearLayout>(R.id.llDistance).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDistance).text = "${it.distance}公里"
                if (it.pay_rider_fee != 0.00) {
                    findViewById<LinearLayout>(R.id.llFreight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvFreight).text = "${it.pay_rider_fee}元"
                }
            }
            3 -> preOrder?.let {
                findViewById<LinearLayout>(R.id.llDistance).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDistance).text = "${it.distance}公里"
                if (it.pay_rider_fee != 0.00) {
                    findViewById<LinearLayout>(R.id.llFreight).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvFreight).text = "${it.pay_rider_fee}元"
                }
                if (it.good_price != 0.00) {
                    findViewById<LinearLayout>(R.id.llGoodsFee).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvGoodsFee).text = "${it.good_price}元"
                }

                if (it.service_fee.toDouble() != 0.00) {
                    findViewById<LinearLayout>(R.id.llGoodsTip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvGoodsTip).text = "${it.service_fee}元"
                }
            }
            4 -> preOrder?.let {
                if (it.pay_rider_fee != 0.00) {
                    findViewById<LinearLayout>(R.id.llBasicFee).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvBasicFee).text = "${it.pay_rider_fee}元"
                }
            }
            5 -> preOrder?.let {
                if (it.pay_rider_fee != 0.00) {
                    findViewById<LinearLayout>(R.id.llServiceFee).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tvServiceFee).text = "${it.pay_rider_fee}元"
                }
            }
            else -> {
            }
        }

        // Total and coupon amounts are written for every type, including unknown ones, whenever
        // preOrder is present.
        preOrder?.let {
            findViewById<TextView>(R.id.tvTotalCost).text = "${it.money}元"
            findViewById<TextView>(R.id.tvCoupon).text = "${it.coupon_money}元"
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_fee_detail

    companion object {
        /**
         * Lets other classes get the value to send as the "Source" extra to turn on the info
         * window, while the constant itself stays private.
         */
        fun getSourceShowInfo(): Int= SOURCE_SHOW_INFO

        private val SOURCE_SHOW_INFO = 1
        private val SOURCE_DEFAULT = 2
    }


}
