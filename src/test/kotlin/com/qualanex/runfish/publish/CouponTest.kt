/*
 * Tests coupons in three places: CouponActivity as a plain list, CouponActivity started for result
 * from ShopCreateOrderActivity, and CouponNewActivity's status tabs. setUp logs in as the second
 * seeded user, and two tests switch to the first user with TestServer.login(). The shop-order test
 * walks a whole chain. Goods rows are written to the app's Room database, then the end address,
 * coupon and time are picked through activity results and a dialog. Finally the placed order is
 * read from the server's orders table. Each picker screen is built separately, and its answer is
 * handed back with receiveResult on the intent the order screen started.
 */
package com.qualanex.runfish.publish

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.google.android.material.tabs.TabLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.publishorder.ui.CouponNewActivity
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.row
import com.qualanex.runfish.shop.ShopCreateOrderActivity
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.widget.dialog.TaskTimeDialog
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.myAddresses
import com.qualanex.runfish.publishorder.ui.CouponActivity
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
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The coupon list, opened from the drawer as MainActivity opens it, shows the user's coupons;
 * picked from a shop order it changes the quote; the newer coupon screen lists them by status.
 */
@RunWith(RobolectricTestRunner::class)
class CouponTest {
    @Before
    fun setUp() {
        TestServer.start()
        loginAs("13800000002", "qwe456")
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun theCouponListShowsTheUsersCoupons() {
        val screen = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvCoupon)
        waitFor { list.adapter != null }
        // The server's list for this user is the reference: the adapter must show the same count,
        // and this user has exactly one coupon.
        val mine = runBlocking { api().getCouponList("", "", "", "0") }.data!!
        assertEquals(mine.size, list.adapter!!.itemCount)
        assertEquals(1, mine.size)
    }

    @Test
    fun aCouponAndTimePickedForAShopOrderChangeItsQuoteAndOrder() {
        TestServer.login() // the first user, with a 5-yuan coupon
        val app = RuntimeEnvironment.getApplication()
        // The goods rows go into the Room database before the order screen starts.
        val dao = DataBase.getInstance(app).goodsDao()
        dao.insert(GoodsEntity("1", "红烧牛肉面", "", "18.00", 2, "1", "1"))
        dao.insert(GoodsEntity("2", "葱油拌面", "", "12.00", 1, "1", "1"))
        ShopCreateOrderActivity.start(app, "1", "上海市黄浦区南京东路100号", "0")
        // start only records an intent on the application; the screen is then built from that
        // recorded intent.
        val order = Robolectric.buildActivity(ShopCreateOrderActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        order.findViewById<View>(R.id.llAddressEnd).performClick()
        val address = shadowOf(order).nextStartedActivityForResult
        val company = myAddresses().first { it.id == 2 }
        // Returns the user's address with id 2 as the end address, with result code 1.
        shadowOf(order).receiveResult(address.intent, 1, Intent().putExtra("Bean", company))
        val amount = order.findViewById<TextView>(R.id.tvAmount)
        // 54.00 is the quote after the end address is set, and the coupon is taken off this base.
        waitFor { amount.text == "54.00" }

        order.findViewById<View>(R.id.llCoupon).performClick()
        val pick = shadowOf(order).nextStartedActivityForResult
        val coupons = Robolectric.buildActivity(CouponActivity::class.java, pick.intent).setup().get()
        val list = coupons.findViewById<RecyclerView>(R.id.rvCoupon)
        waitFor { list.adapter != null }
        // Clicks the first row typed 满减券 rather than a fixed position, so the list order does not
        // matter.
        list.clickRow((0 until list.adapter!!.itemCount).first { list.row(it).findViewById<TextView>(R.id.tvCouponType).text == "满减券" })
        coupons.findViewById<View>(R.id.tvSure).performClick()
        // Feeds back the coupon screen's own result code and intent, as the system would when it
        // finishes.
        shadowOf(order).receiveResult(pick.intent, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        // The 5 yuan come off the help-buy fee.
        waitFor { amount.text == "49.00" }
        assertEquals("49.00", amount.text.toString())

        order.findViewById<View>(R.id.llHelpTime).performClick()
        val time = order.shownDialog<TaskTimeDialog>().requireView()
        val day = time.findViewById<NumberPickerView>(R.id.npvDay)
        // A tap on the row below today picks tomorrow.
        val y = day.height * 5f / 6
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, y, 0))
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10f, y, 0))
        time.findViewById<View>(R.id.tvDialogConfirm).performClick()
        // The day wheel moved one row and the time stayed at its first value, 00:01.
        assertEquals("明天 00:01", order.findViewById<TextView>(R.id.tvHelpTime).text.toString())

        order.findViewById<View>(R.id.tvOrder).performClick()
        waitFor { order.isFinishing }
        // The pay screen receives the discounted 49.00.
        assertEquals("49.00", nextStarted(order, OrderPayNewActivity::class.java).getStringExtra("OrderMoney"))
        val placed = TestServer.table("orders").last()
        // The stored order keeps the picked coupon's id, which is 1.
        assertEquals(1, placed.get("coupon_id").asInt)
        // start_time_text stores tomorrow as MM-dd followed by the picked time.
        assertEquals(LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM-dd")) + " 00:01", placed.get("start_time_text").asString)
    }

    @Test
    fun theNewCouponScreenListsTheCouponsByStatus() {
        TestServer.login() // the first user: two coupons unused, one used, one expired
        val screen = Robolectric.buildActivity(CouponNewActivity::class.java).setup().visible().get()
        val tabs = screen.findViewById<TabLayout>(R.id.tabLayout)
        // This selects a tab by index and then finds the fragment whose Status argument equals
        // that same index, so tab position and status must be the same number.
        val shown = { status: Int ->
            tabs.getTabAt(status)!!.select()
            val list = screen.supportFragmentManager.fragments.first { it.arguments?.getInt("Status") == status }
                .requireView().findViewById<RecyclerView>(R.id.recyclerView)
            waitFor { list.adapter!!.itemCount > 0 }
            (0 until list.adapter!!.itemCount).map {
                // Each row is read as the name plus the button text; the button text carries a
                // newline between characters, as the expected strings show.
                list.row(it).run { findViewById<TextView>(R.id.coupon_name_tv).text.toString() + " " + findViewById<TextView>(R.id.useTv).text }
            }
        }
        // Tab 0 holds the two unused coupons, tab 1 the used one and tab 2 the expired one.
        assertEquals(listOf("满减券 立\n即\n使\n用", "折扣券 立\n即\n使\n用"), shown(0))
        assertEquals(listOf("满减券 已\n使\n用"), shown(1))
        assertEquals(listOf("满减券 已\n过\n期"), shown(2))
    }
}
