/*
 * Walks the login screens under Robolectric against TestServer. smsScreen opens
 * LoginWithSMSActivity with the phone and a Type extra, passes the slider captcha through
 * TestServer.passSlider, and waits for the server to issue a code. The tests read that code back
 * with smsCode and type it in with typeCode. Type 2 is used for a new number, 1 for the forgotten
 * password and 0 for plain SMS login. Each test then follows the next started intent into
 * SetPassActivity, LoginWithPassActivity or the home.
 */
package com.qualanex.runfish.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.base.common.ui.ClearEditText
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.login.ui.ForgetPassActivity
import com.qualanex.runfish.login.ui.LoginActivity
import com.qualanex.runfish.login.ui.LoginWithPassActivity
import com.qualanex.runfish.login.ui.LoginWithSMSActivity
import com.qualanex.runfish.login.ui.SetPassActivity
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The phone check, SMS login and registration through the slider captcha, and the forgotten password.
 */
@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * A code only exists after the slider is passed, so waiting on smsCode also confirms the
     * captcha step went through.
     */
    private fun smsScreen(phone: String, type: Int): LoginWithSMSActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginWithSMSActivity::class.java)
            .putExtra("Phone", phone).putExtra("ShowPhone", phone).putExtra("Type", type)
        val activity = Robolectric.buildActivity(LoginWithSMSActivity::class.java, intent).setup().get()
        TestServer.passSlider(activity)
        waitFor { TestServer.smsCode(phone) != null }
        return activity
    }

    /**
     * Setting the text alone submits the code: the tests type it in and read the outcome without
     * any click.
     */
    private fun typeCode(activity: LoginWithSMSActivity, code: String) =
        activity.findViewById<EditText>(R.id.setvCode).setText(code)

    @Test
    fun phoneIsFormattedAndNeedsTheAgreementThenRoutesByAccount() {
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val phone = activity.findViewById<EditText>(R.id.phoneEt)
        val next = activity.findViewById<View>(R.id.btnNext)
        phone.setText("1381")
        // The number is grouped 3-4-4 with spaces, as the next check shows; an appended space
        // after four digits still reads 138 1.
        phone.text.append(" ")
        assertEquals("138 1", phone.text.toString())
        phone.setText("13800000001")
        assertEquals("138 0000 0001", phone.text.toString())
        // With the agreement not ticked, the click only shows the agreement toast.
        next.performClick()
        assertEquals("请先阅读同意隐私协议", ShadowToast.getTextOfLatestToast())

        activity.findViewById<ImageView>(R.id.ivAgree).performClick()
        next.performClick()
        // The account check answers asynchronously; peek waits for the start without taking it off
        // the queue.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val known = shadowOf(activity).nextStartedActivity
        // An existing account goes to password login, with the phone passed without spaces.
        assertEquals(LoginWithPassActivity::class.java.name, known.component?.className)
        assertEquals("13800000001", known.getStringExtra("Phone"))

        phone.setText("13611120009")
        next.performClick()
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val unknown = shadowOf(activity).nextStartedActivity
        assertEquals(LoginWithSMSActivity::class.java.name, unknown.component?.className)
        // An unknown number goes to the SMS screen with Type 2, the registration path.
        assertEquals(2, unknown.getIntExtra("Type", 0))
    }

    @Test
    fun smsRegistrationSetsThePasswordAndLogsIn() {
        val phone = "13611120001"
        val sms = smsScreen(phone, 2)
        typeCode(sms, TestServer.smsCode(phone)!!)
        // The correct code moves straight on to SetPassActivity without any click.
        val next = shadowOf(sms).nextStartedActivity
        assertEquals(SetPassActivity::class.java.name, next.component?.className)
        val setPass = Robolectric.buildActivity(SetPassActivity::class.java, next).setup().get()
        setPass.findViewById<ClearEditText>(R.id.cetPassword).text = "first1"
        setPass.findViewById<View>(R.id.btnNext).performClick()
        // The token is stored once the password is set, and the users row shows the account was
        // created.
        waitFor { AppUtils2.getToken().isNotEmpty() }
        assertEquals(phone, TestServer.table("users").first { it["mobile"].asString == phone }["mobile"].asString)
        assertEquals(MainNewActivity::class.java.name, shadowOf(setPass).nextStartedActivity.component?.className)
    }

    @Test
    fun smsLoginRefusesAWrongCodeWithTheServersMessage() {
        val phone = "13800000002"
        val sms = smsScreen(phone, 0)
        val code = TestServer.smsCode(phone)!!
        // Picks a code that cannot equal the issued one: if the issued code is the first choice,
        // the other is used.
        typeCode(sms, if (code == "000000") "111111" else "000000")
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        // The refused attempt stores no token, and the screen stays open for a second try with the
        // right code.
        assertTrue(AppUtils2.getToken().isEmpty())

        typeCode(sms, code)
        waitFor { AppUtils2.getToken().isNotEmpty() }
        assertEquals("13800000002", TestServer.loggedInPhone())
        assertEquals(MainNewActivity::class.java.name, shadowOf(sms).nextStartedActivity.component?.className)
        // 400 closes the password screen that opened this one.
        assertEquals(400, shadowOf(sms).resultCode)
    }

    @Test
    fun forgottenPasswordIsResetThenLogsIn() {
        val phone = "13611120002"
        TestServer.newAccount(phone, "before1")
        // Clearing the token makes the reset start from a logged-out state.
        AppUtils2.setToken("")
        val forget = Robolectric.buildActivity(ForgetPassActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ForgetPassActivity::class.java)
                .putExtra("Phone", phone).putExtra("ShowPhone", phone)).setup().get()
        forget.findViewById<View>(R.id.btnNext).performClick()
        val toSms = shadowOf(forget).nextStartedActivity
        // Forget password sends the user to the SMS screen with Type 1.
        assertEquals(1, toSms.getIntExtra("Type", 0))

        // A fresh SMS screen is built with Type 1; smsScreen passes the slider and waits for the
        // code.
        val sms = smsScreen(phone, 1)
        typeCode(sms, TestServer.smsCode(phone)!!)
        val setPass = Robolectric.buildActivity(SetPassActivity::class.java, nextStarted(sms, SetPassActivity::class.java)).setup().get()
        setPass.findViewById<ClearEditText>(R.id.cetPassword).text = "after22"
        setPass.findViewById<View>(R.id.btnNext).performClick()
        // After a reset the flow returns to password login instead of logging in directly.
        val toLogin = nextStarted(setPass, LoginWithPassActivity::class.java)

        val login = Robolectric.buildActivity(LoginWithPassActivity::class.java, toLogin).setup().get()
        login.findViewById<EditText>(R.id.etInput).setText("after22")
        login.findViewById<View>(R.id.btnNext).performClick()
        waitFor { AppUtils2.getToken().isNotEmpty() }
        assertEquals(phone, TestServer.loggedInPhone())
        // By the end of the flow the code issued for the reset is no longer held by the server.
        assertNull(TestServer.smsCode(phone))
    }
}
