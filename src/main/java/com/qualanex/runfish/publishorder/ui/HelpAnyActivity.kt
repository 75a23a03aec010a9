/*
 * Service-task publishing screen built on HelpBaseActivity that adds a cost dialog, opened from
 * llCost. The start point comes from the "PosStart" extra and is drawn before the base class loads
 * its data. The amount typed into the dialog is shown in tvCost, copied into the pre-order's
 * service_fee and submitted.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qualanex.runfish.R
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.TaskCostDialog
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class HelpAnyActivity : HelpBaseActivity() {

    /**
     * There is one dialog per activity. setupDialogs gives it its title, hint and callback, and a
     * click on llCost shows it.
     */
    private val taskCostDialog = TaskCostDialog()

    override fun bindListeners() {
        super.bindListeners()
        findViewById<LinearLayoutCompat>(R.id.llCost).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                taskCostDialog.show(supportFragmentManager,taskCostDialog.javaClass.name)
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any return with request code 1, whatever its result code, enables coupons and redraws
        // the start marker.
        if (requestCode == 1){
            isCouponEnabled = true
            drawStartMarker()
        }

    }

    override fun loadInitialData() {
        startPoint = intent.getParcelableExtra<LatLng>("PosStart")
        drawStartMarker()
        super.loadInitialData()
    }
    override fun setupDialogs() {
        super.setupDialogs()
        taskCostDialog.setData("服务费用","请输入服务费金额（元）",object :InputValidator{
            override fun validate(input: String): InputValidator.ValidationResult? = null
            override fun reset() {
                findViewById<TextView>(R.id.tvCost).text = taskCostDialog.getInputText()
                // validate accepts every input, so empty or non-numeric text is not submitted
                // here. The label above is updated before that.
                publishOrderViewModel.reqPreOrder.service_fee = taskCostDialog.getInputText().toDoubleOrNull() ?: return
                // Submits with no activity id, unlike the start-address path in
                // HelpAnyNewActivity.
                publishOrderViewModel.submitPreOrder()
            }
        })
    }
    override fun getOrderState(): Int = 5
    override fun onLocationChanged(tencentLocation: TencentLocation?, i: Int, s: String?) {}
    override fun onStatusUpdate(s: String?, i: Int, s1: String?) {}
    override fun getLayoutId(): Int  = R.layout.activity_help_any
}
