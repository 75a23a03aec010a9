/*
 * Checks the order detail screens in both their older and newer forms: wait-pay, running and
 * finished, plus an order made directly with createOrder. setUp logs in and sets
 * runfish.order.step to 3. Some tests overwrite it with 5 or 1 before placing an order, and
 * tearDown clears it and resets the server. Tests build each screen from intent extras, wait for a
 * view it fills after loading, and compare that view with detail(no), the server's own record.
 * Both running screens share assertCameraFollowsThePoll, which advances the main looper by the
 * poll interval and checks the map camera against the rider position in VMOrderManager's live
 * data.
 */
package com.qualanex.runfish.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.base.BaseMapActivity
import com.qualanex.runfish.base.common.ui.AttrsItemInfo
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.openOrders
import com.qualanex.runfish.order.ui.OrderDetailFinish2Activity
import com.qualanex.runfish.order.ui.OrderDetailFinishActivity
import com.qualanex.runfish.order.ui.OrderDetailRunning2Activity
import com.qualanex.runfish.order.ui.OrderDetailRunningActivity
import com.qualanex.runfish.order.ui.OrderDetailWaitPay2Activity
import com.qualanex.runfish.order.ui.OrderDetailWaitPayActivity
import com.qualanex.runfish.order.ui.OrderMangerActivity
import com.qualanex.runfish.order.vm.VMOrderManager
import com.qualanex.runfish.orderRows
import com.qualanex.runfish.orderTab
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.DialDialogNewFragment
import com.qualanex.runfish.widget.dialog.TaskWarningDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * The details of an order waiting for payment (paid from its pay screen), running (the rider
 * followed on each poll) and finished, in both sets of screens.
 */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
        // Set before every test. Tests that need another step overwrite it before their placeOrder
        // call.
        System.setProperty("runfish.order.step", "3")
    }

    @After
    fun tearDown() {
        System.clearProperty("runfish.order.step")
        TestServer.reset()
    }

    /**
     * Fetches the server's record for the order, blocking on the call; the !! throws if data is
     * null.
     */
    private fun detail(no: String) = runBlocking { TestServer.api().orderDetail(no) }.data!!

    @Test
    fun runningDetailShowsTheRiderAfterAPoll() {
        val no = TestServer.placeOrder(pay = true)
        // OrderDetailFrom "1" and Type 2 are the same extras the cancel and modify tests pass to
        // this screen.
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailRunning2Activity::class.java)
            .putExtra("OrderNo", no).putExtra("OrderDetailFrom", "1").putExtra("Type", 2)
        val activity = Robolectric.buildActivity(OrderDetailRunning2Activity::class.java, intent).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        // The latitude the camera shows after the first load; the poll check must move away from
        // it.
        val shown = activity.tencentMap.cameraPosition.target.latitude
        // The rider is on his way to the pickup and has moved since the screen loaded.
        waitFor { detail(no).let { it.status == 3 && it.rider_lat.toDouble() != shown } }
        // getOrderManager hands over the screen's own VMOrderManager, so the helper reads the same
        // live data the screen observes.
        assertCameraFollowsThePoll(activity, activity.getOrderManager(), shown)
    }

    /** The detail polls every 10 seconds; the camera then stands on the rider position that poll brought. */
    private fun assertCameraFollowsThePoll(activity: BaseMapActivity, orders: VMOrderManager, shown: Double) {
        // Moves the looper clock forward by 10 s without real waiting, so the scheduled poll comes
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // Both conditions must hold, because the poll's reply and the camera move can land after
        // the clock jump.
        waitFor { orders.orderStatusLiveData.value?.data != null && activity.tencentMap.cameraPosition.target.latitude != shown }
        val rider = orders.orderStatusLiveData.value!!.data!!
        val camera = activity.tencentMap.cameraPosition.target
        // A delta of 0.0 accepts any change at all from the earlier latitude.
        assertNotEquals(shown, camera.latitude, 0.0)
        // A tolerance of 1e-6 degrees absorbs rounding between the rider's string coordinates and
        // the map's doubles.
        assertEquals(rider.rider_lat.toDouble(), camera.latitude, 1e-6)
        assertEquals(rider.rider_lng.toDouble(), camera.longitude, 1e-6)
    }

    @Test
    fun oldRunningDetailFromItsListFollowsTheRiderAndCancels() {
        // This test runs with step 5 and still waits for status 3 before opening the running list.
        System.setProperty("runfish.order.step", "5")
        val no = TestServer.placeOrder(pay = true)
        waitFor { detail(no).status == 3 }
        val orders = openOrders(OrderMangerActivity::class.java, 3)
        waitFor { orders.orderRows(3).any { it.no == no } }
        // Clicking the row starts OrderDetailRunningActivity, and that started intent is used to
        // build the screen.
        orders.orderTab(3).clickRow(orders.orderRows(3).indexOfFirst { it.no == no })
        val activity = Robolectric.buildActivity(OrderDetailRunningActivity::class.java,
            nextStarted(orders, OrderDetailRunningActivity::class.java)).setup().get()
        waitFor { activity.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        assertEquals("进行中订单", activity.findViewById<TextView>(R.id.tvBarTitle).text.toString())
        assertEquals("待取货", activity.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(no, activity.findViewById<AttrsItemInfo>(R.id.aiiOrderNo).getItemInfo())
        val shown = activity.tencentMap.cameraPosition.target.latitude
        waitFor { detail(no).rider_lat.toDouble() != shown }
        // The older screen has no accessor for its view model, so ViewModelProvider scoped to the
        // activity supplies the VMOrderManager stored for that owner and class.
        assertCameraFollowsThePoll(activity, ViewModelProvider(activity)[VMOrderManager::class.java], shown)

        activity.findViewById<View>(R.id.tvCancel).performClick()
        // The cancel button shows a TaskWarningDialog, and its tvCancel must carry the
        // cancel-order label before it is clicked.
        val cancel = activity.shownDialog<TaskWarningDialog>().requireView().findViewById<TextView>(R.id.tvCancel)
        assertEquals("取消订单", cancel.text.toString())
        cancel.performClick()
        waitFor { activity.isFinishing }
        assertEquals("订单已取消，款项已退回余额", ShadowToast.getTextOfLatestToast())
        // After cancelling, this screen sets result code 1 for the screen that opened it.
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals(0, detail(no).status)
    }

    /**
     * Launches a detail screen with OrderNo plus any Int extras, such as "Type" to 5, and runs it
     * through setup().
     */
    private fun <T : android.app.Activity> open(screen: Class<T>, no: String, vararg extras: Pair<String, Int>) =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen).putExtra("OrderNo", no)
            .apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

    @Test
    fun waitPayDetailShowsTheOrderAndItsPayButtonOpensThePayScreen() {
        val no = TestServer.placeOrder(pay = false)
        val activity = open(OrderDetailWaitPayActivity::class.java, no)
        waitFor { activity.findViewById<AttrsItemInfo>(R.id.atiOrderNo).getItemInfo() == no }
        // The on-screen amount must equal the server's money string exactly, with no formatting
        // applied.
        assertEquals(detail(no).money, activity.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.tvTimeRemaining).text.isNotEmpty())

        activity.findViewById<View>(R.id.tvPay).performClick()
        // The pay button starts OrderPayNewActivity for a result, with the order number under
        // "OrderNo".
        val pay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(OrderPayNewActivity::class.java.name, pay.intent.component?.className)
        assertEquals(no, pay.intent.getStringExtra("OrderNo"))
    }

    @Test
    fun newWaitPayDetailStaysOpenForThePayResult() {
        val no = TestServer.placeOrder(pay = false)
        val activity = open(OrderDetailWaitPay2Activity::class.java, no)
        waitFor { activity.findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).getItemInfo() == no }
        assertEquals(detail(no).money, activity.findViewById<TextView>(R.id.tvAmount).text.toString())

        activity.findViewById<View>(R.id.llOrderPay).performClick()
        val pay = shadowOf(activity).nextStartedActivityForResult
        assertEquals(OrderPayNewActivity::class.java.name, pay.intent.component?.className)
        assertEquals(detail(no).money, pay.intent.getStringExtra("OrderMoney"))
        // Unlike a screen that finishes on launch, this one must stay open to receive the pay
        // result.
        assertFalse(activity.isFinishing)
        // The pay screen pays from the wallet and answers 400; the detail passes it on to its list.
        runBlocking { TestServer.api().payOrder(no, 3, 2) }
        shadowOf(activity).receiveResult(pay.intent, 400, null)
        // The 400 from the pay screen becomes this screen's own result code.
        assertEquals(400, shadowOf(activity).resultCode)
    }

    @Test
    fun queueOrderDetailsShowItsTimeAndItsOnePlace() {
        // Created through createOrder rather than placeOrder, so the test sets every argument
        // itself; the returned no must not be null.
        val no = runBlocking { TestServer.api().createOrder(4, 1, null, 0, null, null, 60, null, null, "", "1", null) }.data!!.no!!
        val waitPay = open(OrderDetailWaitPay2Activity::class.java, no)
        waitFor { waitPay.findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).getItemInfo() == no }
        // createtime is in seconds and Date takes milliseconds, so it is multiplied by 1000 (for
        // example 1700000000 becomes 1700000000000). It is then formatted with the device's
        // default time zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(detail(no).createtime * 1000L)),
            waitPay.findViewById<AttrsItemInfo>(R.id.attrsItemInfo2).getItemInfo())
        assertTrue(waitPay.findViewById<TextView>(R.id.tvTimeRemaining).text.isNotEmpty())

        // Cancelled through the API so the finished screen, opened with Type 5, has a cancelled
        // order to show.
        runBlocking { TestServer.api().cancelUnpaidOrder(no, "暂时不需要配送", "2") }
        val finished = open(OrderDetailFinishActivity::class.java, no, "Type" to 5)
        waitFor { finished.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        val place = detail(no).first_address
        // The single place shown is the first address's place and floor joined with no separator.
        assertEquals(place.place + place.floor, finished.findViewById<AttrsItemInfo>(R.id.aiiMenu1).getItemInfo())
    }

    @Test
    fun finishedDetailShowsTheFinishedOrderInBothSets() {
        System.setProperty("runfish.order.step", "1")
        val no = TestServer.placeOrder(pay = true)
        // Step 1 lets the paid order reach status 7 before either finished screen is opened.
        waitFor { detail(no).status == 7 }
        val new = open(OrderDetailFinish2Activity::class.java, no, "Type" to 4)
        waitFor { new.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        assertEquals("订单已完成", new.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(no, new.findViewById<AttrsItemInfo>(R.id.attrsItemInfo1).getItemInfo())
        assertEquals(detail(no).money, new.findViewById<TextView>(R.id.tvAmount).text.toString())
        assertEquals(View.VISIBLE, new.findViewById<View>(R.id.llOrderEvaluate).visibility)
        // A second tap on a call icon while its dialog is up leaves the one dialog.
        repeat(2) {
            new.findViewById<View>(R.id.callEndIv).performClick()
            // Idling after each click lets the dialog's fragment transaction commit, so the second
            // click meets a dialog that is already shown.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, new.supportFragmentManager.fragments.count { it is DialDialogNewFragment })

        // The older finished screen, opened on the same order to check its own labels and ids.
        val old = open(OrderDetailFinishActivity::class.java, no, "Type" to 4)
        waitFor { old.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        assertEquals("已完成订单", old.findViewById<TextView>(R.id.tvBarTitle).text.toString())
        assertEquals("已完成", old.findViewById<TextView>(R.id.tvStatus).text.toString())
        assertEquals(no, old.findViewById<AttrsItemInfo>(R.id.aiiOrderNo).getItemInfo())
        assertEquals(View.VISIBLE, old.findViewById<View>(R.id.tvEvaluate).visibility)
    }
}
