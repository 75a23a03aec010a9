package com.qualanex.runfish.order

import android.content.Intent
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import android.os.Looper
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.base.BaseListNewFragment
import com.qualanex.runfish.bean.OrderListBean
import com.qualanex.runfish.order.ui.OrderMangerNewActivity
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J28: an order shows under the tab of its status and moves tabs when the status changes. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    @After
    fun tearDown() = TestServer.reset()

    private fun open(status: Int) = Robolectric.buildActivity(OrderMangerNewActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), OrderMangerNewActivity::class.java).putExtra("Status", status)).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) } // the list asks 200 ms after opening

    @Suppress("UNCHECKED_CAST")
    private fun rows(activity: OrderMangerNewActivity, status: Int): List<OrderListBean> =
        activity.supportFragmentManager.fragments.filter { it.arguments?.getInt("Status") == status }
            .flatMap { runCatching { (it as BaseListNewFragment<OrderListBean>).adapter.list }.getOrDefault(emptyList()) }

    @Test
    fun placedOrderMovesFromWaitPayTabToWaitingTab() {
        val no = TestServer.placeOrder(pay = false)
        val before = open(1)
        waitFor { rows(before, 1).any { it.no == no } }
        assertEquals("待支付", rows(before, 1).first { it.no == no }.status_name)

        runBlocking { TestServer.api().payOrder(no, 3, 2) }
        val after = open(2)
        waitFor { rows(after, 2).any { it.no == no } }
        assertEquals("待接单", rows(after, 2).first { it.no == no }.status_name)
    }
}
