/*
 * Drives MainActivity under Robolectric against TestServer. setUp starts the server and marks the
 * app as registered. Each test builds the activity, clicks a drawer or menu view, and checks the
 * views, dialogs or started intents that follow. The logged-in tests call TestServer.login first
 * and read the expected nickname or poster through TestServer.api, so each expectation comes from
 * the same server the activity talks to. The guest and consent tests skip login, and the consent
 * test clears the registered flag so the dialog appears.
 */
package com.qualanex.runfish.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.qualanex.runfish.MainActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.home.ui.MyWalletActivity
import com.qualanex.runfish.home.ui.UserPosterActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.login.ui.LoginActivity
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.widget.dialog.TipDialogCustom
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The legacy home's drawer menu, for a logged-in user, shows the user card and opens the
 * wallet; a guest is sent to login instead.
 */
@RunWith(RobolectricTestRunner::class)
class LegacyHomeTest {
    @Before
    fun setUp() {
        TestServer.start()
        // Setting registered here keeps the privacy consent dialog out of the other tests;
        // privacyConsentIsAskedUntilAccepted clears the flag again to bring the dialog up.
        AppUtils2.setRegistered(true)
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun drawerShowsTheUserAndOpensTheWallet() {
        TestServer.login()
        // runBlocking makes the suspend call from the test thread, so the expected nickname is
        // whatever the server holds for this login rather than a literal.
        val nickname = runBlocking { TestServer.api().getUserInfo() }.data!!.nickname
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.ivHomeMine).performClick()
        // The nickname in the drawer only fills in once user info has arrived, so the test waits
        // on that text before it looks at the drawer.
        waitFor { activity.findViewById<TextView>(R.id.tvNickname).text.toString() == nickname }
        // Nothing draws here, so the drawer's slide is run as its frames would: the clock moves on,
        // then the layout computes its scroll.
        val menu = activity.findViewById<DrawerLayout>(R.id.dlMenu)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        menu.computeScroll()
        assertTrue(menu.isDrawerVisible(GravityCompat.START))
        assertEquals(nickname, activity.findViewById<TextView>(R.id.tvNickname).text.toString())

        activity.findViewById<View>(R.id.llHomeWallet).performClick()
        assertEquals(MyWalletActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun guestIsSentToLogin() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.ivHomeMine).performClick()
        // A guest gets no drawer; the same click routes to login instead.
        assertFalse(activity.findViewById<DrawerLayout>(R.id.dlMenu).isDrawerOpen(GravityCompat.START))
        assertEquals(LoginActivity::class.java.name, shadowOf(activity.application).nextStartedActivity.component?.className)
    }

    @Test
    fun privacyConsentIsAskedUntilAccepted() {
        AppUtils2.setRegistered(false)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The dialog is shown at launch because setUp's registered flag was cleared just above.
        val consent = activity.shownDialog<TipDialogCustom>().requireView()
        assertEquals("温馨提示", consent.findViewById<TextView>(R.id.title_tv).text.toString())
        // Confirming stores the registered flag, and the second launch below reads it.
        consent.findViewById<View>(R.id.confirm_tv).performClick()
        assertTrue(AppUtils2.isRegistered())

        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { true }
        // The second MainActivity must show no TipDialogCustom now that the flag is set.
        assertTrue(again.supportFragmentManager.fragments.none { it is TipDialogCustom })
    }

    @Test
    fun drawerInviteOpensTheUsersPoster() {
        TestServer.login()
        val poster = runBlocking { TestServer.api().getPoster() }.data
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The item acts once the poster request has answered.
        var opened: Intent? = null
        waitFor {
            // The click is repeated on each check because a click made before the poster response
            // starts nothing; takeIf drops any started intent that is not for UserPosterActivity.
            activity.findViewById<View>(R.id.llInvite).performClick()
            opened = shadowOf(activity).nextStartedActivity?.takeIf { it.component?.className == UserPosterActivity::class.java.name }
            opened != null
        }
        // The poster string from the server reaches the poster screen unchanged under the
        // UserPoster extra.
        assertEquals(poster, opened!!.getStringExtra("UserPoster"))
    }
}
