package com.qualanex.runfish.shop

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.home.ui.ApplyMerchantsNewActivity
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The nearby shops with their filters and banners, and the shop search, promotion goods and
 * recommended shops opened from them.
 */
@RunWith(RobolectricTestRunner::class)
class ShopHomeTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /** The nearby list as its caller opens it, at the Bund (外滩). */
    private fun openHome(): ShopHomeActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopHomeActivity::class.java)
            .putExtra("bean", LocationBean(31.24, 121.49, "上海市", "外滩"))
        val activity = Robolectric.buildActivity(ShopHomeActivity::class.java, intent).setup().visible().get()
        waitFor { activity.adapter.list.size == 4 && activity.categoryOptions.isNotEmpty() }
        return activity
    }

    /** Opens the filter button's popup and taps the option with that title. */
    private fun pick(activity: ShopHomeActivity, button: Int, title: String) {
        activity.findViewById<View>(button).performClick()
        val rows = activity.filterPopView!!.listView
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { it.findViewById<TextView>(R.id.titleTv).text == title }.performClick()
    }

    @Test
    fun nearbyShopsFilteredByDistanceAndCategorySortedByDistance() {
        val activity = openHome()
        val names = { activity.adapter.list.map { it.name } }
        // The platform's order puts the noodle shop first; the chemist's by the Bund is nearest.
        assertEquals(listOf("老街面馆", "便民超市", "花语鲜花店", "陆家嘴大药房"), names())

        pick(activity, R.id.sort1, "距离最近")
        waitFor { names().first() == "陆家嘴大药房" }
        assertEquals(listOf("陆家嘴大药房", "老街面馆", "便民超市", "花语鲜花店"), names())
        assertEquals(listOf("1.0", "1.7", "2.5", "4.4"), activity.adapter.list.map { it.distance })

        pick(activity, R.id.sort3, "1000-3000米")
        waitFor { names().size == 2 }
        assertEquals(listOf("老街面馆", "便民超市"), names())

        pick(activity, R.id.sort2, "超市")
        waitFor { names().size == 1 }
        assertEquals(listOf("便民超市"), names())
    }

    @Test
    fun shopSearchFindsShopsByNameOrGoods() {
        val home = openHome()
        home.findViewById<View>(R.id.search_ll).performClick()
        val search = Robolectric.buildActivity(ShopSearchActivity::class.java, nextStarted(home, ShopSearchActivity::class.java)).setup().visible().get()
        waitFor { search.adapter.list.size == 4 }

        // "鲜" is in the supermarket's orange juice and in the flower shop's name.
        search.findViewById<EditText>(R.id.searchEt).setText("鲜")
        search.findViewById<View>(R.id.searchBt).performClick()
        waitFor { search.adapter.list.size == 2 }
        assertEquals(listOf("便民超市", "花语鲜花店"), search.adapter.list.map { it.name })
    }

    @Test
    fun promotionGoodsListedNearestFirst() {
        val home = openHome()
        home.findViewById<View>(R.id.platGoodsLl).performClick()
        val goods = Robolectric.buildActivity(ShopGoodsListActivity::class.java, nextStarted(home, ShopGoodsListActivity::class.java)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the list asks 200 ms after opening
        waitFor { goods.adapter.list.isNotEmpty() }
        assertEquals(listOf("红烧牛肉面", "鲜榨橙汁", "玫瑰花束"), goods.adapter.list.map { it.goods_name })
        assertEquals(listOf("老街面馆", "便民超市", "花语鲜花店"), goods.adapter.list.map { it.store_name })
        assertEquals(listOf("1.7", "2.5", "4.4"), goods.adapter.list.map { it.distance })
    }

    @Test
    fun recommendedShopsListedByScore() {
        val home = openHome()
        home.findViewById<View>(R.id.platStoreLl).performClick()
        val shops = Robolectric.buildActivity(ShopSotreListActivity::class.java, nextStarted(home, ShopSotreListActivity::class.java)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { shops.adapter.list.isNotEmpty() }
        // The two shops the platform recommends; the supermarket, unrated, counts as five stars.
        assertEquals(listOf("便民超市", "老街面馆"), shops.adapter.list.map { it.name })
    }

    @Test
    fun bannersOpenTheShopTheGoodsAndTheMerchantApplication() {
        TestServer.login()
        val home = openHome()
        val banner = home.banerView
        waitFor { banner.realCount == 3 }
        // The looping banner shows its first banner at page 1.
        val tap = { index: Int ->
            banner.setCurrentItem(index + 1, false)
            (banner.viewPager2.getChildAt(0) as RecyclerView).clickRow(index + 1)
        }
        tap(0)
        val shop = nextStarted(home, ShopDetailActivity::class.java)
        assertEquals("1", shop.getStringExtra("id"))
        assertEquals("外滩", shop.getParcelableExtra<LocationBean>("bean")!!.address)
        tap(1)
        assertEquals("7", nextStarted(home, GoodsDetailActivity::class.java).getStringExtra("id"))
        // The user has not applied yet: the merchant application opens.
        tap(2)
        nextStarted(home, ApplyMerchantsNewActivity::class.java)
    }
}
