package com.qualanex.runfish.publish

import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.publishorder.ui.CouponActivity
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J18: the coupon list, opened from the drawer as MainActivity opens it, shows the user's coupons. */
@RunWith(RobolectricTestRunner::class)
class CouponTest {
    @Before
    fun setUp() {
        TestServer.start()
        loginAs("13800000002", "qwe456")
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun theCouponListShowsTheUsersCoupons() {
        val screen = Robolectric.buildActivity(CouponActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rvCoupon)
        waitFor { list.adapter != null }
        val mine = runBlocking { api().getCouponList("", "", "", "0") }.data!!
        assertEquals(mine.size, list.adapter!!.itemCount)
        assertEquals(1, mine.size)
    }
}
