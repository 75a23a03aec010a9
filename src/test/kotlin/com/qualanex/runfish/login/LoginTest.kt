/*
 * Checks password login under Robolectric against TestServer. loginWith opens
 * LoginWithPassActivity for one phone, passing the raw and the formatted number as extras, then
 * types the password and presses next. The tests then wait on the token or on a toast and check
 * the outcome.
 */
package com.qualanex.runfish.login

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.login.ui.LoginWithPassActivity
import com.qualanex.runfish.waitFor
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

/**
 * Password login stores the login and opens the home; a wrong password shows the server's
 * message and stores nothing.
 */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Returns right after the click, before the server answers, so each caller waits for the
     * result itself.
     */
    private fun loginWith(password: String): LoginWithPassActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginWithPassActivity::class.java)
            .putExtra("Phone", "13800000001").putExtra("ShowPhone", "138 0000 0001")
        val activity = Robolectric.buildActivity(LoginWithPassActivity::class.java, intent).setup().get()
        activity.findViewById<EditText>(R.id.etInput).setText(password)
        activity.findViewById<TextView>(R.id.btnNext).performClick()
        return activity
    }

    @Test
    fun passwordLoginStoresTheLoginAndOpensHome() {
        val activity = loginWith("abc123")
        // A stored token together with isLoggedIn being true shows the login was saved.
        waitFor { AppUtils2.getToken().isNotEmpty() }
        assertTrue(AppUtils2.isLoggedIn())
        assertEquals(MainNewActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // 400 closes the phone screen that opened this one.
        assertEquals(400, shadowOf(activity).resultCode)
    }

    @Test
    fun wrongPasswordShowsTheServersMessage() {
        loginWith("wrong1")
        // Waits for any toast, then requires the server's message for a wrong password.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast())
        // The refusal leaves no token stored.
        assertTrue(AppUtils2.getToken().isEmpty())
    }
}
