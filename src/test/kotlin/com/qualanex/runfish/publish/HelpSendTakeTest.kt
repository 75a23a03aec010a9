/*
 * Drives the send-order screens under Robolectric against TestServer, logged in as one test user,
 * and checks what they show against the server's own answers. setUp starts the server, logs in and
 * takes two of the user's saved addresses by place. Each test builds a screen through sendScreen,
 * which confirms the first goods type in the cargo dialog. The test then compares the screen's
 * amount with serverQuote, a direct server call for the same addresses, goods type and coupon.
 * tearDown resets the server after every test, and the old-screen test turns the time wheels with
 * touch events through pick.
 */
package com.qualanex.runfish.publish

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.qualanex.runfish.MainFragment
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.address.ui.SongQuAddressActivity
import com.qualanex.runfish.api
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.ResPreOrder
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.databinding.PublishHomeOrderSongFragmentNewBinding
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.launchHome
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.myAddresses
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.publishorder.ui.FeeDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpBaseActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeNewActivity
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.publishorder.ui.SelectCouponDialog
import com.qualanex.runfish.publishorder.ui.frag.PublishOrderChildSongFragment
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.DistanceCloseWarningDialog
import com.qualanex.runfish.widget.dialog.TaskNoteDialog
import com.qualanex.runfish.widget.dialog.TaskTimeNewDialog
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
import java.util.Calendar

/**
 * A help-send order with the pickup and delivery the home tab's picker returns:
 * the server's quote, its fee detail, a coupon that lowers it, and the order placed -> pay screen;
 * the home tab's pickup-and-delivery form; the old send screen's note and start time.
 */
@RunWith(RobolectricTestRunner::class)
class HelpSendTakeTest {
    /**
     * Pickup address for most tests, taken in setUp from the logged-in user's saved addresses. If
     * no saved address has that place, first throws NoSuchElementException and every test fails in
     * setUp.
     */
    private lateinit var start: AddressBean
    /**
     * Delivery address, found the same way. Passing start in its place gives a zero distance.
     */
    private lateinit var end: AddressBean

    @Before
    fun setUp() {
        // The server must be up before loginAs and myAddresses, which both call it.
        TestServer.start()
        loginAs("13800000001", "abc123")
        val mine = myAddresses()
        start = mine.first { it.place == "人民广场" }
        end = mine.first { it.place == "陆家嘴" }
    }

    /**
     * Runs after every test, pass or fail, so the next setUp starts from the server's reset state.
     * Tests compare screens with fresh server calls and rely on that state.
     */
    @After
    fun tearDown() = TestServer.reset()

    /**
     * Quote the screen should match: order type 2 from start to end with the given goods type and
     * coupon. runBlocking runs the suspend call on the test thread, and !! fails the test if the
     * response has no data. Callers pass goods type 1 next to screens on which sendScreen
     * confirmed the first goods type.
     */
    private fun serverQuote(goodsType: Int?, couponId: Int?): ResPreOrder = runBlocking {
        api().createOrder(2, start.id, end.id, goodsType, null, null, null, null, couponId, null, "0", "")
    }.data!!

    /** The send screen (new or old) as the home tab opens it, with the first goods type confirmed. */
    private fun <T : HelpBaseActivity> sendScreen(to: AddressBean = end, screen: Class<T>, intent: Intent =
        Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Type", 2).putExtra("PosStart", start).putExtra("PosEnd", to)): T {
        // setup() takes the activity through create, start and resume, so the screen's own work
        // has begun before the dialog is read. A caller that passes its own intent replaces the
        // default one entirely, and `to` is then not used.
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // The cargo dialog has a view only once shown, so this waits for it; requireView would
        // throw before that.
        val types = activity.cargoTypeDialog.also { waitFor { it.view != null } }.requireView()
        // Row 0 is chosen and confirmed. The tests read tvAmount only after this confirmation.
        types.findViewById<RecyclerView>(R.id.rvTypeList).clickRow(0)
        types.findViewById<View>(R.id.tvDialogConfirm).performClick()
        return activity
    }

    /**
     * Shorthand for the new send screen with the default intent.
     */
    private fun sendScreen(to: AddressBean = end) = sendScreen(to, HelpSendTakeNewActivity::class.java)

    /**
     * A non-empty amount means the server's quote has arrived. Every amount comparison on the new
     * screen starts from here.
     */
    private fun quotedSendScreen() = sendScreen().also { screen -> waitFor { screen.tvAmount.text.isNotEmpty() } }

    @Test
    fun addressesTooCloseAreWarnedAndNotQuoted() {
        // Delivery is the pickup itself, so the screen must warn instead of quoting.
        val screen = sendScreen(to = start)
        val warning = screen.shownDialog<DistanceCloseWarningDialog>()
        assertEquals("发货和收货距离过近", warning.requireView().findViewById<TextView>(R.id.tvTitle).text)
        // Checked right after the dialog, without waiting: no amount may have been shown.
        assertTrue(screen.tvAmount.text.isEmpty())
    }

    @Test
    fun aSendOrderIsQuotedByTheServerAndPlacedForPayment() {
        val screen = quotedSendScreen()
        // Same goods type and no coupon as the screen, so the server must give the same money.
        val quote = serverQuote(1, null)
        assertEquals(quote.money, screen.tvAmount.text.toString())

        // Placing the order goes through the server, so wait until some activity has been started
        // before taking it off the list.
        screen.tvOrder.performClick()
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(OrderPayNewActivity::class.java.name, pay.component!!.className)
        assertEquals(quote.money, pay.getStringExtra("OrderMoney"))
        // The order number handed to pay must name an order that now exists on the server, with
        // status 1 right after placing.
        val order = runBlocking { api().orderDetail(pay.getStringExtra("OrderNo")!!) }.data!!
        assertEquals(1, order.status)
    }

    @Test
    fun theFeeDetailShowsTheQuotesLines() {
        val screen = quotedSendScreen()
        // The fee detail start is read without waiting. Robolectric does not start it, so it is
        // built by hand from the recorded intent.
        screen.tvFeeDetail.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        val detail = Robolectric.buildActivity(FeeDetailActivity::class.java, opened).setup().get()
        val quote = serverQuote(1, null)
        // Each line is the quote's value with its unit appended, e.g. a distance of 3.2 must read
        // "3.2公里".
        assertEquals("${quote.distance}公里", detail.findViewById<TextView>(R.id.tvDistance).text.toString())
        assertEquals("${quote.pay_rider_fee}元", detail.findViewById<TextView>(R.id.tvFreight).text.toString())
        assertEquals("${quote.money}元", detail.findViewById<TextView>(R.id.tvTotalCost).text.toString())
    }

    @Test
    fun aPickedCouponLowersTheQuote() {
        val screen = quotedSendScreen()
        // Amount before any coupon, kept to detect the re-quote.
        val before = screen.tvAmount.text.toString()
        screen.llCoupon.performClick()
        val dialog = screen.shownDialog<SelectCouponDialog>().requireView()
        // Row 0 is picked; couponList[0] is read after confirming as the coupon that row stands
        // for.
        dialog.findViewById<RecyclerView>(R.id.couponRv).clickRow(0)
        dialog.findViewById<View>(R.id.confirm_tv).performClick()
        val picked = screen.couponList[0]
        // The coupon re-quote goes through the server, so wait for a different amount rather than
        // a non-empty one.
        waitFor { screen.tvAmount.text.toString() != before }
        assertEquals(serverQuote(1, picked.id).money, screen.tvAmount.text.toString())
        // Compared as numbers: as text "9.00" would sort after "12.00".
        assertTrue(screen.tvAmount.text.toString().toDouble() < before.toDouble())
    }

    @Test
    fun theHomeSendTabsFormSavesPickupAndDeliveryForTheSendScreen() {
        val home = launchHome()
        val main = home.supportFragmentManager.findFragmentById(R.id.flMain) as MainFragment
        // The main fragment holds one child fragment per tab; the send tab is the one whose Type
        // argument is 2.
        val send = main.childFragmentManager.fragments.filterIsInstance<PublishOrderChildSongFragment>().first { it.arguments?.getInt("Type") == 2 }
        // llStart opens the address form for a result. The form is built from the recorded request
        // because Robolectric does not start it.
        DataBindingUtil.getBinding<PublishHomeOrderSongFragmentNewBinding>(send.requireView())!!.llStart.performClick()
        val request = shadowOf(home).nextStartedActivityForResult
        val form = Robolectric.buildActivity(SongQuAddressActivity::class.java, request.intent).setup().get()
        // The pickup is the located place; its contact is typed, the delivery pasted.
        assertEquals(AppUtils2.getLocation().address, form.findViewById<TextView>(R.id.tvAddressName).text.toString())
        form.findViewById<EditText>(R.id.etName).setText("李四")
        // Confirming with a name but no phone must be refused with a toast asking for the sender's
        // phone.
        form.findViewById<View>(R.id.discernTv).performClick()
        assertEquals("请输入发货人手机号", ShadowToast.getTextOfLatestToast())
        form.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        // Name, address and phone pasted as one text are split by the smart-recognition button. A
        // filled delivery phone shows the parse is done.
        form.findViewById<EditText>(R.id.etAddressSmart2).setText("王五 上海市浦东新区陆家嘴环路1000号陆家嘴 13700001111")
        form.findViewById<View>(R.id.smartDiscern2Tv).performClick()
        waitFor { form.findViewById<EditText>(R.id.etPhone2).text.isNotEmpty() }
        assertEquals("陆家嘴", form.findViewById<TextView>(R.id.tvAddressName2).text.toString())

        // The same confirm button now succeeds, saves both addresses and finishes the form with
        // result code 400.
        form.findViewById<View>(R.id.discernTv).performClick()
        waitFor { form.isFinishing }
        assertEquals(400, shadowOf(form).resultCode)
        // The result is handed to home by hand; home then starts the new send screen with the
        // saved addresses as PosStart and PosEnd.
        shadowOf(home).receiveResult(request.intent, 400, shadowOf(form).resultIntent)
        val next = nextStarted(home, HelpSendTakeNewActivity::class.java)
        val pickup = next.getParcelableExtra<AddressBean>("PosStart")!!
        val delivery = next.getParcelableExtra<AddressBean>("PosEnd")!!
        // A fresh read of the server's addresses shows the contacts were stored, not only passed
        // in the intent.
        val stored = myAddresses()
        assertEquals("李四 13912345678", stored.first { it.id == pickup.id }.let { "${it.name} ${it.phone}" })
        assertEquals("王五 13700001111", stored.first { it.id == delivery.id }.let { "${it.name} ${it.phone}" })

        // The send screen quotes between the two saved addresses.
        val screen = sendScreen(screen = HelpSendTakeNewActivity::class.java, intent = next)
        waitFor { screen.tvAmount.text.isNotEmpty() }
        // Same arguments as serverQuote, but with the ids just saved instead of start and end.
        val quote = runBlocking { api().createOrder(2, pickup.id, delivery.id, 1, null, null, null, null, null, null, "0", "") }.data!!
        assertEquals(quote.money, screen.tvAmount.text.toString())
    }

    /** Drags the wheel from its row to the row of the index, as a finger does. */
    private fun NumberPickerView.pick(index: Int) {
        // A wheel never laid out has height 0, which would make every drag 0 pixels long. A fixed
        // 300×480 size makes each row's drag 480 / 3 = 160 pixels.
        if (height == 0) {
            measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY))
            layout(0, 0, 300, 480)
        }
        val t = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 0f, 0))
        // The finger goes down at y 0 and lifts 20 ms later, one third of the height above per row
        // forward. From value 0 to index 10 with height 480 it lifts at y = -(10 - 0) * 480 / 3 =
        // -1600.
        dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10f, -(index - value) * height / 3f, 0))
    }

    @Test
    fun theOldSendScreenSendsItsNoteAndTomorrowsStartTime() {
        // The old screen gets the same default intent and cargo confirmation as the new one.
        val screen = sendScreen(screen = HelpSendTakeActivity::class.java)
        waitFor { screen.tvAmount.text.isNotEmpty() }
        assertEquals(serverQuote(1, null).money, screen.tvAmount.text.toString())

        screen.findViewById<View>(R.id.llHelpNote).performClick()
        val note = screen.shownDialog<TaskNoteDialog>().requireView()
        note.findViewById<EditText>(R.id.etDialogInput).setText("易碎品，轻拿轻放")
        note.findViewById<View>(R.id.tvDialogConfirm).performClick()
        assertEquals("易碎品，轻拿轻放", screen.findViewById<TextView>(R.id.tvRemark).text.toString())

        screen.llHelpTime.performClick()
        val time = screen.shownDialog<TaskTimeNewDialog>().requireView()
        // The label checked below is what these three wheel indices must produce on confirm.
        time.findViewById<NumberPickerView>(R.id.npvDay).pick(1)
        time.findViewById<NumberPickerView>(R.id.nvHours).pick(10)
        time.findViewById<NumberPickerView>(R.id.npvMinutes).pick(29)
        time.findViewById<View>(R.id.tvDialogConfirm).performClick()
        assertEquals("明天 10:30", screen.tvHelpTime.text.toString())
        // Expected start in seconds: now, moved to tomorrow at 10:30:00 local time. The
        // milliseconds kept from now are dropped by the integer division by 1000.
        val tomorrow = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_YEAR, 1); set(Calendar.HOUR_OF_DAY, 10); set(Calendar.MINUTE, 30); set(Calendar.SECOND, 0)
        }.timeInMillis / 1000

        screen.tvOrder.performClick()
        val pay = nextStarted(screen, OrderPayNewActivity::class.java)
        val order = runBlocking { api().orderDetail(pay.getStringExtra("OrderNo")!!) }.data!!
        // The server must have stored exactly that second and the note typed in the dialog.
        assertEquals(tomorrow, order.start_time)
        assertEquals("易碎品，轻拿轻放", order.remark)
    }
}
