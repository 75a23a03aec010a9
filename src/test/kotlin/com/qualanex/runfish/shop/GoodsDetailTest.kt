/*
 * Opens the goods pages with a goods id and checks them against the server's goods and reviews and
 * against the cart kept in the app's database. setUp starts the server and empties shop 1's cart,
 * so each test's count starts at zero. The newer page is started through its own launch helper and
 * then built from the intent it recorded on the app. Adding goes through the third child of
 * AnimShopButton, and the results are read back from the page's count and total and from the
 * database.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.AnimShopButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The goods pages show the goods and add it to its shop's cart; the newer one orders it. */
@RunWith(RobolectricTestRunner::class)
class GoodsDetailTest {
    @Before
    fun setUp() {
        TestServer.start()
        // The cart's database outlives a test's app: each starts with shop 1's cart empty.
        DataBase.getInstance(RuntimeEnvironment.getApplication()).goodsDao().deleteByShop("1")
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun goodsShownAndAddedToTheCart() {
        val activity = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java).putExtra("id", "2")).setup().visible().get()
        val name = activity.findViewById<TextView>(R.id.nameTv)
        waitFor { name.text.isNotEmpty() }
        assertEquals("葱油拌面", name.text.toString())
        assertEquals("¥12.00", activity.findViewById<TextView>(R.id.priceTv).text.toString())

        // Child 2 of the add button is the one that adds; the count updates asynchronously.
        activity.findViewById<AnimShopButton>(R.id.addShopBt).getChildAt(2).performClick()
        val count = activity.findViewById<TextView>(R.id.unredNumTv)
        waitFor { count.text == "1" }
        assertEquals("1", count.text.toString())
        // The total is formatted apart from the price: 1 × 12.00 is shown as "¥12.0".
        assertEquals("合计：¥12.0", activity.findViewById<TextView>(R.id.totalTv).text.toString())
        // The added goods is stored under its shop's id, the shop setUp cleared.
        assertEquals("1", DataBase.getInstance(activity).goodsDao().findById("2")?.shopId)
    }

    @Test
    fun reviewsTabListsTheGoodsReviews() {
        val activity = Robolectric.buildActivity(GoodsDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity::class.java).putExtra("id", "1")).setup().visible().get()
        val tabs = activity.findViewById<TabLayout>(R.id.tabLayout)
        // The tabs appear once the goods has loaded; tab 1 is the reviews tab.
        waitFor { tabs.tabCount == 2 }
        tabs.getTabAt(1)!!.select()
        // Selecting the tab must have added exactly one review fragment.
        val reviews = activity.supportFragmentManager.fragments.filterIsInstance<GoodsEvaFragment>().single()
        waitFor { reviews.adapter.list.isNotEmpty() }
        val list = reviews.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list is measured and laid out at 1080×1920 by hand so it has a child view for the
        // first review to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals("面很劲道，牛肉量足", list.getChildAt(0).findViewById<TextView>(R.id.content_tv).text.toString())
    }

    @Test
    fun newGoodsPageAddsToTheCartAndOrders() {
        val app = RuntimeEnvironment.getApplication()
        // launch only records a start on the app; the page is built from that recorded intent.
        GoodsDetailNewActivity.launch(app, "2")
        val activity = Robolectric.buildActivity(GoodsDetailNewActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().get()
        val name = activity.findViewById<TextView>(R.id.nameTv)
        waitFor { name.text.isNotEmpty() }
        assertEquals("葱油拌面", name.text.toString())
        assertEquals("12.00", activity.findViewById<TextView>(R.id.priceTv).text.toString())

        activity.findViewById<AnimShopButton>(R.id.addShopBt).getChildAt(2).performClick()
        val count = activity.findViewById<TextView>(R.id.unredNumTv)
        waitFor { count.text == "1" }
        // The new page shows the total without a prefix, again as "12.0".
        assertEquals("12.0", activity.findViewById<TextView>(R.id.totalTv).text.toString())

        activity.findViewById<View>(R.id.submitTv).performClick()
        val order = nextStarted(activity, ShopCreateOrderNewActivity::class.java)
        assertEquals("1", order.getStringExtra("shopid"))
        assertEquals("上海市黄浦区南京东路100号", order.getStringExtra("shopAddress"))
        // Submitting passes shop 1, its address and address id "0" to the newer order screen.
        assertEquals("0", order.getStringExtra("shopAddressId"))
    }
}
