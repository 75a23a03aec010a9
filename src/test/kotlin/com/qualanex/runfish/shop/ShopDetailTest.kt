/*
 * Drives the two shop pages through Robolectric against TestServer, which setUp starts and
 * tearDown resets around every test. Each test builds an activity from an Intent that carries the
 * shop id and a location, and waits for the menu to load. It then taps the "+" buttons of rows
 * found by goods name, and reads the cart bar, the Room cart table, the cart popup or the next
 * started activity. The cart table outlives each test, so setUp clears shop 1's rows before
 * anything reads them. The third test reaches the newer page by tapping the first hot store and
 * building an activity from the Intent that tap started.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.home.ui.WangHongStoreActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.row
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.AnimShopButton
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The shop pages add goods of their menu to the cart (the cart bar shows the count and total);
 * the newer page's reviews and info tabs show the shop's, and it orders the cart.
 */
@RunWith(RobolectricTestRunner::class)
class ShopDetailTest {
    @Before
    fun setUp() {
        TestServer.start()
        // The cart's database outlives a test's app: each starts with shop 1's cart empty.
        DataBase.getInstance(RuntimeEnvironment.getApplication()).goodsDao().deleteByShop("1")
    }

    @After
    fun tearDown() = TestServer.reset()

    /** The "+" of the menu row showing the goods name. */
    private fun plus(list: RecyclerView, name: String): View {
        // The condition is already true, so this returns at waitFor's first check; whatever
        // waitFor runs before checking still happens before the list is laid out.
        waitFor { true }
        // Measures the list at a fixed 1080 by 5000 pixels and lays it out, so the RecyclerView
        // creates child views for the rows that fit in that height; a row below 5000 pixels has no
        // child and is reported as missing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        // Only attached children are searched, and the first row whose titleTv text equals the
        // name wins; a row without a titleTv gives null and is skipped.
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (row.findViewById<TextView>(R.id.titleTv)?.text == name) return row.findViewById<AnimShopButton>(R.id.animShopButton).getChildAt(2)
        }
        // Failing with the name, rather than returning null, makes a goods that never loaded show
        // up in the test's message.
        throw AssertionError("no row $name")
    }

    @Test
    fun twoGoodsAddedShowCountAndTotalInTheCartBar() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity::class.java)
            .putExtra("id", "1").putExtra("bean", LocationBean(31.2304, 121.4737))
        val activity = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().visible().get()
        val goods = activity.findViewById<RecyclerView>(R.id.goodsRecyclerView)
        // More than two children means the menu has loaded; plus() lays the list out again before
        // each search.
        waitFor { goods.childCount > 2 }
        assertEquals("老街面馆", activity.findViewById<TextView>(R.id.shopNameTv).text.toString())

        // Two taps on the beef noodles and one on the scallion noodles, so the count should be 2 +
        // 1 = 3.
        plus(goods, "红烧牛肉面").performClick()
        plus(goods, "红烧牛肉面").performClick()
        plus(goods, "葱油拌面").performClick()
        val count = activity.findViewById<TextView>(R.id.unredNumTv)
        waitFor { count.text == "3" }
        assertEquals("3", count.text.toString())
        // The beef noodles at their promotion price 18.00, the scallion noodles at 12.00.
        assertEquals("合计：¥48.0", activity.findViewById<TextView>(R.id.totalTv).text.toString())
        // The Room row for goods id "1" holds quantity 2, so the taps were stored and not only
        // drawn.
        assertEquals(2, DataBase.getInstance(activity).goodsDao().findById("1")?.number)
    }

    @Test
    fun cartPopupClearsTheShopsCart() {
        val app = RuntimeEnvironment.getApplication()
        val dao = DataBase.getInstance(app).goodsDao()
        // Preloads shop 1's cart with quantities 2 and 1 before the page opens, so the count of 3
        // comes from the database alone.
        dao.insert(GoodsEntity("1", "红烧牛肉面", "", "18.00", 2, "1", "1"))
        dao.insert(GoodsEntity("2", "葱油拌面", "", "12.00", 1, "1", "1"))
        val intent = Intent(app, ShopDetailActivity::class.java).putExtra("id", "1").putExtra("bean", LocationBean(31.2304, 121.4737))
        val activity = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().visible().get()
        val count = activity.findViewById<TextView>(R.id.unredNumTv)
        waitFor { count.text == "3" }

        // Tapping the price area opens the cart popup; its list is found under the activity's
        // decor view and holds one row per goods, 2 here.
        activity.findViewById<View>(R.id.bottomPriceLl).performClick()
        val pop = activity.window.decorView.findViewById<RecyclerView>(R.id.nestRv)
        assertEquals(2, pop.adapter!!.itemCount)
        activity.window.decorView.findViewById<View>(R.id.clearTv).performClick()
        // Clearing asks for confirmation in an AlertDialog, and its positive button confirms.
        waitFor { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Once the cart empties, the count turns INVISIBLE and the total drops to 0.0.
        waitFor { count.visibility == View.INVISIBLE }
        assertTrue(dao.getGoodsByShop("1").isEmpty())
        assertEquals("合计：¥0.0", activity.findViewById<TextView>(R.id.totalTv).text.toString())
        // The emptied popup closes itself 100 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(pop.isAttachedToWindow)
    }

    @Test
    fun newShopPageFromHotStoresOrdersTheCartAndShowsReviewsAndInfo() {
        val app = RuntimeEnvironment.getApplication()
        // Sets the stored location to the same point as the lat and lng extras before the
        // hot-stores page opens.
        AppUtils2.setLocation(LocalLocationBean(LatLng(31.2304, 121.4737), "上海市", "人民广场"))
        val stores = Robolectric.buildActivity(WangHongStoreActivity::class.java,
            Intent(app, WangHongStoreActivity::class.java).putExtra("lat", "31.2304").putExtra("lng", "121.4737")).setup().get()
        val list = stores.findViewById<RecyclerView>(com.solrebex.basiclib.R.id.recyclerView)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the list asks shortly after opening
        waitFor { list.adapter!!.itemCount > 0 }
        // Tapping the first store starts ShopDetailNewActivity; nextStarted returns that Intent,
        // which is then built into a real activity.
        list.clickRow(0)
        val shop = Robolectric.buildActivity(ShopDetailNewActivity::class.java, nextStarted(stores, ShopDetailNewActivity::class.java)).setup().visible().get()
        val name = shop.findViewById<TextView>(R.id.shopNameTv)
        waitFor { name.text.isNotEmpty() }
        assertEquals("老街面馆", name.text.toString())

        val goods = shop.findViewById<RecyclerView>(R.id.goodsRecyclerView)
        newPlus(goods, "红烧牛肉面").performClick()
        newPlus(goods, "葱油拌面").performClick()
        // Two goods at one each gives count 2 and total 18 + 12 = 30.0, shown without the older
        // page's "合计：¥" prefix.
        waitFor { shop.findViewById<TextView>(R.id.unredNumTv).text == "2" }
        assertEquals("30.0", shop.findViewById<TextView>(R.id.totalTv).text.toString())

        val tabs = shop.findViewById<RecyclerView>(R.id.titleRv)
        // Tab 1 shows the reviews and tab 2 the shop info; tab 0 brings back the menu before the
        // cart is submitted.
        tabs.clickRow(1)
        // The shop's reviews, newest first.
        val review = shop.findViewById<RecyclerView>(R.id.evaluateRv).row(0)
        assertEquals("味道不错", review.findViewById<TextView>(R.id.evaluateContentTv).text.toString())
        assertEquals("小红", review.findViewById<TextView>(R.id.userNameTv).text.toString())
        tabs.clickRow(2)
        val info = shop.findViewById<RecyclerView>(R.id.shopAddressRv).row(0)
        assertEquals("上海市黄浦区南京东路100号", info.findViewById<TextView>(R.id.shopAddressTv).text.toString())
        assertEquals("00:00 - 24:00", info.findViewById<TextView>(R.id.shopBusinessTimeTv).text.toString())
        assertEquals("02160000001", info.findViewById<TextView>(R.id.shopDialTv).text.toString())

        tabs.clickRow(0)
        shop.findViewById<View>(R.id.submitTv).performClick()
        // Submitting the cart starts the order page with the shop's id, its address and an address
        // id of "0".
        val order = nextStarted(shop, ShopCreateOrderNewActivity::class.java)
        assertEquals("1", order.getStringExtra("shopid"))
        assertEquals("上海市黄浦区南京东路100号", order.getStringExtra("shopAddress"))
        assertEquals("0", order.getStringExtra("shopAddressId"))
    }

    /** The "+" of the newer page's menu row showing the goods name. */
    private fun newPlus(list: RecyclerView, name: String): View {
        // Waits for the adapter to have items, then walks every adapter position through row(),
        // not only the attached children as plus() does.
        waitFor { list.adapter!!.itemCount > 0 }
        for (i in 0 until list.adapter!!.itemCount) {
            val row = list.row(i)
            if (row.findViewById<TextView>(R.id.goodsNameTv)?.text == name) return row.findViewById<AnimShopButton>(R.id.animButton).getChildAt(2)
        }
        throw AssertionError("no row $name")
    }
}
