/*
 * Opens the running detail of a paid order placed with a remark and follows its edit icon to
 * OrderInfoModifyActivity. It then checks that the contact phone and the remark are changed on the
 * server. The modify screen is built from the very intent the detail started, and it must show the
 * order's current remark. An empty phone must be refused with a toast before the valid change is
 * confirmed.
 */
package com.qualanex.runfish.order

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.order.ui.OrderDetailRunning2Activity
import com.qualanex.runfish.order.ui.OrderInfoModifyActivity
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The running order's contact phone and remark are changed on the server. */
@RunWith(RobolectricTestRunner::class)
class OrderInfoModifyTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun contactPhoneAndRemarkAreChanged() {
        // Placed with a remark so the modify screen can be checked to show the order's current
        // one.
        val no = TestServer.placeOrder(pay = true, remark = "放门口")
        val detail = Robolectric.buildActivity(OrderDetailRunning2Activity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderDetailRunning2Activity::class.java).putExtra("OrderNo", no)
                .putExtra("OrderDetailFrom", "1").putExtra("Type", 2)).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.tvStatus).text.isNotEmpty() }
        detail.findViewById<ImageView>(R.id.editEndIv).performClick()
        // Tapping the edit icon starts the modify screen, and that intent is used to build it.
        val intent = shadowOf(detail).nextStartedActivity
        assertEquals(OrderInfoModifyActivity::class.java.name, intent.component?.className)

        val modify = Robolectric.buildActivity(OrderInfoModifyActivity::class.java, intent).setup().get()
        assertEquals("放门口", modify.findViewById<TextView>(R.id.remarkTv).text.toString())
        val last = modify.findViewById<EditText>(R.id.lastMobileEt)
        // Cleared to hit the empty-phone check, whose toast is asserted straight after the click
        // with no wait.
        last.setText("")
        modify.findViewById<TextView>(R.id.tvConfirm).performClick()
        assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast())

        last.setText("13912345678")
        // remarkTv is set directly through its text property rather than typed into.
        modify.findViewById<TextView>(R.id.remarkTv).text = "放前台"
        modify.findViewById<TextView>(R.id.tvConfirm).performClick()
        waitFor { modify.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        // The server's order must now carry the new phone on its last address and the new remark.
        val order = runBlocking { TestServer.api().orderDetail(no) }.data!!
        assertEquals("13912345678", order.last_address.phone)
        assertEquals("放前台", order.remark)
    }
}
