/*
 * Checks that the order lists show an order under the tab that matches its status. Each test logs
 * in to the test server, places orders through the server, and opens a list screen on a tab index.
 * It then polls with waitFor until the asynchronously loaded rows include the order.
 */
package com.qualanex.runfish.order

import com.qualanex.runfish.TestServer
import com.qualanex.runfish.openOrders
import com.qualanex.runfish.order.ui.OrderMangerActivity
import com.qualanex.runfish.order.ui.OrderMangerNewActivity
import com.qualanex.runfish.orderRows
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An order shows under the tab of its status and moves tabs when the status changes. */
@RunWith(RobolectricTestRunner::class)
class OrderListTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun placedOrderMovesFromWaitPayTabToWaitingTab() {
        val no = TestServer.placeOrder(pay = false)
        val before = openOrders(OrderMangerNewActivity::class.java, 1)
        waitFor { before.orderRows(1).any { it.no == no } }
        // status_name is read from the same row the poll found, so the test checks that this
        // order, not just any order, shows as 待支付.
        assertEquals("待支付", before.orderRows(1).first { it.no == no }.status_name)

        // Pays through the API, not the UI, then opens a new screen so the list is fetched again
        // on tab 2.
        runBlocking { TestServer.api().payOrder(no, 3, 2) }
        val after = openOrders(OrderMangerNewActivity::class.java, 2)
        waitFor { after.orderRows(2).any { it.no == no } }
        assertEquals("待接单", after.orderRows(2).first { it.no == no }.status_name)
    }

    @Test
    fun oldListShowsThePlacedOrderUnderItsTab() {
        val no = TestServer.placeOrder(pay = false)
        val paid = TestServer.placeOrder(pay = true)
        val orders = openOrders(OrderMangerActivity::class.java, 1)
        waitFor { orders.orderRows(1).any { it.no == no } && orders.orderRows(2).any { it.no == paid } }
        // The filter keeps only the two orders placed here, so other rows on the tab don't affect
        // the result. Each order must then appear on its own tab and be absent from the other.
        assertEquals(listOf(no), orders.orderRows(1).map { it.no }.filter { it == no || it == paid })
        assertEquals(listOf(paid), orders.orderRows(2).map { it.no }.filter { it == no || it == paid })
    }
}
