/*
 * Puts goods straight into shop 1's cart in the app database and drives both cart order screens
 * through address, quote, tip and submission. setUp clears that cart, starts the server and logs
 * in. The delivery address comes back as a result handed over by hand, and the screen then shows
 * the server's quote. tipAndExpect opens the tip dialog once per pair and waits for that pair's
 * total before the next. Each test ends by checking the amount handed to the pay screen and that
 * shop 1's cart is empty.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.myAddresses
import com.qualanex.runfish.publishorder.ui.OrderPayNewActivity
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.widget.dialog.TipInputCostDialog
import com.qualanex.runfish.waitFor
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

/** The shop's cart is quoted by the server, submitted to the pay screen and then emptied (both order screens). */
@RunWith(RobolectricTestRunner::class)
class ShopCreateOrderTest {
    @Before
    fun setUp() {
        TestServer.start()
        // The cart's database outlives a test's app: each starts with shop 1's cart empty.
        DataBase.getInstance(RuntimeEnvironment.getApplication()).goodsDao().deleteByShop("1")
        TestServer.login()
    }

    @After
    fun tearDown() = TestServer.reset()

    /** Enters each tip in the tip dialog and waits for the quoted total that goes with it. */
    private fun tipAndExpect(activity: FragmentActivity, amount: TextView, vararg tips: Pair<String, String>) {
        // Pairs run in order and each tip replaces the last: "5" then "0" checks that a tip can be
        // taken off again.
        for ((tip, total) in tips) {
            activity.findViewById<View>(R.id.llTip).performClick()
            val dialog = activity.shownDialog<TipInputCostDialog>().requireView()
            dialog.findViewById<EditText>(R.id.etDialogInput).setText(tip)
            dialog.findViewById<View>(R.id.confirmTv).performClick()
            // Waiting for the exact total, not any change, so a quote for the previous tip does
            // not end the wait.
            waitFor { amount.text == total }
            assertEquals(total, amount.text.toString())
        }
    }

    @Test
    fun cartIsQuotedSubmittedAndCleared() {
        val app = RuntimeEnvironment.getApplication()
        val dao = DataBase.getInstance(app).goodsDao()
        // Two of goods 1 and one of goods 2, both under shop 1, so both count in this cart.
        dao.insert(GoodsEntity("1", "红烧牛肉面", "", "18.00", 2, "1", "1"))
        dao.insert(GoodsEntity("2", "葱油拌面", "", "12.00", 1, "1", "1"))
        val activity = Robolectric.buildActivity(ShopCreateOrderActivity::class.java,
            Intent(app, ShopCreateOrderActivity::class.java).putExtra("shopid", "1")
                .putExtra("shopAddress", "上海市黄浦区南京东路100号").putExtra("shopAddressId", "0")).setup().get()
        activity.findViewById<View>(R.id.llAddressEnd).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // Saved address 2 comes back as the picker's result under Bean, with result code 1.
        val company = myAddresses().first { it.id == 2 }
        shadowOf(activity).receiveResult(pick.intent, 1, Intent().putExtra("Bean", company))
        // Cleared so that, after submitting, the next started activity is the pay screen and not
        // the address picker.
        shadowOf(activity).clearNextStartedActivities()
        val amount = activity.findViewById<TextView>(R.id.tvAmount)
        // Goods 2 × 18.00 + 12.00 and the help-buy fee of 6.00 within 3 km.
        waitFor { amount.text == "54.00" }
        assertEquals("54.00", amount.text.toString())
        // A tip of 5.00 is quoted, and a tip of 0 takes it off again.
        tipAndExpect(activity, amount, "5" to "59.00", "0" to "54.00")

        activity.findViewById<View>(R.id.tvOrder).performClick()
        // The screen finishes after submitting; the started pay screen and the cart are read only
        // then.
        waitFor { activity.isFinishing }
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(OrderPayNewActivity::class.java.name, next.component?.className)
        assertEquals("54.00", next.getStringExtra("OrderMoney"))
        // Submitting must delete shop 1's cart rows.
        assertTrue(dao.getGoodsByShop("1").isEmpty())
    }

    @Test
    fun newOrderScreenQuotesAndSubmitsTheCart() {
        val app = RuntimeEnvironment.getApplication()
        val dao = DataBase.getInstance(app).goodsDao()
        dao.insert(GoodsEntity("1", "红烧牛肉面", "", "18.00", 1, "1", "1"))
        // One of goods 1 and two of goods 3, both stored under shop 1.
        dao.insert(GoodsEntity("3", "卤蛋", "", "3.00", 2, "2", "1"))
        // As the newer shop page opens it.
        ShopCreateOrderNewActivity.start(app, "1", "上海市黄浦区南京东路100号", "0")
        // start only records the intent on the app; the screen is built from it.
        val activity = Robolectric.buildActivity(ShopCreateOrderNewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The starting price until the first quote.
        val initPrice = activity.findViewById<TextView>(R.id.initPriceTv)
        waitFor { initPrice.text == "8.00" }
        assertEquals("8.00", initPrice.text.toString())

        activity.findViewById<View>(R.id.llAddressEnd).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        // The newer screen asks the address picker with Type 6.
        assertEquals(6, pick.intent.getIntExtra("Type", -1))
        val company = myAddresses().first { it.id == 2 }
        shadowOf(activity).receiveResult(pick.intent, 1, Intent().putExtra("Bean", company))
        val amount = activity.findViewById<TextView>(R.id.tvAmount)
        // Goods 18.00 + 2 × 3.00 and the help-buy fee of 6.00 within 3 km.
        waitFor { amount.text == "30.00" }
        assertEquals("30.00", amount.text.toString())
        tipAndExpect(activity, amount, "5" to "35.00", "0" to "30.00")

        activity.findViewById<View>(R.id.tvOrder).performClick()
        waitFor { activity.isFinishing }
        // Same amount handed to the pay screen, and the cart emptied, as on the older screen.
        assertEquals("30.00", nextStarted(activity, OrderPayNewActivity::class.java).getStringExtra("OrderMoney"))
        assertTrue(dao.getGoodsByShop("1").isEmpty())
    }
}
