/*
 * Follows a promo activity from the server's activity list through its detail screen and the
 * receiver's address form to the send screen. Each screen is built by hand from the intent the one
 * before recorded as started. openDetail looks an activity up by name in getActivityList and
 * builds the detail intent from its fields, so a name the server does not list fails in first. The
 * activity id travels as the isActivity string extra from detail to form and into the quote
 * request. Each test logs in after starting the server, and the server is reset afterwards.
 */
package com.qualanex.runfish.publish

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.address.ui.ActivityAddressActivity
import com.qualanex.runfish.api
import com.qualanex.runfish.bean.ActivityBean
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.myAddresses
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeNewActivity
import com.qualanex.runfish.waitFor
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
import org.robolectric.shadows.ShadowToast

/** A promo activity from the home list: detail, receive, its address form, then the send screen. */
@RunWith(RobolectricTestRunner::class)
class PromoActivityTest {
    @Before
    fun setUp() {
        TestServer.start()
        loginAs("13800000001", "abc123")
    }

    @After
    fun tearDown() = TestServer.reset()

    /** The detail screen as the home's activity list opens it. */
    private fun openDetail(name: String): ActivityDetailActivity {
        // The intent carries Type 4, the activity's own address as PosStart, its goods type as
        // Task and its id as a string.
        val bean: ActivityBean = runBlocking { api().getActivityList() }.data!!.first { it.activity_name == name }
        val intent = Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity::class.java)
            .putExtra("Type", 4).putExtra("PosStart", bean.useraddress).putExtra("Task", bean.goodstype)
            .putExtra("isActivity", bean.id.toString())
        return Robolectric.buildActivity(ActivityDetailActivity::class.java, intent).setup().get()
    }

    @Test
    fun aReceivedActivityLeadsToItsAddressForm() {
        val detail = openDetail("鲜花免费送")
        val gift = detail.findViewById<TextView>(R.id.giftTv)
        // The gift text arrives from the server, so wait for it before comparing.
        waitFor { gift.text.isNotEmpty() }
        assertEquals("鲜花一束", gift.text.toString())
        detail.findViewById<View>(R.id.getTv).performClick()
        waitFor { shadowOf(detail).peekNextStartedActivity() != null }
        val next = shadowOf(detail).nextStartedActivity
        assertEquals(ActivityAddressActivity::class.java.name, next.component!!.className)
        // The activity id must reach the address form unchanged.
        assertEquals(detail.intent.getStringExtra("isActivity"), next.getStringExtra("isActivity"))

        // The receiver's form, filled from pasted text, leads to the send screen quoted for the activity.
        val form = Robolectric.buildActivity(ActivityAddressActivity::class.java, next).setup().get()
        form.findViewById<EditText>(R.id.etAddressSmart).setText("李四 13912340000 上海市静安区南京西路1686号静安寺")
        // Smart recognition fills the fields from the pasted text; a filled name shows it has
        // finished.
        form.findViewById<View>(R.id.smartDiscern1Tv).performClick()
        waitFor { form.findViewById<EditText>(R.id.etName).text.isNotEmpty() }
        // The phone is set by hand before confirming, so the test does not depend on recognition
        // filling it.
        form.findViewById<EditText>(R.id.etPhone).setText("13912340000")
        form.findViewById<View>(R.id.discernTv).performClick()
        waitFor { shadowOf(form).peekNextStartedActivity() != null }
        val send = shadowOf(form).nextStartedActivity
        assertEquals(HelpSendTakeNewActivity::class.java.name, send.component!!.className)
        val end = send.getParcelableExtra<AddressBean>("PosEnd")!!
        // The saved delivery address carries the place named in the pasted text.
        assertEquals("静安寺", end.place)
        val screen = Robolectric.buildActivity(HelpSendTakeNewActivity::class.java, send).setup().get()
        waitFor { screen.tvAmount.text.isNotEmpty() }
        val quote = runBlocking {
            // Direct quote for the activity: order type 1 from address id 100 to the saved
            // delivery, with the activity's goods type and id. The screen's amount must equal its
            // money.
            api().createOrder(1, 100, end.id, next.getParcelableExtra<TaskTypeBean>("Task")!!.id, null, null, null, null, null, null, "0", next.getStringExtra("isActivity"))
        }.data!!
        assertEquals(quote.money, screen.tvAmount.text.toString())
    }

    @Test
    fun aUsualAddressChosenOnTheFormIsSent() {
        val detail = openDetail("鲜花免费送")
        // Built from the detail's own intent, so the form sees the same extras, isActivity
        // included.
        val form = Robolectric.buildActivity(ActivityAddressActivity::class.java, detail.intent).setup().get()
        form.findViewById<View>(R.id.usedAddressTv).performClick()
        val opened = shadowOf(form).nextStartedActivityForResult
        val usual = myAddresses().first()
        // The usual-address screen's result is handed over by hand, with result code 400 and the
        // address under Bean.
        shadowOf(form).receiveResult(opened.intent, 400, Intent().putExtra("Bean", usual))
        assertEquals(usual.place, form.findViewById<TextView>(R.id.tvAddressName).text.toString())
        form.findViewById<View>(R.id.discernTv).performClick()
        // The usual-address screen stays in the started list; the send page is started after it.
        waitFor { shadowOf(form).peekNextStartedActivity()?.component?.className == HelpSendTakeNewActivity::class.java.name }
        // The delivery passed on is the chosen usual address itself, compared by id.
        assertEquals(usual.id, shadowOf(form).nextStartedActivity.getParcelableExtra<AddressBean>("PosEnd")!!.id)
    }

    @Test
    fun anActivityNeedingInvitesIsRefusedWithTheServersMessage() {
        val detail = openDetail("邀请好友领好礼")
        detail.findViewById<View>(R.id.getTv).performClick()
        // The refusal is a toast carrying the server's message. The regex accepts any count of
        // invites still needed.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertTrue(ShadowToast.getTextOfLatestToast().matches(Regex("还需邀请\\d+位好友")))
    }
}
