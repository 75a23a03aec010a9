/*
 * Newer queue-for-me form whose start address is seeded from AppUtils2.getLocation() and replaced
 * through HelpPaiAddressActivity. initMap() fills the start label and the startAddressText,
 * startLat and startLng fields, which both picker launches send as extras, so the picker opens at
 * the current choice. The result for request 9 copies the chosen AddressBean into those fields,
 * the start marker and deliverId, then resubmits the pre-order. The duration dialog writes
 * spend_time and resubmits as well.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.os.Bundle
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
import com.qualanex.runfish.widget.dialog.ResultListener
import com.qualanex.runfish.widget.dialog.TaskDurationDialog
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class HelpPaiNewActivity : HelpBaseActivity() {
	private val className = javaClass.getName()
	private val taskDurationDialog = TaskDurationDialog()

	override fun getOrderState(): Int = 4
	override fun getLayoutId(): Int = R.layout.activity_help_pai_new
	override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {

	}

	override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
	}

	override fun initMap(savedInstanceState: Bundle?) {
		super.initMap(savedInstanceState)
		Log.e("Pty_Activity", "activity enter ==> $className")
		val goodType = intent.getStringExtra("goodsType")
		Log.d("AppLog", "HelpPaiNewActivity 选择的任务类型 $goodType")
		// goodsType must be an integer string when present, since toInt() throws otherwise; a null
		// or empty extra leaves goodsType as it was.
		if (!TextUtils.isEmpty(goodType)) publishOrderViewModel.reqPreOrder.goodsType = goodType!!.toInt()
		val location = AppUtils2.getLocation()
		findViewById<TextView>(R.id.tvAddressStart).text = location.address
		startAddressText = location.address
		// Latitude is stored in startLat and longitude in startLng. They are
		// later sent as the "lat" and "lng" extras.
		startLat = location.location.latitude.toString()
		startLng = location.location.longitude.toString()
		// 费用规则说明 跳转
		findViewById<ImageView>(R.id.feeRoleIv).setOnClickListener {
			Intent(this, ArticleActivity::class.java).apply {
				putExtra("ArticleName", "billing_rules")
				startActivity(this)
			}
		}
	}

	override fun loadInitialData() {
		/**
		 * 1，初始化地图位置
		 */
		startPoint = intent.getParcelableExtra<LatLng?>("PosStart")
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
		llAddressStart.setOnClickListener { pickStartAddress() }
		// The end-address row opens the same picker under request code 2 and only for a logged-in
		// user; if llAddressEnd is null, no listener is set.
		llAddressEnd?.setOnClickListener { startUsualAddress(2) }
		findViewById<LinearLayoutCompat>(R.id.selectAddressLl).setOnClickListener { pickStartAddress() }
	}

	private fun pickStartAddress() {
		Intent(this, HelpPaiAddressActivity::class.java).apply {
			putExtra("Type", 7)
			putExtra("address", startAddressText)
			putExtra("lat", startLat)
			putExtra("lng", startLng)
			startActivityForResult(this, 9)
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (requestCode == 9) {
			// A null result Intent is ignored, but an Intent without a "Bean" extra fails the
			// non-null assertion below.
			if (data == null) return
			startAddress = data.getParcelableExtra("Bean")
			val addressBean = data.getParcelableExtra<AddressBean?>("Bean")!!
			locating = true
			startPoint = LatLng(addressBean.lat.toDouble(), addressBean.lng.toDouble())
			// The label shows the place while startAddressText keeps the full address; the phone
			// goes to tvContactEnd, which startUsualAddress later sends as the "phone" extra.
			findViewById<TextView>(R.id.tvAddressStart).let {
				it.text = addressBean.place
				it.visibility = View.VISIBLE
			}
			startAddressText = addressBean.address
			startLat = addressBean.lat.toString()
			startLng = addressBean.lng.toString()
			findViewById<TextView>(R.id.tvContactEnd).text = addressBean.phone.toString()
			drawStartMarker()
			// The chosen address id must be in deliverId before the pre-order is submitted with
			// the current promo activity id.
			publishOrderViewModel.reqPreOrder.deliverId = addressBean.id
			publishOrderViewModel.submitPreOrder(activityId = promoActivityId)
			isCouponEnabled = true
			drawStartMarker()
		}
	}

	private fun startUsualAddress(tag: Int) {
		if (AppUtils2.isLoggedIn()) {
			Intent(this, HelpPaiAddressActivity::class.java).apply {
				putExtra("Type", 7)
				val phone = findViewById<TextView>(R.id.tvContactEnd).text.toString()
				// An empty contact label sends an empty string rather than leaving the extra out.
				if (!TextUtils.isEmpty(phone)) {
					putExtra("phone", phone)
				} else {
					putExtra("phone", "")

				}
				putExtra("address", startAddressText)
				putExtra("lat", startLat)
				putExtra("lng", startLng)
				startActivityForResult(this, tag)
			}
		}
	}

	override fun setupDialogs() {
		super.setupDialogs()
		// As in HelpPaiActivity, only spendTime reaches the request, and every dialog result
		// resubmits the pre-order.
		taskDurationDialog.setCallback(object : ResultListener {
			override fun onResult(spendTime: Int, spendTimeText: String, isUrgent: Boolean) {
				findViewById<TextView>(R.id.tvQueue).text = spendTimeText
				publishOrderViewModel.reqPreOrder.spend_time = spendTime
				publishOrderViewModel.submitPreOrder()
			}
		})
	}
}
