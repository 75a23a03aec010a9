/*
 * Handles the pickup-and-delivery address step: the "Type" argument picks the layout, and the
 * fragment's PublishOrderViewModel is bound into it. Address results come back through
 * onActivityResult, where each returned "Bean" fills the pickup or delivery slot according to the
 * request code. Once both slots are filled, the fragment opens HelpSendTakeActivity after a short
 * delay and clears both slots for the next pair.
 */
package com.qualanex.runfish.publishorder.ui.frag

import android.content.Intent
import android.os.Parcelable
import android.util.Log
import androidx.fragment.app.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseFragment
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.publishorder.ui.HelpSendTakeActivity
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel
import com.solrebex.toolslibrary.store.ValueStore
import java.util.Timer
import java.util.TimerTask

class PublishOrderChildQuFragment : BaseFragment() {

    companion object

    private var type=0
    
    override fun getLayoutId(): Int {
        // Read here rather than in initView because the layout choice depends on it. Missing
        // arguments default to 2, which selects publish_home_order_song_fragment_new.
        type = arguments?.getInt("Type", 2) ?: 2
        return if (type == 2) R.layout.publish_home_order_song_fragment_new else R.layout.publish_home_order_qu_fragment_new

    }

    val viewModel by viewModels<PublishOrderViewModel>()
    private var quBean: AddressBean? = null
    private var shouBean: AddressBean? = null
    override fun createClickBinding() = ValueStore().apply {
        // Slot 2 (callback) of both layouts' bindings takes the song fragment's ClickHandler, which
        // this fragment has not: it stays empty.
        putIfAbsent(1, viewModel)
    }

    inner class OrderTypeItem {

    }

    override fun initView() {

    }

    override fun observeData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("order_debug", "PublishOrderChildQuFragment requestCode = $requestCode, resultCode = $resultCode")
        data?.apply {
            quBean = getParcelableExtra<AddressBean>("qu_bean")
            shouBean = getParcelableExtra<AddressBean>("shou_bean")
            if (this@PublishOrderChildQuFragment.type == 2) {
            }
        }
        val bean = data?.getParcelableExtra<AddressBean>("Bean")
        bean?.apply {
            // Request code 1 fills the pickup address and 2 fills the delivery address; any other
            // code only retries the launch.
            if (requestCode == 1) {
                viewModel.pickupAddress.set(this)
            } else if (requestCode == 2) {
                viewModel.deliveryAddress.set(this)
            }
            launchHelpSendTake()
        }
    }

    private fun launchHelpSendTake() {
        // Both slots must be set, so after the first address returns this does nothing and the
        // second one triggers the launch.
        if (viewModel.pickupAddress.get() != null && viewModel.deliveryAddress.get() != null) {
            // The 500 ms delay runs on the Timer's own thread. Both slots are reset after
            // startActivity so that a later result starts a new pair.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    val intent = Intent(context, HelpSendTakeActivity::class.java)
                    // Passes on the same type that chose the layout.
                    intent.putExtra("Type", type)
                    intent.putExtra("PosStart", viewModel.pickupAddress.get() as Parcelable?)
                    intent.putExtra("PosEnd", viewModel.deliveryAddress.get() as Parcelable?)
                    startActivity(intent)
                    viewModel.pickupAddress.set(null)
                    viewModel.deliveryAddress.set(null)
                }
            }, 500)
        }
    }
}
