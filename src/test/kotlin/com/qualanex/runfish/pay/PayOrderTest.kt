/*
 * Pays a placed order on OrderPayActivity in three ways: from the wallet, with a balance too small
 * to cover it, and by WeChat followed by WeChat's callback activity. Each test logs in as a seeded
 * user, creates the order directly through the API, and opens the pay screen with the order number
 * and money as extras. Outcomes are checked on both sides: on screen through the next started
 * activity or a toast, and on the server by re-reading the order status or the balance. The pay
 * screen's controller is kept in a field so tearDown can end its lifecycle before the server is
 * reset.
 */
package com.qualanex.runfish.pay

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.myAddresses
import com.qualanex.runfish.order.ui.OrderDetailRunningActivity
import com.qualanex.runfish.publishorder.ui.OrderPayActivity
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Paying a placed order from the wallet, by WeChat, and WeChat's answer. */
@RunWith(RobolectricTestRunner::class)
class PayOrderTest {
    /**
     * This stays null until openPay runs, and tearDown's ?. chain skips it for tests that never
     * open the screen.
     */
    private var screen: ActivityController<OrderPayActivity>? = null

    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() {
        // Drives the pay screen through pause, stop and destroy, in lifecycle order, before the
        // server reset.
        screen?.pause()?.stop()?.destroy()
        TestServer.reset()
    }

    /** Places a help-send order from one of the user's addresses to the seeded 外滩 desk (id 100). */
    private fun placeOrder(): Pair<String, String> {
        val mine = myAddresses()
        val order = runBlocking {
            // Skips the user's 外滩 address, so the start is not the same place as the seeded desk.
            api().createOrder(2, mine.first { it.place != "外滩" }.id, 100, null, null, null, null, null, null, null, "1", "")
        }.data!!
        // Both values are forced non-null, so a failed create fails the test here. The money stays
        // a string because that is how the extra carries it.
        return order.no!! to order.money
    }

    private fun openPay(order: Pair<String, String>): OrderPayActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderPayActivity::class.java)
            .putExtra("OrderNo", order.first).putExtra("OrderMoney", order.second)
        screen = Robolectric.buildActivity(OrderPayActivity::class.java, intent).setup()
        return screen!!.get()
    }

    /**
     * The balance is parsed to a Double so the wallet test can subtract the order money from it.
     */
    private fun balance() = runBlocking { api().getUserInfo() }.data!!.money.toDouble()

    @Test
    fun aWalletPaymentTakesTheBalanceAndOpensTheRunningOrder() {
        loginAs("13800000001", "abc123")
        val order = placeOrder()
        val before = balance()
        val pay = openPay(order)
        waitFor { pay.findViewById<TextView>(R.id.tvBalance).text.isNotEmpty() }
        // The shown balance only has to contain the server's money string, so any label around the
        // number does not matter.
        assertTrue(pay.findViewById<TextView>(R.id.tvBalance).text.contains(runBlocking { api().getUserInfo() }.data!!.money))
        pay.findViewById<View>(R.id.tvPay).performClick()
        // The screen finishes itself after a successful wallet payment; only then is its next
        // started intent read.
        waitFor { pay.isFinishing }
        val next = shadowOf(pay).nextStartedActivity
        assertEquals(OrderDetailRunningActivity::class.java.name, next.component!!.className)
        assertEquals(order.first, next.getStringExtra("OrderNo"))
        // For example, a balance of 100.00 and an order of 12.50 must leave 87.50. The 0.001 delta
        // absorbs Double rounding.
        assertEquals(before - order.second.toDouble(), balance(), 0.001)
        // Status rises above 1 once paid, while a placed, unpaid order stays at 1, as the WeChat
        // test checks.
        assertTrue(runBlocking { api().orderDetail(order.first) }.data!!.status > 1)
    }

    @Test
    fun aShortBalanceIsRefusedWithTheServersMessage() {
        loginAs("13800000002", "qwe456")
        val pay = openPay(placeOrder())
        pay.findViewById<View>(R.id.tvPay).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("余额不足，请先充值", ShadowToast.getTextOfLatestToast())
        // The refusal must start no screen.
        assertNull(shadowOf(pay).nextStartedActivity)
    }

    @Test
    fun weChatAnswersUnpaidThenItsSuccessReachesThePayScreen() {
        loginAs("13800000001", "abc123")
        val order = placeOrder()
        val pay = openPay(order)
        pay.findViewById<View>(R.id.llWechat).performClick()
        pay.findViewById<View>(R.id.tvPay).performClick()
        // Here the WeChat path ends in the 微信未安装 toast. The order therefore stays at status 1 and
        // no screen opens.
        waitFor { ShadowToast.getTextOfLatestToast() == "微信未安装" }
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast())
        assertEquals(1, runBlocking { api().orderDetail(order.first) }.data!!.status)
        assertNull(shadowOf(pay).nextStartedActivity)

        // WeChat hands its pay response to the callback activity.
        val callback = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
        // errCode 0 is the WeChat SDK's success code. The assertions below show that the response
        // reaches the pay screen opened earlier, which finishes and starts the running-order
        // detail, while the callback closes itself.
        callback.onResp(PayResp().apply { errCode = 0 })
        waitFor { pay.isFinishing }
        assertTrue(callback.isFinishing)
        assertEquals(OrderDetailRunningActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
    }
}
