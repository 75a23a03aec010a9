/*
 * Checks that the shop page carries the server's errand coupon pack from the count label, through
 * the pack dialog, to the pay screen's extras. The first errandCoupons row of the test server is
 * the reference, so the expected texts use its number, price and id rather than fixed values. The
 * shop activity is built visible so its dialog can be shown and clicked.
 */
package com.qualanex.runfish.pay

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.shop.PayCouponActivity
import com.qualanex.runfish.shop.ShopCouponDialog
import com.qualanex.runfish.shop.ShopDetailNewActivity
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The shop page shows the errand coupon pack the server offers; its dialog leads to the pay
 * screen with the pack and its price (the pay screen itself stops on a hidden string, see README).
 */
@RunWith(RobolectricTestRunner::class)
class ErrandCouponPackTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun thePackFromTheServerLeadsToItsPayScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDetailNewActivity::class.java)
            .putExtra("id", "1").putExtra("bean", LocationBean(31.2304, 121.4737))
        val shop = Robolectric.buildActivity(ShopDetailNewActivity::class.java, intent).setup().visible().get()
        val count = shop.findViewById<TextView>(R.id.couponCountTv)
        // The label is filled only after the server answers, so the test polls for its fixed
        // prefix before comparing the whole text.
        waitFor { count.text.startsWith("跑腿费免单券") }
        val pack = TestServer.table("errandCoupons").first()
        assertEquals("跑腿费免单券x${pack["number"].asInt}张", count.text.toString())

        shop.findViewById<View>(R.id.getCouponTv).performClick()
        // requireView throws if the dialog fragment has no view, which fails the test at this
        // line.
        val dialog = shop.shownDialog<ShopCouponDialog>().requireView()
        assertEquals("购买跑腿券包享${pack["number"].asInt}单跑腿费", dialog.findViewById<TextView>(R.id.coupon_info_tv).text.toString())
        val buy = dialog.findViewById<TextView>(R.id.buyCouponTv)
        // The button text embeds the pack's price string exactly as the server gives it.
        assertEquals("${pack["price"].asString}元购买，1单即回本", buy.text.toString())

        buy.performClick()
        val pay = nextStarted(shop, PayCouponActivity::class.java)
        // The pack's id, not an order number, goes into the OrderNo extra, and its price string
        // goes unchanged into OrderMoney.
        assertEquals(pack["id"].asString, pay.getStringExtra("OrderNo"))
        assertEquals(pack["price"].asString, pay.getStringExtra("OrderMoney"))
    }
}
