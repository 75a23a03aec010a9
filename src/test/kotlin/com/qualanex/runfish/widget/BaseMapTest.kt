/*
 * Logs in, places an unpaid order through TestServer and opens its detail page. It then checks the
 * map state the page exposes: the start and end markers and the overlays on tencentMap.
 * setRegistered(true) is set before each test, and TestServer is reset after.
 */
package com.qualanex.runfish.widget

import android.content.Intent
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.order.ui.OrderDetailWaitPay2Activity
import com.qualanex.runfish.overlays
import com.qualanex.runfish.waitFor
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.Polyline
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * BaseMapActivity on the map and place-search stand-ins: an unpaid order's detail draws the route
 * between its addresses and marks both ends.
 */
@RunWith(RobolectricTestRunner::class)
class BaseMapTest {
    @Before
    fun setUp() {
        TestServer.start()
        AppUtils2.setRegistered(true)
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun orderDetailDrawsRouteAndMarkers() {
        TestServer.login()
        val no = TestServer.placeOrder(pay = false)
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailWaitPay2Activity::class.java).putExtra("OrderNo", no)
        val activity = Robolectric.buildActivity(OrderDetailWaitPay2Activity::class.java, intent).setup().get()
        // Waits until the end marker is set; the start marker is then read with !!, so it must
        // exist by that point.
        waitFor { activity.endMarker != null }
        assertEquals(activity.startPoint, activity.startMarker!!.position)
        assertEquals(activity.endPoint, activity.endMarker!!.position)
        val overlays = activity.tencentMap.overlays()
        // The overlays hold exactly the two markers, start before end, plus a single polyline for
        // the route.
        assertEquals(listOf(activity.startMarker, activity.endMarker), overlays.filterIsInstance<Marker>())
        assertEquals(1, overlays.filterIsInstance<Polyline>().size)
    }
}
