/*
 * Renders one network result for an order into the running-order screen by driving the activity's
 * views and helper methods directly. It replaces the activity's goods list and fills the amount,
 * status and type labels. For any status other than 2, it disposes the current order subscription,
 * restarts polling, and wires the rider's masked phone and call button. It then hides the
 * order-number row, renders the order, binds the cancel button, and updates the marker, map centre
 * and rider status, in that order.
 */
package com.qualanex.runfish.order.ui

import android.content.Intent
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.qualanex.runfish.R
import com.qualanex.runfish.base.common.util.maskPhone
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.OrderListBean
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.show

class OrderDataConsumer(private val activity: OrderDetailRunning2Activity) : (NetResult<OrderListBean>) -> Unit {
    override fun invoke(result: NetResult<OrderListBean>) {
        // A result with no data leaves the screen untouched.
        val bean = result.data ?: return
        // An empty goods list hides the goods section but keeps the previously stored list.
        if (bean.goods_info.isNotEmpty()) {
            activity.goodsList.clear()
            activity.goodsList.addAll(bean.goods_info)
            activity.bindGoodsNames(activity.goodsList)
            activity.findViewById<LinearLayoutCompat>(R.id.goodsListLl).show()
        } else {
            activity.findViewById<LinearLayoutCompat>(R.id.goodsListLl).hide()
        }
        activity.findViewById<TextView>(R.id.tvAmount).text = bean.money
        activity.findViewById<TextView>(R.id.tvStatus).text = bean.status_name
        activity.findViewById<TextView>(R.id.orderTipTv).text = bean.status_name_mini
        val typeName = bean.type_name
        if (null != typeName) {
            activity.findViewById<TextView>(R.id.tvTaskType).text = typeName
        }
        Log.d("qiaotongtianxia", "订单状态 --> " + bean.status)

        if (bean.status != 2) {
            if (null != activity.orderSubscription) activity.orderSubscription!!.dispose()

            activity.startPolling()
            activity.findViewById<TextView>(R.id.tvRiderPhone).text = bean.rider_mobile.maskPhone()
            activity.findViewById<ImageView>(R.id.ivCall).setOnClickListener {
                activity.dialPhone(bean.rider_mobile)
            }
        }

        activity.findViewById<LinearLayout>(R.id.orderNoLl).hide()
        activity.renderOrder(bean)

        activity.findViewById<LinearLayout>(R.id.llCancel).setOnClickListener {
            val intent = Intent(activity, CancelOrderActivity::class.java)
            // The cancel screen's result comes back to the activity under request code 101.
            activity.startActivityForResult(intent, 101)
        }

        activity.updateMarker(bean)
        activity.tencentMap.setMapCenterAndScale(0.5f, 0.4f, 1f)
        activity.updateRiderStatus(bean)
    }

}
