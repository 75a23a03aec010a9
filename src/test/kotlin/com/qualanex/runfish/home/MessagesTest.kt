/*
 * Checks the message screens and feedback under Robolectric against TestServer. The list test
 * picks the newest row of the messages table by createtime and opens HomeMessageActivity. It then
 * follows the first row's click into HomeMessageDetailActivity using the intent that click
 * started. The feedback test first submits empty, then submits with a photo and text, and finds
 * the stored row by the new account's user id.
 */
package com.qualanex.runfish.home

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.home.ui.FeedbackActivity
import com.qualanex.runfish.home.ui.HomeMessageActivity
import com.qualanex.runfish.home.ui.HomeMessageDetailActivity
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
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The message list and a message's detail; feedback with a photo. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun messageListOpensTheNewestMessage() {
        TestServer.newAccount("13611120041")
        // The message with the highest createtime is expected at position 0, so the list must show
        // newest first; maxByOrNull gives null on an empty table, and !! then fails the test.
        val newest = TestServer.table("messages").maxByOrNull { it["createtime"].asInt }!!
        val list = Robolectric.buildActivity(HomeMessageActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        // Moves the main looper clock on so the list's delayed load can start; the wait that
        // follows covers the response.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { rv.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.titleTv) != null }
        val first = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(newest["title"].asString, first.findViewById<TextView>(R.id.titleTv).text.toString())

        first.performClick()
        // The detail is built from the intent the row click started, so it shows the same message
        // the row did.
        val detail = Robolectric.buildActivity(HomeMessageDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        assertEquals(newest["title"].asString, detail.findViewById<TextView>(R.id.msgTitleTv).text.toString())
        // The detail passes the stored HTML to the WebView unchanged through loadDataWithBaseURL.
        assertEquals(newest["content_html"].asString,
            shadowOf(detail.findViewById<WebView>(R.id.web)).lastLoadDataWithBaseURL.data)
    }

    @Test
    fun feedbackNeedsTextAndIsStoredWithItsPhoto() {
        val user = TestServer.newAccount("13611120042")
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // Submitting with no text is refused with a toast, before any photo has been picked.
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())

        val photo = File(activity.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(7, 7, 7)) }
        // onImagesSelected is called directly with the file path in place of the picker, and the
        // photo view turns visible once it has taken the image.
        activity.onImagesSelected(listOf(photo.path), null)
        waitFor { activity.findViewById<View>(R.id.ivPhoto).visibility == View.VISIBLE }
        activity.findViewById<EditText>(R.id.etContent).setText("骑手很准时")
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        // The screen finishes after the feedback is submitted, so the table can be read at that
        // point.
        waitFor { activity.isFinishing }
        val stored = TestServer.table("feedback").first { it["user_id"].asInt == user.user_id }
        assertEquals("骑手很准时", stored["content"].asString)
        // A non-empty image field shows the photo was sent along with the text.
        assertTrue(stored["image"].asString.isNotEmpty())
    }
}
