/*
 * Exercises four ways an order leaves the active flow. A paid order is cancelled from its running
 * detail, an unpaid one from the wait-pay list, a cancelled one is deleted from its list, and a
 * finished one is ordered again. Each test logs in, places an order through TestServer.placeOrder
 * and opens a screen, then checks the outcome through both the UI and TestServer.api(). The list
 * tests open OrderMangerNewActivity on a status tab (1, 5 or 4) and find the order's row by its
 * number with orderRows. Dialogs are looked up in the child fragment manager of the list fragment
 * whose "Status" argument matches.
 */
package com.qualanex.runfish.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.openOrders
import com.qualanex.runfish.order.ui.CancelOrderActivity
import com.qualanex.runfish.order.ui.OrderDetailRunning2Activity
import com.qualanex.runfish.order.ui.OrderMangerNewActivity
import com.qualanex.runfish.orderRows
import com.qualanex.runfish.orderTab
import com.qualanex.runfish.row
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Cancelling a paid order with a reason refunds it to the wallet; a cancelled order is
 * deleted from its list; "order again" returns to the home.
 */
@RunWith(RobolectricTestRunner::class)
class CancelOrderTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    @After
    fun tearDown() {
        // Cleared after every test because orderAgainReturnsToTheHome sets it, and a system
        // property lasts for the whole JVM, not one test.
        System.clearProperty("runfish.order.step")
        TestServer.reset()
    }

    /**
     * Reads the wallet balance from getUserInfo's money field as a double, blocking the test
     * thread on the call.
     */
    private fun balance() = runBlocking { TestServer.api().getUserInfo() }.data!!.money.toDouble()

    @Test
    fun cancelWithAReasonRefundsThePaidOrder() {
        val no = TestServer.placeOrder(pay = true)
        // Balance taken after paying, so the refund can be checked as this value plus the amount
        // the detail shows.
        val paid = balance()
        val detail = Robolectric.buildActivity(OrderDetailRunning2Activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailRunning2Activity::class.java).putExtra("OrderNo", no)
                .putExtra("OrderDetailFrom", "1").putExtra("Type", 2)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        // The amount shown on the detail is the sum expected back in the wallet once the order is
        // cancelled.
        val money = detail.findViewById<TextView>(R.id.tvAmount).text.toString().toDouble()

        detail.findViewById<LinearLayout>(R.id.llCancel).performClick()
        val request = shadowOf(detail).nextStartedActivityForResult
        assertEquals(CancelOrderActivity::class.java.name, request.intent.component?.className)
        val cancel = Robolectric.buildActivity(CancelOrderActivity::class.java, request.intent).setup().visible().get()
        cancel.findViewById<TextView>(R.id.confirmTv).performClick()
        // Confirming with no reason selected must only toast, with no result set yet.
        assertEquals("未选择原因", ShadowToast.getTextOfLatestToast())
        // Picks the third row. visible() above lets the RecyclerView lay out its children, so
        // getChildAt(2) returns a view.
        cancel.findViewById<RecyclerView>(R.id.rvChoice).getChildAt(2).performClick()
        cancel.findViewById<TextView>(R.id.confirmTv).performClick()
        // Result code 400 with the reason text under "reason" is the result the detail is given
        // next.
        assertEquals(400, shadowOf(cancel).resultCode)
        assertEquals("暂时不需要配送", shadowOf(cancel).resultIntent.getStringExtra("reason"))

        // Hands that result to the detail, which the test then expects to cancel the order and
        // finish.
        shadowOf(detail).receiveResult(request.intent, 400, shadowOf(cancel).resultIntent)
        waitFor { detail.isFinishing }
        assertEquals("订单已取消，款项已退回余额", ShadowToast.getTextOfLatestToast())
        // The 0.001 delta absorbs double rounding from adding amounts parsed out of strings.
        assertEquals(paid + money, balance(), 0.001)
        // The chosen reason must be stored on the server's order record.
        assertEquals("暂时不需要配送", runBlocking { TestServer.api().orderDetail(no) }.data!!.cacel_cause)
    }

    @Test
    fun anUnpaidOrderIsCancelledFromTheWaitPayList() {
        val no = TestServer.placeOrder(pay = false)
        // Opens tab 1, the wait-pay list. The new order's row can appear after loading, hence the
        // wait.
        val orders = openOrders(OrderMangerNewActivity::class.java, 1)
        waitFor { orders.orderRows(1).any { it.no == no } }

        orders.orderTab(1).clickRow(orders.orderRows(1).indexOfFirst { it.no == no }, R.id.tvOrderCancel)
        // The warning dialog lives in the list fragment's child fragment manager, so that fragment
        // is found by its "Status" argument of 1.
        val list = orders.supportFragmentManager.fragments.first { it.arguments?.getInt("Status") == 1 }
        // Waits until the dialog's view exists, since requireView throws before it is created.
        waitFor { list.childFragmentManager.fragments.any { it is TaskWarningDialog && it.view != null } }
        val cancel = list.childFragmentManager.fragments.filterIsInstance<TaskWarningDialog>().first().requireView()
            .findViewById<TextView>(R.id.tvCancel)
        assertEquals("取消订单", cancel.text.toString())
        cancel.performClick()
        waitFor { orders.orderRows(1).none { it.no == no } }
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast())
        // After the cancel, the server reports status 0 for this order.
        assertEquals(0, runBlocking { TestServer.api().orderDetail(no) }.data!!.status)
    }

    @Test
    fun aCancelledOrderIsDeletedFromItsList() {
        val no = TestServer.placeOrder(pay = false)
        // Cancelled directly through the API so that only the delete path runs through the UI, and
        // tab 5 then lists the order.
        runBlocking { TestServer.api().cancelUnpaidOrder(no, "暂时不需要配送", "2") }
        val orders = openOrders(OrderMangerNewActivity::class.java, 5)
        waitFor { orders.orderRows(5).any { it.no == no } }

        orders.orderTab(5).row(orders.orderRows(5).indexOfFirst { it.no == no }).findViewById<View>(R.id.tvDelete).performClick()
        val list = orders.supportFragmentManager.fragments.first { it.arguments?.getInt("Status") == 5 }
        waitFor { list.childFragmentManager.fragments.any { it is CustomTipsDialog } }
        list.childFragmentManager.fragments.filterIsInstance<CustomTipsDialog>().first().requireView()
            .findViewById<View>(R.id.confirm_tv).performClick()
        // The list refreshes 200 ms after the server answers.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); orders.orderRows(5).none { it.no == no } }
        assertTrue(orders.orderRows(5).none { it.no == no })
        // The delete is soft: the order stays in the table and only gains a "deleted" key.
        assertTrue(TestServer.table("orders").first { it["no"].asString == no }.has("deleted"))
    }

    @Test
    fun orderAgainReturnsToTheHome() {
        // With this step property the test waits for the paid order to reach status 7 before
        // opening tab 4, where the order-again button is clicked.
        System.setProperty("runfish.order.step", "1")
        val no = TestServer.placeOrder(pay = true)
        waitFor { runBlocking { TestServer.api().orderDetail(no) }.data!!.status == 7 }
        val orders = openOrders(OrderMangerNewActivity::class.java, 4)
        waitFor { orders.orderRows(4).any { it.no == no } }

        orders.orderTab(4).row(orders.orderRows(4).indexOfFirst { it.no == no }).findViewById<View>(R.id.tvPlaceOrderAgain).performClick()
        val home = shadowOf(orders).nextStartedActivity
        assertEquals(MainNewActivity::class.java.name, home.component?.className)
        // FLAG_ACTIVITY_CLEAR_TOP must be among the intent's flags, checked with a bitwise and, so
        // an existing home activity is brought forward and the screens above it are cleared.
        assertTrue(home.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }
}
