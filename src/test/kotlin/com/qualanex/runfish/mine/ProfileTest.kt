/*
 * Checks that each profile field edited on MineActivity is written to the server's users table and
 * shown in its row on screen. A single test walks through avatar, gender, birthday and nickname in
 * turn. Each step triggers a UI action, waits until the screen or the server shows the change,
 * then reads the stored record through user(phone). The row helper reads the tvSubMenu text inside
 * a menu item, where the test expects each field's current value to appear.
 */
package com.qualanex.runfish.mine

import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.mine.ui.MineActivity
import com.qualanex.runfish.mine.ui.ModifyNameActivity
import com.qualanex.runfish.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The profile's avatar, gender, birthday and nickname reach the server and the screen. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Looks up the seeded account's record by mobile. first throws if no row matches, so the
     * account must exist before this is called.
     */
    private fun user(phone: String) = TestServer.table("users").first { it["mobile"].asString == phone }

    /**
     * Searches inside the given menu item, so each row yields its own tvSubMenu rather than the
     * first one in the layout.
     */
    private fun MineActivity.row(id: Int) = findViewById<View>(id).findViewById<TextView>(R.id.tvSubMenu)

    @Test
    fun profileChangesAreStoredAndShown() {
        val phone = "13611120021"
        TestServer.newAccount(phone)
        val activity = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        // The starting nickname the test expects ends in 0021, the last four digits of
        // 13611120021. Gender starts on the label the later step changes away from.
        waitFor { activity.row(R.id.miNickname).text == "用户0021" }
        assertEquals("男", activity.row(R.id.miGender).text)

        // A three-byte file in the cache dir is handed to onImagesSelected as if picked. Only a
        // non-empty avatar on the server is checked, not its content.
        val photo = File(activity.cacheDir, "face.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        activity.onImagesSelected(listOf(photo.path), null)
        waitFor { user(phone)["avatar"].asString.isNotEmpty() }
        assertTrue(user(phone)["avatar"].asString.isNotEmpty())

        activity.findViewById<View>(R.id.miGender).performClick()
        // The click posts the gender dialog, so the main looper is idled first to let it show
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        val genders = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        // Clicks list item 0. The checks that follow expect it to show as the other gender label
        // and to be stored as gender 0.
        genders.listView.performItemClick(genders.listView.adapter.getView(0, null, genders.listView), 0, 0)
        waitFor { activity.row(R.id.miGender).text == "女" }
        assertEquals(0, user(phone)["gender"].asInt)

        activity.findViewById<View>(R.id.miBirth).performClick()
        val birth = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        (shadowOf(birth).view as DatePicker).updateDate(1990, 4, 6)
        birth.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { activity.row(R.id.miBirth).text == "1990-05-06" }
        assertEquals("1990-05-06", user(phone)["birthday"].asString)

        activity.findViewById<View>(R.id.miNickname).performClick()
        // The nickname row starts ModifyNameActivity for a result, and the request's intent is
        // used to build that screen.
        val toName = shadowOf(activity).nextStartedActivityForResult
        val name = Robolectric.buildActivity(ModifyNameActivity::class.java, toName.intent).setup().get()
        // The surrounding spaces are deliberate: both assertions below expect the name trimmed, on
        // screen and on the server.
        name.findViewById<EditText>(R.id.cetNickname).setText(" 阿鱼 ")
        name.findViewById<View>(R.id.btnSave).performClick()
        waitFor { name.isFinishing }
        // Robolectric does not carry the result across by itself, so receiveResult feeds the name
        // screen's result code and intent back to MineActivity.
        shadowOf(activity).receiveResult(toName.intent, shadowOf(name).resultCode, shadowOf(name).resultIntent)
        assertEquals("阿鱼", activity.row(R.id.miNickname).text)
        assertEquals("阿鱼", user(phone)["nickname"].asString)
    }
}
