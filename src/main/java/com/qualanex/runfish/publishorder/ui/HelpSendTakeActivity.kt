/*
 * Builds an order screen on top of HelpBaseActivity. loadInitialData reads the Type, PosStart and
 * PosEnd extras, keeps both addresses and their map points, and writes type, deliverId and
 * receivingId into the shared reqPreOrder request before the base class runs. bindListeners then
 * shows both addresses and contacts, wires the remark dialog and calls planRoute. Because
 * bindListeners dereferences startAddress and endAddress with !!, it relies on loadInitialData
 * having set them first.
 */
package com.qualanex.runfish.publishorder.ui

import android.os.Bundle
import android.view.View
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.TaskNoteDialog
import com.solrebex.toolslibrary.utils.LogUtils
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.android.synthetic.main.activity_help_send_take.*

/**
 * 帮我送取
 */
class HelpSendTakeActivity : HelpBaseActivity() {


    // Starts at 2 and is replaced by the Type extra. Every check in this class tests only for 2,
    // so any other value, such as 1, takes the else branch.
    private var type: Int = 2
    override fun getOrderState(): Int = type

    private val tag = HelpSendTakeActivity::class.java.name

    private val remarkDialog = TaskNoteDialog()


    override fun getLayoutId() = R.layout.activity_help_send_take


    override fun loadInitialData() {
        isCouponEnabled = true
        type = intent.getIntExtra("Type", 2)
        publishOrderViewModel.reqPreOrder.type = type
        LogUtils.d("order", getOrderState())
        // PosStart is required: if the extra is absent, the cast to the non-null AddressBean
        // throws. PosEnd below follows the same rule.
        startAddress = intent.getParcelableExtra<AddressBean>("PosStart") as AddressBean
        //发货地点
        startPoint = LatLng(startAddress!!.lat.toDouble(), startAddress!!.lng.toDouble())
        locating = true
        publishOrderViewModel.reqPreOrder.deliverId = startAddress!!.id
        //收货地址
        endAddress = intent.getParcelableExtra<AddressBean>("PosEnd") as AddressBean
        endPoint = LatLng(endAddress!!.lat.toDouble(), endAddress!!.lng.toDouble())
        followUser = true
        publishOrderViewModel.reqPreOrder.receivingId = endAddress!!.id
        if (type == 2) {
            start_icon.setImageResource(R.drawable.ic_order_fa)
        } else {
            start_icon.setImageResource(R.drawable.ic_order_qu)
        }

        // Runs last, so the base class starts only after type, both addresses, both points and
        // both request ids are assigned.
        super.loadInitialData()

    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)


    }

    override fun bindListeners() {
        super.bindListeners()
        tvPickTime.text = if (type == 2) {
            ""

        } else {
            ""
        }
        helpTimeView.text = if (type == 2) {
            ""

        } else {
            ""
        }
        llHelpNote.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                remarkDialog.show(supportFragmentManager, remarkDialog.javaClass.name)
            }
        })

        tvAddressStart.text = startAddress!!.place
        tvAddressEnd.text = endAddress!!.place
        tvContactStart.text = "${startAddress!!.name} ${startAddress!!.phone}"
        tvContactEnd.text = "${endAddress!!.name} ${endAddress!!.phone}"

        planRoute()

    }

    override fun setupDialogs() {
        super.setupDialogs()
        // The dialog calls reset with its text, and the same text goes to the visible label and to
        // the request's remark. validate returns null for every input.
        remarkDialog.setObserver(object : InputValidator {

            override fun reset() {
                tvRemark.text = remarkDialog.getInput()
                publishOrderViewModel.reqPreOrder.remark = remarkDialog.getInput()
            }

            override fun validate(input: String): InputValidator.ValidationResult? {
                return null
            }
        })
    }

    // Both location callbacks are empty, so this screen ignores location updates and status
    // changes.
    override fun onLocationChanged(location: TencentLocation?, error: Int, reason: String?) {}

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}
}
