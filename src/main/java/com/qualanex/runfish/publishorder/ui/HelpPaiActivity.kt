/*
 * Drives the queue-for-me order form, where only a start point, taken from the "PosStart" extra,
 * is drawn on the map. loadInitialData() seeds spend_time before the base loading runs, and the
 * duration dialog opened from llQueue replaces that value and resubmits the pre-order through the
 * callback installed in setupDialogs().
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qualanex.runfish.R
import com.qualanex.runfish.widget.dialog.ResultListener
import com.qualanex.runfish.widget.dialog.TaskDurationDialog
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

/**
 * 帮我排队 Activity
 */
class HelpPaiActivity : HelpBaseActivity() {
    private val className = "javaClass"
    private val taskDurationDialog = TaskDurationDialog()
    
    override fun getOrderState(): Int = 4
    override fun getLayoutId(): Int = R.layout.activity_help_pai
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {
    
    }
    
    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 re-enables the coupon and redraws the start marker without checking resultCode
        // or data, so a cancelled pick runs it too.
        if (requestCode == 1) {
            isCouponEnabled = true
            drawStartMarker()
        }
    }
    
    override fun loadInitialData() {
        /**
         * 1，初始化地图位置
         */
        val centerCameraStart = intent.getParcelableExtra<LatLng?>("PosStart")
        startPoint = centerCameraStart
        
        /**
         * 2，预下单默认时长 60
         */
        publishOrderViewModel.reqPreOrder.spend_time = 60
        drawStartMarker()
        super.loadInitialData()
    }
    
    override fun bindListeners() {
        super.bindListeners()
        findViewById<LinearLayoutCompat>(R.id.llQueue).setOnClickListener {
            taskDurationDialog.show(supportFragmentManager, taskDurationDialog::class.java.name)
        }
    }
    
    override fun setupDialogs() {
        super.setupDialogs()
        
        taskDurationDialog.setCallback(object :ResultListener{
            // Only spendTime reaches the request; spendTimeText is just displayed and isUrgent is
            // ignored.
            override fun onResult(spendTime: Int, spendTimeText: String, isUrgent: Boolean) {
                findViewById<TextView>(R.id.tvQueue).text=spendTimeText
                publishOrderViewModel.reqPreOrder.spend_time=spendTime
                publishOrderViewModel.submitPreOrder()
            }
        })
    }
}
