package com.qualanex.runfish.order

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.order.ui.CancelOrderActivity
import com.qualanex.runfish.order.ui.OrderDetailRunning2Activity
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J30: cancelling a paid order with a reason refunds it to the wallet. */
@RunWith(RobolectricTestRunner::class)
class CancelOrderTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    @After
    fun tearDown() = TestServer.reset()

    private fun balance() = runBlocking { TestServer.api().getUserInfo() }.data!!.money.toDouble()

    @Test
    fun cancelWithAReasonRefundsThePaidOrder() {
        val no = TestServer.placeOrder(pay = true)
        val paid = balance()
        val detail = Robolectric.buildActivity(OrderDetailRunning2Activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailRunning2Activity::class.java).putExtra("OrderNo", no)
                .putExtra("OrderDetailFrom", "1").putExtra("Type", 2)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        val money = detail.findViewById<TextView>(R.id.tvAmount).text.toString().toDouble()

        detail.findViewById<LinearLayout>(R.id.llCancel).performClick()
        val request = shadowOf(detail).nextStartedActivityForResult
        assertEquals(CancelOrderActivity::class.java.name, request.intent.component?.className)
        val cancel = Robolectric.buildActivity(CancelOrderActivity::class.java, request.intent).setup().visible().get()
        cancel.findViewById<TextView>(R.id.confirmTv).performClick()
        assertEquals("未选择原因", ShadowToast.getTextOfLatestToast())
        cancel.findViewById<RecyclerView>(R.id.rvChoice).getChildAt(2).performClick()
        cancel.findViewById<TextView>(R.id.confirmTv).performClick()
        assertEquals(400, shadowOf(cancel).resultCode)
        assertEquals("暂时不需要配送", shadowOf(cancel).resultIntent.getStringExtra("reason"))

        shadowOf(detail).receiveResult(request.intent, 400, shadowOf(cancel).resultIntent)
        waitFor { detail.isFinishing }
        assertEquals("订单已取消，款项已退回余额", ShadowToast.getTextOfLatestToast())
        assertEquals(paid + money, balance(), 0.001)
        assertEquals("暂时不需要配送", runBlocking { TestServer.api().orderDetail(no) }.data!!.cacel_cause)
    }
}
