/*
 * Checks SettingActivity under Robolectric against TestServer. tips idles the main looper and
 * returns the view of the CustomTipsDialog shown under its class-name tag, or null. The tests wait
 * on it, then read its message or press confirm. The second test runs cache clearing, dialling the
 * service phone, opening the privacy article and logout in order on one activity, reading each
 * started intent as it comes.
 */
package com.qualanex.runfish.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.home.ui.SettingActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Settings' version check, cache, service phone, privacy article and logout. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Idling first lets a pending dialog show and build its view; the nullable cast gives null
     * when no fragment has that tag.
     */
    private fun SettingActivity.tips(): View? {
        shadowOf(Looper.getMainLooper()).idle()
        return (supportFragmentManager.findFragmentByTag(CustomTipsDialog::class.java.name) as CustomTipsDialog?)?.view
    }

    @Test
    fun versionCheckOffersTheServersNewerVersion() {
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.miVersion).performClick()
        waitFor { activity.tips() != null }
        // The dialog's message names the newer version the server reports.
        assertEquals("最新版本为v1.2.0", activity.tips()!!.findViewById<TextView>(R.id.message_tv).text.toString())
    }

    @Test
    fun cacheIsClearedServicePhoneDialledArticleOpenedAndLogoutClearsTheLogin() {
        TestServer.newAccount("13611120031")
        val activity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // A 4096-byte file gives the cache something to clear, so an empty directory afterwards
        // shows the clear ran.
        File(activity.cacheDir, "img.bin").writeBytes(ByteArray(4096))
        activity.findViewById<View>(R.id.miCache).performClick()
        waitFor { activity.tips() != null }
        activity.tips()!!.findViewById<View>(R.id.confirm_tv).performClick()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功清除"))
        // listFiles returns null if the directory itself is gone, and isNullOrEmpty accepts that
        // as well.
        assertTrue(activity.cacheDir.listFiles().isNullOrEmpty())

        val phone = activity.findViewById<TextView>(R.id.servicePhoneTv)
        // The number is only shown once the server answers, so the click waits on the text.
        waitFor { phone.text == "4000000000" }
        phone.performClick()
        val dial = shadowOf(activity).nextStartedActivity
        // The dial intent's tel: URI is built from the displayed number.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.dataString)

        activity.findViewById<View>(R.id.miAgreement).performClick()
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(ArticleActivity::class.java.name, article.component?.className)
        assertEquals("privacy_policy", article.getStringExtra("ArticleName"))

        // Neither check waits, so logout clears both the stored token and the server's login
        // within the click.
        activity.findViewById<View>(R.id.btnLogout).performClick()
        assertTrue(AppUtils2.getToken().isEmpty())
        assertNull(TestServer.loggedInPhone())
    }
}
