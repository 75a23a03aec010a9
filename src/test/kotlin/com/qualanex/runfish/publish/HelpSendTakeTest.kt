package com.qualanex.runfish.publish

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.ResPreOrder
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.publishorder.ui.FeeDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeNewActivity
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.publishorder.ui.SelectCouponDialog
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.DistanceCloseWarningDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J13, J17, J18: a help-send order with the pickup and delivery the home tab's picker returns:
 * the server's quote, its fee detail, a coupon that lowers it, and the order placed -> pay screen.
 */
@RunWith(RobolectricTestRunner::class)
class HelpSendTakeTest {
    private lateinit var start: AddressBean
    private lateinit var end: AddressBean

    @Before
    fun setUp() {
        TestServer.start()
        loginAs("13800000001", "abc123")
        val mine = runBlocking { api().getAddressList(mutableMapOf("page" to "1", "page_size" to "20")) }.data!!.list
        start = mine.first { it.place == "人民广场" }
        end = mine.first { it.place == "陆家嘴" }
    }

    @After
    fun tearDown() = TestServer.reset()

    private fun serverQuote(goodsType: Int?, couponId: Int?): ResPreOrder = runBlocking {
        api().createOrder(2, start.id, end.id, goodsType, null, null, null, null, couponId, null, "0", "")
    }.data!!

    /** The send screen as the picker opens it, with the first goods type confirmed. */
    private fun sendScreen(to: AddressBean = end): HelpSendTakeNewActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpSendTakeNewActivity::class.java)
            .putExtra("Type", 2).putExtra("PosStart", start).putExtra("PosEnd", to)
        val screen = Robolectric.buildActivity(HelpSendTakeNewActivity::class.java, intent).setup().get()
        val types = screen.cargoTypeDialog.also { waitFor { it.view != null } }.requireView()
        types.findViewById<RecyclerView>(R.id.rvTypeList).clickRow(0)
        types.findViewById<View>(R.id.tvDialogConfirm).performClick()
        return screen
    }

    private fun quotedSendScreen() = sendScreen().also { screen -> waitFor { screen.tvAmount.text.isNotEmpty() } }

    @Test
    fun addressesTooCloseAreWarnedAndNotQuoted() {
        val screen = sendScreen(to = start)
        val warning = screen.shownDialog<DistanceCloseWarningDialog>()
        assertEquals("发货和收货距离过近", warning.requireView().findViewById<TextView>(R.id.tvTitle).text)
        assertTrue(screen.tvAmount.text.isEmpty())
    }

    @Test
    fun aSendOrderIsQuotedByTheServerAndPlacedForPayment() {
        val screen = quotedSendScreen()
        val quote = serverQuote(1, null)
        assertEquals(quote.money, screen.tvAmount.text.toString())

        screen.tvOrder.performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(OrderPayNewActivity::class.java.name, pay.component!!.className)
        assertEquals(quote.money, pay.getStringExtra("OrderMoney"))
        val order = runBlocking { api().orderDetail(pay.getStringExtra("OrderNo")!!) }.data!!
        assertEquals(1, order.status)
    }

    @Test
    fun theFeeDetailShowsTheQuotesLines() {
        val screen = quotedSendScreen()
        screen.tvFeeDetail.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        val detail = Robolectric.buildActivity(FeeDetailActivity::class.java, opened).setup().get()
        val quote = serverQuote(1, null)
        assertEquals("${quote.distance}公里", detail.findViewById<TextView>(R.id.tvDistance).text.toString())
        assertEquals("${quote.pay_rider_fee}元", detail.findViewById<TextView>(R.id.tvFreight).text.toString())
        assertEquals("${quote.money}元", detail.findViewById<TextView>(R.id.tvTotalCost).text.toString())
    }

    @Test
    fun aPickedCouponLowersTheQuote() {
        val screen = quotedSendScreen()
        val before = screen.tvAmount.text.toString()
        screen.llCoupon.performClick()
        val dialog = screen.shownDialog<SelectCouponDialog>().requireView()
        dialog.findViewById<RecyclerView>(R.id.couponRv).clickRow(0)
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        val picked = screen.couponList[0]
        waitFor { screen.tvAmount.text.toString() != before }
        assertEquals(serverQuote(1, picked.id).money, screen.tvAmount.text.toString())
        assertTrue(screen.tvAmount.text.toString().toDouble() < before.toDouble())
    }
}
