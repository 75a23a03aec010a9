package com.qualanex.runfish.shop

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.shop.GoodsEntity
import com.qualanex.runfish.room.DataBase
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.AnimShopButton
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

/** J34: the shop page adds goods of its menu to the cart; the cart bar shows the count and total. */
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
        waitFor { true }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 5000)
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            if (row.findViewById<TextView>(R.id.titleTv)?.text == name) return row.findViewById<AnimShopButton>(R.id.animShopButton).getChildAt(2)
        }
        throw AssertionError("no row $name")
    }

    @Test
    fun twoGoodsAddedShowCountAndTotalInTheCartBar() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity::class.java)
            .putExtra("id", "1").putExtra("bean", LocationBean(31.2304, 121.4737))
        val activity = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().visible().get()
        val goods = activity.findViewById<RecyclerView>(R.id.goodsRecyclerView)
        waitFor { goods.childCount > 2 }
        assertEquals("老街面馆", activity.findViewById<TextView>(R.id.shopNameTv).text.toString())

        plus(goods, "红烧牛肉面").performClick()
        plus(goods, "红烧牛肉面").performClick()
        plus(goods, "葱油拌面").performClick()
        val count = activity.findViewById<TextView>(R.id.unredNumTv)
        waitFor { count.text == "3" }
        assertEquals("3", count.text.toString())
        // The beef noodles at their promotion price 18.00, the scallion noodles at 12.00.
        assertEquals("合计：¥48.0", activity.findViewById<TextView>(R.id.totalTv).text.toString())
        assertEquals(2, DataBase.getInstance(activity).goodsDao().findById("1")?.number)
    }

    @Test
    fun cartPopupClearsTheShopsCart() {
        val app = RuntimeEnvironment.getApplication()
        val dao = DataBase.getInstance(app).goodsDao()
        dao.insert(GoodsEntity("1", "红烧牛肉面", "", "18.00", 2, "1", "1"))
        dao.insert(GoodsEntity("2", "葱油拌面", "", "12.00", 1, "1", "1"))
        val intent = Intent(app, ShopDetailActivity::class.java).putExtra("id", "1").putExtra("bean", LocationBean(31.2304, 121.4737))
        val activity = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().visible().get()
        val count = activity.findViewById<TextView>(R.id.unredNumTv)
        waitFor { count.text == "3" }

        activity.findViewById<View>(R.id.bottomPriceLl).performClick()
        val pop = activity.window.decorView.findViewById<RecyclerView>(R.id.nestRv)
        assertEquals(2, pop.adapter!!.itemCount)
        activity.window.decorView.findViewById<View>(R.id.clearTv).performClick()
        waitFor { ShadowDialog.getLatestDialog() != null }
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { count.visibility == View.INVISIBLE }
        assertTrue(dao.getGoodsByShop("1").isEmpty())
        assertEquals("合计：¥0.0", activity.findViewById<TextView>(R.id.totalTv).text.toString())
        // The emptied popup closes itself 100 ms later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(pop.isAttachedToWindow)
    }
}
