/*
 * Lets the user choose a pickup and a delivery address for an order, using one of two layouts
 * picked by the "Type" argument. Each click handler first checks login, then opens an address
 * picker for a result. Request code 1 stands for the start (pickup) slot and 2 for the end
 * (delivery) slot. onActivityResult either opens the new-order screen right away, when both
 * addresses come back together, or stores a single address in the view model. Once both view-model
 * slots are filled, a 500 ms timer launches the order screen and clears them.
 */
package com.qualanex.runfish.publishorder.ui.frag

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.AddressUsualActivity
import com.qualanex.runfish.address.ui.SongQuAddressActivity
import com.qualanex.runfish.base.BaseFragment
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.publishorder.ui.HelpSendTakeActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeNewActivity
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel
import com.solrebex.toolslibrary.store.ValueStore
import java.util.Timer
import java.util.TimerTask

class PublishOrderChildSongFragment
    : BaseFragment() {

    // Set in getLayoutId; until then it is 0, which every branch below treats like any type other
    // than 2.
    private var type = 0


    private var startTitle: TextView? = null
    private var endTitle: TextView? = null
    lateinit var localLocationBean: LocalLocationBean


    override fun getLayoutId(): Int {
        // A missing arguments bundle or missing key both give 2, so a fragment built without
        // newInstance shows the song layout.
        type = arguments?.getInt("Type", 2) ?: 2
        return if (type == 2) R.layout.publish_home_order_song_fragment_new else R.layout.publish_home_order_qu_fragment_new
    }

    override fun createClickBinding(): ValueStore {
        return ValueStore()
                .putIfAbsent(1, viewModel)
                .putIfAbsent(2, ClickHandler())

    }

    // The codes 1 (start) and 2 (end) are used as activity request codes, and onActivityResult
    // maps them back to the pickup and delivery slots.
    inner class ClickHandler {
        fun onStartQuClick() {
            val mWhat = 1
            if (AppUtils2.requireLogin(mContext)) {
                startQuAddressPicker(this@PublishOrderChildSongFragment,
                        mWhat)
            }
        }

        fun onEndQuClick() {
            val mWhat = 2
            if (AppUtils2.requireLogin(mContext)) {
                startQuAddressPicker(this@PublishOrderChildSongFragment,
                        mWhat)
            }
        }

        fun onStartUsualClick() {
            val mWhat = 1
            if (AppUtils2.requireLogin(mContext)) {
                startUsualAddressPicker(this@PublishOrderChildSongFragment,
                        mWhat)
            }
        }

        fun onEndUsualClick() {
            val mWhat = 2
            if (AppUtils2.requireLogin(mContext)) {
                startUsualAddressPicker(this@PublishOrderChildSongFragment,
                        mWhat)
            }
        }

        /**
         * The picker receives both the type and the click code, and the click code is also the
         * request code, so the result lands in the matching slot.
         */
        private fun startQuAddressPicker(fragment: PublishOrderChildSongFragment, clickCode: Int) {
            if (fragment.type == 2) {
            }
            val intent = Intent(
                    fragment.context, SongQuAddressActivity::class.java
            )
            intent.putExtra("Type", fragment.type)
            intent.putExtra("click_code", clickCode)
            fragment.startActivityForResult(intent, clickCode)
        }

        /**
         * The usual-address picker gets no extras, so only the request code tells which slot its
         * result fills.
         */
        private fun startUsualAddressPicker(
                fragment: PublishOrderChildSongFragment,
                requestCode: Int
        ) {
            val intent = Intent(
                    fragment.context, AddressUsualActivity::class.java
            )
            fragment.startActivityForResult(intent, requestCode)
        }

    }

    override fun initView() {
        startTitle = rootView.findViewById(R.id.startTitleTv)
        endTitle = rootView.findViewById(R.id.endTitleTv)
        updateAddressText()

        // The observer is bound to this fragment as lifecycle owner. Each location event rewrites
        // the same title that updateAddressText chose: the start title for type 2, the end title
        // otherwise.
        LiveEventBus.get("updateLoc", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(address: String?) {
                Log.d("OrderLog", "位置更新了 $address")

                if (type == 2) {
                    startTitle!!.text = address
                } else {
                    endTitle!!.text = address
                }


            }
        })
    }

    // Needs initView to have found both titles first, because the !! fails if the chosen TextView
    // is null.
    private fun updateAddressText() {

        localLocationBean = AppUtils2.getLocation()


        if (type == 2) {
            startTitle!!.text = localLocationBean.address
        } else {
            endTitle!!.text = localLocationBean.address
        }
        Log.d("OrderLog", "PublishOrderChildSongFragment address = ${localLocationBean.address}")
    }

    val viewModel by viewModels<PublishOrderViewModel>()

    // Stores the type under "Type", the key getLayoutId reads back.
    companion object Factory {
        fun newInstance(type: Int): PublishOrderChildSongFragment {
            val fragment = PublishOrderChildSongFragment()
            val args = Bundle()
            args.putInt("Type", type)
            fragment.arguments = args
            return fragment
        }
    }

    private var quAddress: AddressBean? = null
    private var shouAddress: AddressBean? = null

    // Handles two kinds of result. A combined result carrying qu_bean and shou_bean opens the
    // new-order screen directly. A single "Bean" result fills a slot by request code. For example,
    // a Bean under request 1 sets the pickup; if the delivery is already set, the timer then
    // starts.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data?.hasExtra("qu_bean") == true && data.hasExtra("shou_bean")) {
            quAddress = data.getParcelableExtra("qu_bean")
            shouAddress = data.getParcelableExtra("shou_bean")
            navigateToNewOrder(quAddress!!, shouAddress!!)
        }
        val bean = data?.getParcelableExtra<AddressBean>("Bean")
        if (bean != null) {
            // A Bean arriving under any other request code fills no slot, but scheduleOrderLaunch
            // still runs and checks both slots.
            when (requestCode) {
                1 -> viewModel.pickupAddress.set(bean)
                2 -> viewModel.deliveryAddress.set(bean)
            }
            scheduleOrderLaunch() // 启动计时器逻辑
        }
    }

    fun navigateToNewOrder(startBean: AddressBean, endBean: AddressBean) {
        val intent = Intent(activity, HelpSendTakeNewActivity::class.java)
        intent.putExtra("Type", type)
        intent.putExtra("PosStart", startBean as Parcelable)
        intent.putExtra("PosEnd", endBean as Parcelable)
        startActivity(intent)
    }

    // Does nothing until both slots are set, so the first of the two picks only stores its
    // address.
    private fun scheduleOrderLaunch() {
        if (viewModel.pickupAddress.get() != null && viewModel.deliveryAddress.get() != null) {
            val timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // Cancelling inside run stops the timer's thread after this single execution.
                    timer.cancel()
                    val ctx = context
                    // The task runs 500 ms later on the timer's thread, so it skips the launch if
                    // the fragment has been detached in the meantime.
                    if (ctx == null || !isAdded) return
                    val intent = Intent(ctx, HelpSendTakeActivity::class.java)
                    intent.putExtra("Type", type) // 传递类型
                    intent.putExtra("PosStart", viewModel.pickupAddress.get() as Parcelable?)
                    intent.putExtra("PosEnd", viewModel.deliveryAddress.get() as Parcelable?)
                    startActivity(intent)

                    // Clearing both slots means a later single pick cannot relaunch with the
                    // previous other address.
                    viewModel.pickupAddress.set(null) // 创建完毕后可以置空
                    viewModel.deliveryAddress.set(null) // 创建完毕后可以置空
                }
            }
            timer.schedule(task, 500)
        }
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
