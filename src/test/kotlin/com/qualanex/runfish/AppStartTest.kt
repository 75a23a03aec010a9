/*
 * Checks App start-up under Robolectric against the local ApiServer. It checks that the test
 * application is App.instance, that accepting or declining the launcher's privacy dialog stores
 * registration or finishes the activity, and that a stored token identifies the user until
 * App.loginOut. Each test starts the server, and TestServer.reset afterwards stops Koin and
 * empties the cart, so state does not carry over.
 */
package com.qualanex.runfish

import android.app.AlertDialog
import android.content.DialogInterface
import com.qualanex.runfish.base.net.ApiService
import com.qualanex.runfish.image.AppUtils2
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The App's start-up (Koin, the request config, the stored login) and the launcher's
 * privacy consent.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Runs MainNewActivity through setup and finds the shown AlertDialog whose title is the
     * privacy title; first throws if none matches. It then clicks the given button and runs the
     * looper until the dialog has closed.
     */
    private fun launchAndAnswerConsent(button: Int): MainNewActivity {
        val activity = Robolectric.buildActivity(MainNewActivity::class.java).setup().get()
        val title = activity.getString(R.string.home_privacy_title)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .first { shadowOf(it).title == title }
        dialog.getButton(button).performClick()
        waitFor { !dialog.isShowing }
        return activity
    }

    @Test
    fun firstRunConsentIsStored() {
        assertSame(RuntimeEnvironment.getApplication(), App.instance)
        launchAndAnswerConsent(DialogInterface.BUTTON_POSITIVE)
        assertTrue(AppUtils2.isRegistered())
    }

    @Test
    fun declinedConsentClosesTheApp() {
        val activity = launchAndAnswerConsent(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
        assertTrue(!AppUtils2.isRegistered())
    }

    @Test
    fun storedTokenIdentifiesTheUserUntilLogout() {
        val api = KoinContextHandler.get().get<ApiService>()
        // The password login answers the user's token; storing it is what lets the next request
        // identify the user.
        val login = runBlocking { api.registerByPassword("13800000001", "abc123") }
        AppUtils2.setToken(login.data!!.userinfo!!.token)
        assertEquals("13800000001", runBlocking { api.getUserInfo() }.data!!.mobile)
        App.loginOut()
        // After logout, the same request answers with code 0 instead of the user's data.
        assertEquals(0, runBlocking { api.getUserInfo() }.code)
    }
}
