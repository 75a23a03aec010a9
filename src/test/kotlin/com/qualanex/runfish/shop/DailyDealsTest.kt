/*
 * Opens the daily deals and daily shops screens directly, both with the same Bund location in the
 * bean extra, and checks their lists against the test server's data. open builds, sets up and
 * shows any activity class with that extra. Being visible lets the lists lay out rows for row and
 * clickRow. Only the deals test logs in; the server is reset after each test.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.row
import com.qualanex.runfish.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The daily deals and daily shops, opened from their registered screens at the Bund (外滩). */
@RunWith(RobolectricTestRunner::class)
class DailyDealsTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    private fun <T : android.app.Activity> open(screen: Class<T>): T =
        Robolectric.buildActivity(screen, Intent(RuntimeEnvironment.getApplication(), screen)
            .putExtra("bean", LocationBean(31.24, 121.49, "上海市", "外滩"))).setup().visible().get()

    @Test
    fun dealsListPromotedGoodsByCategoryAndOpenTheGoods() {
        TestServer.login()
        val deals = open(ShopDayBargainsActivity::class.java)
        // The adapter fills from the server, so wait until it holds exactly the three deals.
        waitFor { deals.adapter.list.size == 3 }
        assertEquals(listOf("红烧牛肉面", "鲜榨橙汁", "玫瑰花束"), deals.adapter.list.map { it.goods_name })
        val list = deals.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("18.00", list.row(0).findViewById<TextView>(R.id.nowPriceTv).text.toString())
        // The first deal's original price equals its current one, and the label is still filled.
        assertEquals("原价：¥18.00", list.row(0).findViewById<TextView>(R.id.originalPrice).text.toString())

        deals.findViewById<RecyclerView>(R.id.topShopRv).clickRow(3) // 鲜花, after 智能推荐
        // Choosing a category queries again; the list shrinks to the single flower deal.
        waitFor { deals.adapter.list.size == 1 }
        assertEquals("玫瑰花束", deals.adapter.list.single().goods_name)

        list.clickRow(0)
        // Opening a deal passes its goods id as a string extra, "7" for the bouquet.
        assertEquals("7", nextStarted(deals, GoodsDetailNewActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun dailyShopsRankedBySalesOpenTheShop() {
        val shops = open(ShopPerDayActivity::class.java)
        // The shop list loads without a login; wait for all four shops.
        waitFor { shops.adapter.list.size == 4 }
        assertEquals(listOf("便民超市", "老街面馆", "陆家嘴大药房", "花语鲜花店"), shops.adapter.list.map { it.name })
        val list = shops.findViewById<RecyclerView>(R.id.recyclerView)
        // The first, best-selling shop shows its rank icon.
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.rankIv).visibility)
        assertEquals("月销售1040", list.row(0).findViewById<TextView>(R.id.monthSaleTv).text.toString())

        list.clickRow(1)
        val next = nextStarted(shops, ShopDetailNewActivity::class.java)
        assertEquals("1", next.getStringExtra("id"))
        // The location the screen was opened with is passed on to the shop page.
        assertEquals("外滩", next.getParcelableExtra<LocationBean>("bean")!!.address)
    }
}
