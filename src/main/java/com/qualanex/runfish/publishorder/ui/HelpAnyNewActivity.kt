/*
 * Service-task publishing screen that adds start-address picking to the cost dialog seen in
 * HelpAnyActivity. bindListeners fills the start label and coordinates from AppUtils2.getLocation,
 * reads a goods type from the intent and wires the cost, address and fee-rule clicks.
 * pickStartAddress opens HelpPaiAddressActivity with request code 9. onActivityResult takes the
 * chosen AddressBean back into the start point, labels and pre-order, then submits it with
 * promoActivityId.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qualanex.runfish.R
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.TaskCostNewDialog
import com.solrebex.toolslibrary.utils.ActivityUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class HelpAnyNewActivity : HelpBaseActivity() {

    private val taskCostNewDialog = TaskCostNewDialog()
    override fun bindListeners() {
        super.bindListeners()
        Log.e("Pty_Activity","activity enter ==> "+javaClass.getName())
        findViewById<LinearLayoutCompat>(R.id.llCost).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                taskCostNewDialog.show(supportFragmentManager,taskCostNewDialog.javaClass.name)
            }
        })
        llAddressStart.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                pickStartAddress()
            }
        })

        // goodsType is set on the pre-order only when the extra is non-empty, and it must then be
        // a whole number for toInt.
        val goodsType = intent.getStringExtra("goodsType")
        Log.d("AppDebug", "HelpWanNewActivity 选择的任务类型 " + goodsType);
        if (!TextUtils.isEmpty(goodsType)){
            publishOrderViewModel.reqPreOrder.goodsType=goodsType.toInt()
        }
        // The stored location seeds the start label and startAddressText until the user picks
        // another address.
        val addressBean = AppUtils2.getLocation()
        findViewById<TextView>(R.id.tvAddressStart).text = addressBean.address
        startAddressText = addressBean.address
        // Latitude is kept in startLat and longitude in startLng.
        // pickStartAddress sends them as the "lat" and "lng" extras.
        startLat = addressBean.location.latitude.toString()
        startLng = addressBean.location.longitude.toString()

        findViewById<ImageView>(R.id.feeRoleIv).setOnClickListener {
            val intent = Intent(this, ArticleActivity::class.java)
            intent.putExtra("ArticleName", "billing_rules")
            startActivity(intent)
        }
    }


    /**
     * Sends the current start address and coordinates to the picker with Type 8. The phone comes
     * from tvContactEnd, which onActivityResult fills with the last chosen address's phone. If
     * that field is empty, an empty string is sent.
     */
    private fun pickStartAddress(){
        val intent=Intent(this,HelpPaiAddressActivity::class.java)
        intent.putExtra("Type", 8)
        var contactPhone = findViewById<TextView>(R.id.tvContactEnd).getText().toString();
        if (!TextUtils.isEmpty(contactPhone)) {
            intent.putExtra("phone", contactPhone);
        } else {
            intent.putExtra("phone", "");
        }
        intent.putExtra("address", startAddressText);
        intent.putExtra("lat", startLat);
        intent.putExtra("lng", startLng);
        // Request code 9 is the one onActivityResult handles.
        startActivityForResult(intent, 9)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 9) {
            // With no result intent, none of the start data is changed.
            if (intent == null) return
            // The "Bean" extra is read twice: once into the inherited startAddress and once into a
            // local AddressBean used below. Its lat and lng must parse as numbers.
            startAddress = intent.getParcelableExtra("Bean")
            val addressBean = intent.getParcelableExtra<AddressBean>("Bean");//获取到的地址
             locating = true
            startPoint = LatLng(addressBean.lat.toDouble(), addressBean.lng.toDouble())
            findViewById<TextView>(R.id.tvAddressStart).text = addressBean.place
            findViewById<TextView>(R.id.tvAddressStart).visibility = View.VISIBLE
            startAddressText = addressBean.address
            startLat = addressBean.lat.toString()
            startLng = addressBean.lng.toString()
            findViewById<TextView>(R.id.tvContactEnd).text = "${addressBean.phone}"
           drawStartMarker()
            // deliverId is set before submitPreOrder so the request carries the chosen address.
            // promoActivityId is passed as the activity id.
            publishOrderViewModel.reqPreOrder.deliverId=addressBean.id
            publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
            // As in HelpAnyActivity's request 1 branch, coupons are enabled and then the start
            // marker is redrawn.
            isCouponEnabled = true
            drawStartMarker()
        }
    }

    override fun loadInitialData() {
        // The start point from PosStart is drawn before the base class loads its data.
        startPoint = intent.getParcelableExtra<LatLng>("PosStart")
        drawStartMarker()
        super.loadInitialData()
    }
    override fun setupDialogs() {
        super.setupDialogs()
        taskCostNewDialog.setData("服务费用","请输入服务费金额（元）",object :InputValidator{
            override fun validate(input: String): InputValidator.ValidationResult? = null
            override fun reset() {
                // The keyboard is hidden first, so it closes even if the text below is not a number.
                ActivityUtils.hideSoftInput(this@HelpAnyNewActivity)
                findViewById<TextView>(R.id.tvCost).text = taskCostNewDialog.getInputText()
                // validate accepts every input, so non-numeric text is not submitted. tvCost has
                // already been updated by then.
                publishOrderViewModel.reqPreOrder.service_fee = taskCostNewDialog.getInputText().toDoubleOrNull() ?: return
                // Unlike the address path, this submit passes no activity id.
                publishOrderViewModel.submitPreOrder()
            }
        })
    }
    override fun getOrderState(): Int = 5
    override fun onLocationChanged(tencentLocation: TencentLocation?, i: Int, s: String?) {}
    override fun onStatusUpdate(s: String?, i: Int, s1: String?) {}
    override fun getLayoutId(): Int  = R.layout.activity_help_any_new
}
