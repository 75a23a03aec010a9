/*
 * Creates and pays a shop order through TestServer's api and waits for it to reach status 7. It
 * then opens the rating page for that order and drives the form with Robolectric. setUp logs in
 * and sets the runfish.order.step system property before any order exists. tearDown clears the
 * property, so it does not carry into other tests in the same JVM.
 */
package com.qualanex.runfish.shop

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.waitFor
import com.willy.ratingbar.BaseRatingBar
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** A finished shop order is rated, its goods line with its own stars and text. */
@RunWith(RobolectricTestRunner::class)
class ShopOrderEvaluateTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
        System.setProperty("runfish.order.step", "1")
    }

    @After
    fun tearDown() {
        System.clearProperty("runfish.order.step")
        TestServer.reset()
    }

    /**
     * Measures and lays the list out at 1080 by 3000 pixels so its rows exist as children, then
     * returns the first; the order has one goods line, so that is the only row.
     */
    private fun row(list: RecyclerView): View {
        waitFor { true }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 3000)
        return list.getChildAt(0)
    }

    @Test
    fun goodsStarsChosenSurviveARefreshAndAreStored() {
        val api = TestServer.api()
        val body = JSONObject().put("type", 3).put("deliverId", 0).put("receivingId", 2).put("order", "1").put("store_id", "1")
            .put("goods_info", JSONArray().put(JSONObject().put("goods_id", "3").put("num", 1))).toString()
        // The raw JSON body orders one of goods 3 from store 1, and the response's order number is
        // used by every later call.
        val no = runBlocking { api.createOrderRaw(body.toRequestBody("application/json; charset=utf-8".toMediaType())) }.data!!.no!!
        runBlocking { api.payOrder(no, 3, 2) }
        // The page is opened only once the server reports status 7 for the paid order.
        waitFor { runBlocking { api.orderDetail(no) }.data!!.status == 7 }

        val activity = Robolectric.buildActivity(ShopOrderEvaluateActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopOrderEvaluateActivity::class.java).putExtra("OrderNo", no)
                .putExtra("RiderName", "张师傅")).setup().visible().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter?.itemCount == 1 }
        row(list).findViewById<BaseRatingBar>(R.id.star).rating = 3f
        // The list is drawn again (as when a goods photo is added); the chosen stars stay.
        list.adapter!!.notifyDataSetChanged()
        assertEquals(3f, row(list).findViewById<BaseRatingBar>(R.id.star).rating, 0f)

        activity.findViewById<EditText>(R.id.etContent).setText("送得快")
        activity.findViewById<RadioGroup>(R.id.rgFormal).check(R.id.rbFormalYes)
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        // The first submit has the order text and the formal choice filled but no goods text, and
        // is refused with a toast.
        assertEquals("请输入商品评价", ShadowToast.getTextOfLatestToast())
        row(list).findViewById<EditText>(R.id.des).setText("入味")
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitFor { activity.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // Reads the stored review for goods 3 back through the api; its level is the 3 stars
        // chosen before the rebind.
        val review = runBlocking { api.getEvaluateList(mutableMapOf("goods_id" to "3")) }.data!!.list!!.first()
        assertEquals(3, review.level)
        assertEquals("入味", review.content)
    }
}
