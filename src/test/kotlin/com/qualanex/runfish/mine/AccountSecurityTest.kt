/*
 * Drives three account-security screens end to end under Robolectric against TestServer. Each test
 * seeds an account with TestServer.newAccount and builds the screen from an intent that carries
 * the phone under "Phone". It then clicks through send-code, the slider and code entry, and checks
 * both the toast and the server's state. The SMS code is never a constant: it is read back from
 * TestServer.smsCode once that returns non-null, and each send-code click is followed by
 * passSlider before that wait. setUp starts the server before every test and tearDown resets it
 * after, and each test uses its own phone number.
 */
package com.qualanex.runfish.mine

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.base.common.ui.ClearEditText
import com.qualanex.runfish.base.net.ApiService
import com.qualanex.runfish.home.ui.AccountCloseActivity
import com.qualanex.runfish.home.ui.ModifyPassActivity
import com.qualanex.runfish.mine.ui.DeleteAccountActivity
import com.qualanex.runfish.mine.ui.RebindPhoneActivity
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Rebind the phone (two SMS steps), change the password, close the account. */
@RunWith(RobolectricTestRunner::class)
class AccountSecurityTest {
    @Before
    fun setUp() {
        // Started before each test, since every test seeds accounts on this server and reads SMS
        // codes back from it.
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Builds the launch intent all three screens read. The phone goes under the extra key "Phone",
     * so each screen opens for the account the test just seeded.
     */
    private fun intent(cls: Class<*>, phone: String) =
        Intent(RuntimeEnvironment.getApplication(), cls).putExtra("Phone", phone)

    @Test
    fun rebindPhoneChecksTheOldNumberThenBindsTheNewOne() {
        // Two distinct numbers, so the old and the new number each get their own code from
        // TestServer.smsCode and the two steps cannot read each other's code.
        val old = "13611120011"
        val new = "13611120012"
        TestServer.newAccount(old)
        val activity = Robolectric.buildActivity(RebindPhoneActivity::class.java, intent(RebindPhoneActivity::class.java, old)).setup().get()
        val code = activity.findViewById<EditText>(R.id.etCode)
        // First step, against the old number. passSlider runs between the click and the wait for
        // the code, in the same order at every send-code below.
        activity.findViewById<View>(R.id.tvSendCode).performClick()
        TestServer.passSlider(activity)
        waitFor { TestServer.smsCode(old) != null }
        // The one etCode field serves both steps, so setText simply overwrites the first code with
        // the second later on.
        code.setText(TestServer.smsCode(old))
        activity.findViewById<View>(R.id.btnNext).performClick()
        // The new-phone field turning visible is the sign that the old number's code was accepted
        // and the screen moved on to its second step.
        waitFor { activity.findViewById<View>(R.id.etNewPhone).visibility == View.VISIBLE }

        activity.findViewById<EditText>(R.id.etNewPhone).setText(new)
        activity.findViewById<View>(R.id.tvSendCode).performClick()
        TestServer.passSlider(activity)
        waitFor { TestServer.smsCode(new) != null }
        code.setText(TestServer.smsCode(new))
        activity.findViewById<View>(R.id.btnNext).performClick()
        // Finishing alone proves little, so the server's logged-in phone is also checked and must
        // now be the new number.
        waitFor { activity.isFinishing }
        assertEquals("换绑成功", ShadowToast.getTextOfLatestToast())
        assertEquals(new, TestServer.loggedInPhone())
    }

    @Test
    fun changedPasswordLogsInAndMismatchIsRefused() {
        val phone = "13611120013"
        // Seeded with the password old111, so the later login with new222 can only succeed if the
        // change reached the server.
        TestServer.newAccount(phone, "old111")
        val activity = Robolectric.buildActivity(ModifyPassActivity::class.java, intent(ModifyPassActivity::class.java, phone)).setup().get()
        activity.findViewById<View>(R.id.tvSendCode).performClick()
        TestServer.passSlider(activity)
        waitFor { TestServer.smsCode(phone) != null }
        activity.findViewById<EditText>(R.id.etCode).setText(TestServer.smsCode(phone))
        activity.findViewById<EditText>(R.id.newPsdEt).setText("new222")
        // newPsd2Et is a ClearEditText set through its text property. It differs from newPsdEt by
        // one character, so this first submit must be refused.
        activity.findViewById<ClearEditText>(R.id.newPsd2Et).text = "new223"
        activity.findViewById<View>(R.id.btnNext).performClick()
        // Asserted straight after the click with no wait, so the mismatch toast is expected
        // synchronously, before any request is made.
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast())

        // With the confirmation now matching newPsdEt, the same click is expected to go through
        // and finish the screen.
        activity.findViewById<ClearEditText>(R.id.newPsd2Et).text = "new222"
        activity.findViewById<View>(R.id.btnNext).performClick()
        waitFor { activity.isFinishing }
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast())
        // Logs in through the app's own ApiService taken from Koin. The chain of !! fails the test
        // if data or userinfo is null, and the returned mobile must be the seeded phone.
        val api = KoinContextHandler.get().get<ApiService>()
        assertEquals(phone, runBlocking { api.registerByPassword(phone, "new222") }.data!!.userinfo!!.mobile)
    }

    @Test
    fun closedAccountIsRemoved() {
        val phone = "13611120014"
        TestServer.newAccount(phone)
        val close = Robolectric.buildActivity(AccountCloseActivity::class.java, intent(AccountCloseActivity::class.java, phone)).setup().get()
        val reasons = close.findViewById<RecyclerView>(R.id.rvChoice)
        // The reason list fills after setup, so the test waits for the holder at adapter position
        // 2 before clicking that row.
        waitFor { reasons.findViewHolderForAdapterPosition(2) != null }
        reasons.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        close.findViewById<View>(R.id.btnNext).performClick()
        // Clicking next starts the deletion screen with the chosen reason's text under "Content",
        // and that same intent is then used to build DeleteAccountActivity.
        val next = shadowOf(close).nextStartedActivity
        assertEquals("使用体验糟糕", next.getStringExtra("Content"))

        val delete = Robolectric.buildActivity(DeleteAccountActivity::class.java, next).setup().get()
        delete.findViewById<View>(R.id.tvSendCode).performClick()
        TestServer.passSlider(delete)
        waitFor { TestServer.smsCode(phone) != null }
        delete.findViewById<EditText>(R.id.etCode).setText(TestServer.smsCode(phone))
        delete.findViewById<View>(R.id.btnNext).performClick()
        // After the code is confirmed, the next screen started is expected to be MainNewActivity.
        assertEquals(MainNewActivity::class.java.name, nextStarted(delete, MainNewActivity::class.java).component?.className)
        // The account must be gone from the users table, and no phone may remain logged in.
        assertTrue(TestServer.table("users").none { it["mobile"].asString == phone })
        assertNull(TestServer.loggedInPhone())
    }
}
