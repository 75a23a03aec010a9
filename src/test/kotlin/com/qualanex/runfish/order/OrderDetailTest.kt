package com.qualanex.runfish.order

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.order.ui.OrderDetailRunning2Activity
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J29: the running order's detail follows the rider's position on its next poll. */
@RunWith(RobolectricTestRunner::class)
class OrderDetailTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
        System.setProperty("runfish.order.step", "3")
    }

    @After
    fun tearDown() {
        System.clearProperty("runfish.order.step")
        TestServer.reset()
    }

    private fun detail(no: String) = runBlocking { TestServer.api().orderDetail(no) }.data!!

    @Test
    fun runningDetailShowsTheRiderAfterAPoll() {
        val no = TestServer.placeOrder(pay = true)
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderDetailRunning2Activity::class.java)
            .putExtra("OrderNo", no).putExtra("OrderDetailFrom", "1").putExtra("Type", 2)
        val activity = Robolectric.buildActivity(OrderDetailRunning2Activity::class.java, intent).setup().get()
        val orderLat = 31.2304
        waitFor { activity.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        val shown = activity.tencentMap.cameraPosition.target.latitude
        // The rider has moved on since the screen loaded.
        waitFor { detail(no).let { it.status == 3 && it.rider_lat.toDouble() != shown } }

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        waitFor { activity.tencentMap.cameraPosition.target.latitude != shown }
        val lat = activity.tencentMap.cameraPosition.target.latitude
        // The marker follows the rider, who is still on his way to the pickup.
        assertTrue("$lat", Math.abs(lat - orderLat) > 1e-5)
    }
}
