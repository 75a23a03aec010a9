/*
 * Runs the "help send" or "help take" order screen on top of HelpBaseActivity. It reads an order
 * type and two address parcels from the launching intent, then copies the type and both address
 * ids into publishOrderViewModel.reqPreOrder and fetches an initial price. The route points set in
 * loadInitialData and the addresses read with !! in bindListeners must already be non-null when
 * those hooks run. A bottom sheet's state and slide offset switch the top bar and refresh button.
 * A note dialog writes its text into the remark label and into the request.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qualanex.runfish.R
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.extensions.applyOffset
import com.qualanex.runfish.widget.dialog.InputValidator
import com.qualanex.runfish.widget.dialog.TaskNoteDialog
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.dp2px
import com.tencent.map.geolocation.TencentLocation
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_help_send_take_new.*

//帮我发 帮我取
class HelpSendTakeNewActivity : HelpBaseActivity() {
    private val className = this@HelpSendTakeNewActivity.javaClass.name
    // 2 means send and 1 means take, going by the titles set below. It defaults to 2 when the
    // "Type" extra is absent and is returned by getOrderState.
    private var helpType = 2
    // Created once per activity and shown again on each tap of llHelpNote, so earlier input stays
    // with the same instance.
    private var helpNoteDialog: TaskNoteDialog = TaskNoteDialog()
    override fun getOrderState(): Int {
        return helpType
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help_send_take_new
    }

    override fun loadInitialData() {
        isCouponEnabled = true
        // A value other than 1 or 2 leaves the title unchanged but still becomes reqPreOrder.type.
        // It also picks the take icon, because only 2 selects the send icon.
        helpType = intent.getIntExtra("Type", 2)
        if (helpType == 2) {
            topTitleNewTv.text = "帮我送"
        } else if (helpType == 1) {
            topTitleNewTv.text = "帮我取"
        }
        Log.d("OrderDebug", "HelpSendTakeActivity type =  $helpType")
        publishOrderViewModel.reqPreOrder.type =helpType
        LogUtils.d("order",getOrderState())
        startAddress = intent.getParcelableExtra("PosStart")
        endAddress =  intent.getParcelableExtra("PosEnd")
        // A missing "PosStart" extra fails here with a NullPointerException, before any request
        // field is set.
        startPoint = LatLng(startAddress!!.lat.toDouble(), startAddress!!.lng.toDouble())
        //设置获取定位
        locating = true
        publishOrderViewModel.reqPreOrder.deliverId = startAddress!!.id

        endPoint = LatLng(endAddress!!.lat.toDouble(), endAddress!!.lng.toDouble())
        followUser = true
        publishOrderViewModel.reqPreOrder.receivingId = endAddress!!.id
        if (helpType == 2) {
            start_icon.setImageResource(R.drawable.ic_order_fa)
        } else {
            start_icon.setImageResource(R.drawable.ic_order_qu)
        }
        // The request is asynchronous: initPriceTv is filled only in onSuccess, and nothing here
        // handles a failure.
        requestInitPrice()
        super.loadInitialData()
    }

    private fun requestInitPrice() {
        request<NetResult<Any?>> {
            requestApi { netApi.getInitialMoney() }
            onSuccess {
                initPriceTv.text = data.toString()
            }
        }
    }


    override fun initMap(bundle: Bundle?) {
        super.initMap(bundle)
        Log.e("Pty_Activity","activity enter ==> $className")
        StatusBarUtils.initStatusBarStyle(this@HelpSendTakeNewActivity, false)
        ToolbarUtils.setup(topViewFl)
        clRoot.applyOffset(dp2px(40))
        // BottomSheetBehavior.from throws IllegalArgumentException unless llInfo's layout params
        // carry a BottomSheetBehavior.
        val behavior = BottomSheetBehavior.from(llInfo)
        //添加BottomSheetCallback后, 可以很方便监听到BottomSheetBehavior的状态的改变.
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Collapsed makes the top bar transparent over the map, and expanded makes it
                    // opaque white. Dragging and settling states leave the views as they were.
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        statusBarView.visibility = View.GONE
                        bgView.visibility = View.GONE
                        topTitleNewTv.visibility = View.GONE
                        topViewFl.setBackgroundColor(Color.parseColor("#00FFFFFF"))
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        statusBarView.visibility = View.VISIBLE
                        bgView.visibility = View.VISIBLE
                        topTitleNewTv.visibility = View.VISIBLE
                        topViewFl.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset runs from 0 when collapsed to 1 when expanded. At 0.05 the refresh
                // button stays visible; at 0.2 it is hidden.
                if (slideOffset > 0.1f) {
                    refreshIv.visibility = View.GONE
                } else {
                    refreshIv.visibility = View.VISIBLE
                }
            }
        })

        refreshIv.setOnClickListener {
            playRefreshAnimation(refreshIv)
        }

        messageNewIv.setOnClickListener {
            Intent(this, ArticleActivity::class.java).apply {
                putExtra("ArticleName", "billing_rules")
                startActivity(this)
            }
        }
        messageNewIv.setPadding(0.dp2px(), 0.dp2px(), 0.dp2px(), 0.dp2px())
    }

    private fun playRefreshAnimation(view: ImageView) {
        AnimationUtils.loadAnimation(this@HelpSendTakeNewActivity, R.anim.order_refresh_rider_anim).apply {
            interpolator = LinearInterpolator()
            // fillAfter keeps the last frame until clearAnimation runs 1000 ms later. Each tap
            // posts its own delayed clear.
            fillAfter = true
            view.startAnimation(this)
            Handler().postDelayed({ view.clearAnimation() }, 1000)
        }
    }


    override fun bindListeners() {
        super.bindListeners()
        // As with the title, only type 2 gets the send wording, and any other type gets the take
        // wording.
        tvPickTime.text = if (helpType == 2) "发货时间" else "取货时间"
        helpTimeView.text = if (helpType == 2) "立即发货" else "立即取货"
        llHelpNote.setOnClickListener {
            helpNoteDialog.show(supportFragmentManager, helpNoteDialog::class.java.name)
        }
        tvAddressStart.text = startAddress!!.place
        tvAddressEnd.text = endAddress!!.place
        tvContactStart.text = startAddress!!.name + " " + startAddress!!.phone
        tvContactEnd.text = endAddress!!.name + " " + endAddress!!.phone
        planRoute()
    }

    override fun setupDialogs() {
        super.setupDialogs()
        helpNoteDialog.setObserver(object : InputValidator {
            override fun reset() {
                // reset copies the dialog's current input into both the visible remark and the
                // request. validate returns null for every input.
                tvRemark.text = helpNoteDialog.getInput()
                publishOrderViewModel.reqPreOrder.remark = helpNoteDialog.getInput()
            }

            override fun validate(input: String): InputValidator.ValidationResult? {
                return null
            }
        })
    }

    
    // Location fixes and status changes are ignored on this screen. The start and end points come
    // only from the intent.
    override fun onLocationChanged(location: TencentLocation?, i: Int, s: String?) {

    }

    override fun onStatusUpdate(s: String?, i: Int, s1: String?) {

    }
}
