/*
 * Places help-buy, queue and any-help errands through their publish screens and checks that each
 * screen's quote equals the server's price for the same inputs. The older screens open with a Task
 * extra and a position extra, and they take addresses from the usual-address picker. The landing
 * screens open with a goodsType extra, and they take addresses from form activities built from the
 * intent the screen started. Each test fills the fields through clicks, dialogs and activity
 * results. It then asks the server for the expected quote with its own createOrder call, waits
 * until tvAmount shows that quote, submits, and checks both the pay intent and the new order.
 * setUp logs in as the first seeded user and picks two of that user's addresses by place name.
 */
package com.qualanex.runfish.publish

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.address.ui.MaiAddressActivity
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.myAddresses
import com.qualanex.runfish.publishorder.ui.HelpAnyActivity
import com.qualanex.runfish.publishorder.ui.HelpBaseActivity
import com.qualanex.runfish.publishorder.ui.HelpMaiActivity
import com.qualanex.runfish.publishorder.ui.HelpPaiAddressActivity
import com.qualanex.runfish.publishorder.ui.HelpMaiNewActivity
import com.qualanex.runfish.publishorder.ui.HelpAnyNewActivity
import com.qualanex.runfish.publishorder.ui.HelpPaiActivity
import com.qualanex.runfish.publishorder.ui.HelpPaiNewActivity
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.CargoTypeDialog
import com.qualanex.runfish.widget.dialog.HelpBuyPreCostDialog
import com.qualanex.runfish.widget.dialog.TaskCostDialog
import com.qualanex.runfish.widget.dialog.TaskCostNewDialog
import com.qualanex.runfish.widget.dialog.TaskDurationDialog
import com.qualanex.runfish.widget.dialog.TipInputCostDialog
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Help buy, help queue and universal help from the home tab, quoted and placed. */
@RunWith(RobolectricTestRunner::class)
class HelpErrandTest {
    /**
     * Found by place name in setUp; first throws if the seed lacks the place, which fails every
     * test at setup.
     */
    private lateinit var start: AddressBean
    private lateinit var end: AddressBean
    /**
     * This is passed as the screens' position extra and also set as the app's located place.
     */
    private val here = LatLng(31.2304, 121.4737)

    @Before
    fun setUp() {
        TestServer.start()
        loginAs("13800000001", "abc123")
        val mine = myAddresses()
        start = mine.first { it.place == "人民广场" }
        end = mine.first { it.place == "陆家嘴" }
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * The first task type the server returns for the given errand type; its id is the one the
     * expected quotes use.
     */
    private fun task(type: Int): TaskTypeBean = runBlocking { api().getGoodsTypes(type.toString()) }.data!![0]

    /** The screen as the home tab opens it, with the given extras. */
    private fun <T : HelpBaseActivity> open(cls: Class<T>, type: Int, point: String): T {
        // point is the extra key, PosEnd or PosStart, under which the position goes.
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Task", task(type)).putExtra(point, here)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Picks a usual address through the screen's usual-address button. */
    private fun pickUsual(screen: HelpBaseActivity, button: Int, address: AddressBean) {
        screen.findViewById<View>(button).performClick()
        // Reading the for-result queue also removes the picker start from it.
        val opened = shadowOf(screen).nextStartedActivityForResult
        // Robolectric also logs a start for result as a plain start, so this drains that copy.
        // Without it, submit's peek would see the picker instead of the pay screen.
        shadowOf(screen).nextStartedActivity
        // Returns the address under Bean with result code 400.
        shadowOf(screen).receiveResult(opened.intent, 400, Intent().putExtra("Bean", address))
    }

    private fun inputDialog(screen: HelpBaseActivity, opener: Int, text: String, tip: Boolean = false) {
        screen.findViewById<View>(opener).performClick()
        // The tip uses its own dialog type, whose confirm button has a different id; other amounts
        // go through TaskCostDialog.
        val view = if (tip) screen.shownDialog<TipInputCostDialog>().requireView() else screen.shownDialog<TaskCostDialog>().requireView()
        view.findViewById<EditText>(R.id.etDialogInput).setText(text)
        view.findViewById<View>(if (tip) R.id.confirmTv else R.id.tvDialogConfirm).performClick()
    }

    /** Submits with the remark; answers the pay screen's intent. */
    private fun submit(screen: HelpBaseActivity, remark: String): Intent {
        // etRemark and tvOrder belong to HelpBaseActivity, so this helper works for every screen
        // type.
        screen.etRemark.setText(remark)
        screen.tvOrder.performClick()
        // Placing the order is asynchronous, so the test peeks without taking the intent until a
        // start appears.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null }
        return shadowOf(screen).nextStartedActivity.also {
            // Any screen other than the pay screen fails the test here.
            assertEquals(OrderPayNewActivity::class.java.name, it.component!!.className)
        }
    }

    private fun assertPlaced(pay: Intent, money: String) {
        assertEquals(money, pay.getStringExtra("OrderMoney"))
        // The order is re-read from the server by the number carried in the pay intent.
        val order = runBlocking { api().orderDetail(pay.getStringExtra("OrderNo")!!) }.data!!
        // A freshly placed, unpaid order has status 1.
        assertEquals(1, order.status)
    }

    @Test
    fun aHelpBuyOrderWithGoodsPriceAndTip() {
        // Help buy is errand type 3, and its screen takes the position as the end point.
        val screen = open(HelpMaiActivity::class.java, 3, "PosEnd")
        pickUsual(screen, R.id.tvUsualStart, start)
        pickUsual(screen, R.id.tvUsualEnd, end)
        inputDialog(screen, R.id.llPrice, "30")
        inputDialog(screen, R.id.llTip, "5", tip = true)
        val quote = runBlocking {
            // The expected quote is priced by the server with the same start, end, task, tip of 5
            // and price of 30, so the test fixes no price of its own.
            api().createOrder(3, start.id, end.id, task(3).id, 5.0, 30.0, null, null, null, null, "0", "")
        }.data!!.money
        // The screen re-quotes after each input, so waiting for equality also shows that the last
        // input took effect.
        waitFor { screen.tvAmount.text.toString() == quote }
        assertEquals(quote, screen.tvAmount.text.toString())
        assertEquals("30", screen.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertPlaced(submit(screen, "两瓶矿泉水"), quote)
    }

    @Test
    fun aQueueOrderWithADuration() {
        // The queue errand is type 4, and its screen takes the position as the start point.
        val screen = open(HelpPaiActivity::class.java, 4, "PosStart")
        pickUsual(screen, R.id.tvUsualStart, start)
        screen.findViewById<View>(R.id.llQueue).performClick()
        // Confirms the duration dialog without touching it. The expected quote below passes 60
        // where the landing test passes 210 for 3小时30分钟.
        screen.shownDialog<TaskDurationDialog>().requireView().findViewById<View>(R.id.tvDialogConfirm).performClick()
        val quote = runBlocking {
            api().createOrder(4, start.id, null, task(4).id, null, null, 60, null, null, null, "0", "")
        }.data!!.money
        waitFor { screen.tvAmount.text.toString() == quote }
        assertEquals(quote, screen.tvAmount.text.toString())
        assertPlaced(submit(screen, "医院挂号"), quote)
    }

    @Test
    fun anyHelpNeedsARemarkThenIsPlaced() {
        val refused = open(HelpAnyActivity::class.java, 5, "PosStart")
        pickUsual(refused, R.id.tvUsualStart, start)
        refused.tvOrder.performClick()
        // Without a remark, the order button only shows this toast and starts nothing.
        assertEquals("请输入要帮做的事情", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(refused).nextStartedActivity)

        // The order button takes one tap a second: the order is placed from a new screen.
        val screen = open(HelpAnyActivity::class.java, 5, "PosStart")
        pickUsual(screen, R.id.tvUsualStart, start)
        // The fee of 20 is typed into the cost dialog, and the expected quote is priced with 20.0.
        inputDialog(screen, R.id.llCost, "20")
        val quote = runBlocking {
            api().createOrder(5, start.id, null, task(5).id, 20.0, null, null, null, null, null, "0", "")
        }.data!!.money
        waitFor { screen.tvAmount.text.toString() == quote }
        assertPlaced(submit(screen, "帮忙取快递"), quote)
    }

    @Test
    fun aHelpBuyFromTheLandingWithItsBuyAndReceiveForm() {
        // The located place is set before the landing screen is built.
        AppUtils2.setLocation(LocalLocationBean(here, "上海市", "人民广场"))
        val goodsType = task(3).id
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpMaiNewActivity::class.java).putExtra("goodsType", goodsType.toString())
        val screen = Robolectric.buildActivity(HelpMaiNewActivity::class.java, intent).setup().get()
        // The server's initial money is turned to a string and must match initPriceTv exactly.
        val initial = runBlocking { api().getInitialMoney() }.data.toString()
        waitFor { screen.findViewById<TextView>(R.id.initPriceTv).text.toString() == initial }
        assertEquals(initial, screen.findViewById<TextView>(R.id.initPriceTv).text.toString())

        // The buy address: the form's place search answers 外滩; the receiver stays at the located place.
        screen.findViewById<View>(R.id.addressStartLl).performClick()
        val opened = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity
        assertEquals(MaiAddressActivity::class.java.name, opened.intent.component!!.className)
        // The buy-address form is started with request code 1, while the contact forms below use
        // 9.
        assertEquals(1, opened.requestCode)
        val form = Robolectric.buildActivity(MaiAddressActivity::class.java, opened.intent).setup().get()
        // Advances the main looper 500 ms before the form is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        form.findViewById<View>(R.id.llAddressOpt).performClick()
        // The also block drains the plain-start copy, as pickUsual does.
        val search = shadowOf(form).nextStartedActivityForResult.also { shadowOf(form).nextStartedActivity }
        shadowOf(form).receiveResult(search.intent, 400,
            Intent().putExtra("Bean", PoiBean("上海市黄浦区中山东一路18号", "外滩", LatLng(31.24, 121.49))))
        form.findViewById<EditText>(R.id.etHouseNumber).setText("1楼")
        form.findViewById<EditText>(R.id.etName).setText("王五")
        form.findViewById<EditText>(R.id.etPhone).setText("13900001111")
        form.findViewById<EditText>(R.id.etName2).setText("李四")
        form.findViewById<EditText>(R.id.etPhone2).setText("13912345678")
        // discernTv submits the form, which finishes and returns both addresses.
        form.findViewById<View>(R.id.discernTv).performClick()
        waitFor { form.isFinishing }
        val picked = shadowOf(form).resultIntent
        // qu_bean holds the buy address and shou_bean the receiving one, and their ids price the
        // expected quote.
        val buyAt = picked.getParcelableExtra<AddressBean>("qu_bean")!!
        val receiveAt = picked.getParcelableExtra<AddressBean>("shou_bean")!!
        // Hands the form's result code and intent to the landing screen under the request it
        // started.
        shadowOf(screen).receiveResult(opened.intent, shadowOf(form).resultCode, picked)
        TestServer.idleRequests()

        screen.findViewById<View>(R.id.llPrice).performClick()
        val price = screen.shownDialog<HelpBuyPreCostDialog>().requireView()
        price.findViewById<EditText>(R.id.etDialogInput).setText("30")
        // HelpBuyPreCostDialog confirms with confirmTv, not tvDialogConfirm.
        price.findViewById<View>(R.id.confirmTv).performClick()
        val quote = runBlocking {
            api().createOrder(3, buyAt.id, receiveAt.id, goodsType, null, 30.0, null, null, null, null, "0", "")
        }.data!!.money
        waitFor { screen.tvAmount.text.toString() == quote }
        assertEquals(quote, screen.tvAmount.text.toString())
        val pay = submit(screen, "两瓶矿泉水")
        assertPlaced(pay, quote)
        val order = runBlocking { api().orderDetail(pay.getStringExtra("OrderNo")!!) }.data!!
        // The buy address took the searched place, and the receiving address took the second
        // contact's phone.
        assertEquals("外滩", order.first_address.place)
        assertEquals("13912345678", order.last_address.phone)
    }

    @Test
    fun aNearbyHelpBuyHasNoBuyAddress() {
        AppUtils2.setLocation(LocalLocationBean(here, "上海市", "人民广场"))
        val goodsType = task(3).id
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpMaiNewActivity::class.java).putExtra("goodsType", goodsType.toString())
        val screen = Robolectric.buildActivity(HelpMaiNewActivity::class.java, intent).setup().get()
        // Nearby buying before any address: the chooser of the errand's task types opens.
        screen.findViewById<View>(R.id.flAddressNearby).performClick()
        // Asking for nearby buying before any address is set shows the task-type dialog.
        val types = screen.shownDialog<CargoTypeDialog>().requireView()
        types.findViewById<RecyclerView>(R.id.rvTypeList).clickRow(0)
        types.findViewById<View>(R.id.tvDialogConfirm).performClick()

        screen.findViewById<View>(R.id.addressEndLl).performClick()
        val opened = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity
        // The receiver form is started with request code 9.
        assertEquals(9, opened.requestCode)
        val form = Robolectric.buildActivity(HelpPaiAddressActivity::class.java, opened.intent).setup().get()
        form.findViewById<EditText>(R.id.etName).setText("李四")
        form.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        form.findViewById<View>(R.id.discernTv).performClick()
        waitFor { form.isFinishing }
        // The form returns the saved address under Bean, and its id prices the quote.
        val receiveAt = shadowOf(form).resultIntent.getParcelableExtra<AddressBean>("Bean")!!
        shadowOf(screen).receiveResult(opened.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        val quote = runBlocking {
            // The start position gets 0 because nearby buying has no buy address; the other
            // positions mirror what the screen was given.
            api().createOrder(3, 0, receiveAt.id, goodsType, null, null, null, null, null, null, "0", "")
        }.data!!.money
        waitFor { screen.tvAmount.text.toString() == quote }
        assertEquals(quote, screen.tvAmount.text.toString())
        val pay = submit(screen, "一份早餐")
        assertPlaced(pay, quote)
        assertEquals("", runBlocking { api().orderDetail(pay.getStringExtra("OrderNo")!!) }.data!!.first_address_info)
    }

    /**
     * A queue or any-help screen as its landing opens it, with the place its contact form (Type
     * 7 / 8, request 9) returns; answers the screen and the saved place.
     */
    private fun <T : HelpBaseActivity> landingScreen(cls: Class<T>, type: Int, formType: Int): Pair<T, AddressBean> {
        // Landing screens take goodsType as the task id in string form.
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).putExtra("goodsType", task(type).id.toString())
        val screen = Robolectric.buildActivity(cls, intent).setup().get()
        screen.llAddressStart.performClick()
        val opened = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).nextStartedActivity
        // This checks both the request code and the Type the form is told.
        assertEquals(9, opened.requestCode)
        assertEquals(formType, opened.intent.getIntExtra("Type", 0))
        val form = Robolectric.buildActivity(HelpPaiAddressActivity::class.java, opened.intent).setup().get()
        form.findViewById<EditText>(R.id.etName).setText("赵六")
        form.findViewById<EditText>(R.id.etPhone).setText("13912340001")
        form.findViewById<View>(R.id.discernTv).performClick()
        waitFor { form.isFinishing }
        shadowOf(screen).receiveResult(opened.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        TestServer.idleRequests()
        // The saved place is read from the same result intent the screen received.
        return screen to shadowOf(form).resultIntent.getParcelableExtra<AddressBean>("Bean")!!
    }

    @Test
    fun landingQueueAndAnyHelpAreQuotedForTheirPlaceDurationAndFee() {
        AppUtils2.setLocation(LocalLocationBean(here, "上海市", "人民广场"))
        val (queue, queueAt) = landingScreen(HelpPaiNewActivity::class.java, 4, 7)
        queue.findViewById<View>(R.id.llQueue).performClick()
        val duration = queue.shownDialog<TaskDurationDialog>().requireView()
        // A tap on the row below a wheel's middle row turns it one row: 3小时 and 30分钟.
        for (wheel in listOf(R.id.nvHours, R.id.nvHours, R.id.npvMinutes).map { duration.findViewById<View>(it) }) {
            val y = wheel.height * 5f / 6
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, y, 0))
        }
        duration.findViewById<View>(R.id.tvDialogConfirm).performClick()
        // The label confirms where the wheels stopped before the quote is checked.
        assertEquals("3小时30分钟", queue.findViewById<TextView>(R.id.tvQueue).text.toString())
        val queueQuote = runBlocking {
            // 210 is 3 × 60 + 30 minutes, matching the 3小时30分钟 shown above.
            api().createOrder(4, queueAt.id, null, task(4).id, null, null, 210, null, null, null, "0", "")
        }.data!!.money
        waitFor { queue.tvAmount.text.toString() == queueQuote }
        assertEquals(queueQuote, queue.tvAmount.text.toString())

        val (any, anyAt) = landingScreen(HelpAnyNewActivity::class.java, 5, 8)
        any.findViewById<View>(R.id.llCost).performClick()
        // The landing any-help screen uses TaskCostNewDialog, which confirms with tvDialogConfirm.
        val fee = any.shownDialog<TaskCostNewDialog>().requireView()
        fee.findViewById<EditText>(R.id.etDialogInput).setText("20")
        fee.findViewById<View>(R.id.tvDialogConfirm).performClick()
        val anyQuote = runBlocking {
            // The expected quote is priced with the 20.0 fee typed above.
            api().createOrder(5, anyAt.id, null, task(5).id, 20.0, null, null, null, null, null, "0", "")
        }.data!!.money
        waitFor { any.tvAmount.text.toString() == anyQuote }
        assertEquals(anyQuote, any.tvAmount.text.toString())
    }
}
