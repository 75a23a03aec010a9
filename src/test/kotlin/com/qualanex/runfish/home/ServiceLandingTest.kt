/*
 * Checks the service landing screens and the hot-store list under Robolectric against TestServer.
 * ordersWithFirstType reads the task types the server offers for a service code and opens the
 * landing screen. It then checks that the order button starts the given screen with the first
 * type's id in the goodsType extra. The hot-store test loads nearby stores through the API for a
 * point, then compares the first entry with the first row the activity shows for that same point.
 */
package com.qualanex.runfish.home

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.home.ui.BangBuyActivity
import com.qualanex.runfish.home.ui.BangPaiActivity
import com.qualanex.runfish.home.ui.BangWanActivity
import com.qualanex.runfish.home.ui.WangHongStoreActivity
import com.qualanex.runfish.publishorder.ui.HelpAnyNewActivity
import com.qualanex.runfish.publishorder.ui.HelpMaiNewActivity
import com.qualanex.runfish.publishorder.ui.HelpPaiNewActivity
import com.qualanex.runfish.waitFor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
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
import java.time.Duration

/**
 * Each service landing orders with the first task type the server offers for its service, and
 * the hot-store list shows the shops near a point.
 */
@RunWith(RobolectricTestRunner::class)
class ServiceLandingTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * landing is the screen under test, service is the code passed to getGoodsTypes, and screen is
     * the expected order screen; first() fails the test if the server offers no types.
     */
    private fun <T : Activity> ordersWithFirstType(landing: Class<T>, service: String, screen: Class<*>) {
        val first = runBlocking { TestServer.api().getGoodsTypes(service) }.data!!.first()
        val activity = Robolectric.buildActivity(landing).setup().get()
        // A click made before the types arrive starts nothing, or starts an intent without the
        // right goodsType, so the click is repeated until an intent carries the first type's id;
        // each check takes the started intent off the queue.
        waitFor {
            activity.findViewById<View>(R.id.placeOrderTv).performClick()
            shadowOf(activity).nextStartedActivity?.getStringExtra("goodsType") == first.id.toString()
        }
        // The matching intent was consumed by the wait, so the button is clicked once more to
        // check the screen and the extra together.
        activity.findViewById<View>(R.id.placeOrderTv).performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(screen.name, next.component?.className)
        assertEquals(first.id.toString(), next.getStringExtra("goodsType"))
    }

    @Test
    fun landingsOpenTheirOrderScreens() {
        ordersWithFirstType(BangBuyActivity::class.java, "3", HelpMaiNewActivity::class.java)
        ordersWithFirstType(BangPaiActivity::class.java, "4", HelpPaiNewActivity::class.java)
        ordersWithFirstType(BangWanActivity::class.java, "5", HelpAnyNewActivity::class.java)
    }

    @Test
    fun hotStoresListsTheShopsNearby() {
        val lat = "31.2304"
        val lng = "121.4737"
        // The list loads from the point it is given, not from the stored location.
        AppUtils2.setLocation(LocalLocationBean(LatLng(31.3, 121.6), "上海市", "浦东"))
        val shops = runBlocking {
            // The same point and page 1 give the list the activity is expected to show first.
            TestServer.api().getNearbyStores(mutableMapOf("lat" to lat, "lng" to lng, "page" to "1"))
        }.data!!.list
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), WangHongStoreActivity::class.java)
            .putExtra("lat", lat).putExtra("lng", lng)
        val activity = Robolectric.buildActivity(WangHongStoreActivity::class.java, intent).setup().get()
        // The recycler view's id comes from the basiclib module's R, not the app's.
        val list = activity.findViewById<RecyclerView>(com.solrebex.basiclib.R.id.recyclerView)
        // The list asks for its first page shortly after it opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Waits for a bound row; findViewById on the list returns the first shopName found among
        // its children.
        waitFor { list.findViewById<TextView>(R.id.shopName) != null }
        assertTrue(shops.isNotEmpty())
        assertEquals(shops.first().name, list.findViewById<TextView>(R.id.shopName).text.toString())
        // The distance label puts a fixed prefix before the server's distance value and km after
        // it.
        assertEquals("距离我${shops.first().distance}km", list.findViewById<TextView>(R.id.distanceTv).text.toString())
    }
}
