/*
 * Rates the rider of a finished order on OrderEvaluateActivity and checks what the server stored.
 * setUp sets runfish.order.step to 1, and the test waits for the paid order to reach status 7. It
 * then opens the screen with the order number and the rider's name. It submits once without text
 * to hit the content check, then adds text and a photo and submits again. Finally it reads the
 * server's comments table by reflection and checks the stored record's star, content, evaluate and
 * image fields.
 */
package com.qualanex.runfish.order

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.order.ui.OrderEvaluateActivity
import com.qualanex.runfish.waitFor
import com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout
import com.willy.ratingbar.BaseRatingBar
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A finished order's rider is rated with a tag, stars, text and a photo. */
@RunWith(RobolectricTestRunner::class)
class OrderEvaluateTest {
    @Before
    fun setUp() {
        TestServer.start()
        TestServer.login()
        System.setProperty("runfish.order.step", "1")
    }

    @After
    fun tearDown() {
        System.clearProperty("runfish.order.step")
        TestServer.reset()
    }

    /**
     * Fetches the server's record for the order, blocking on the call; the !! throws if data is
     * null.
     */
    private fun detail(no: String) = runBlocking { TestServer.api().orderDetail(no) }.data!!

    /** The stand-in server's stored rider comments (server state, read as a person reads a record). */
    @Suppress("UNCHECKED_CAST")
    private fun comments(): List<Any> {
        // getDeclaredField and getDeclaredMethod only see members declared on that exact class,
        // and isAccessible is needed to reach private ones.
        val store = TestServer.server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(TestServer.server)
        return store.javaClass.getDeclaredMethod("table", String::class.java).apply { isAccessible = true }
            .invoke(store, "comments") as List<Any>
    }

    @Test
    fun riderRatingWithTagStarsTextAndPhotoIsStored() {
        val no = TestServer.placeOrder(pay = true)
        waitFor { detail(no).status == 7 }
        val activity = Robolectric.buildActivity(OrderEvaluateActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), OrderEvaluateActivity::class.java).putExtra("OrderNo", no)
                .putExtra("RiderName", detail(no).rider_name)).setup().get()
        val tags = activity.findViewById<TagFlowLayout>(R.id.tlfTag)
        // The tags arrive after setup, so the test waits for children before clicking the first
        // one.
        waitFor { tags.childCount > 0 }
        // The rider name shown must be the expected rider name, passed in through the RiderName
        // extra.
        assertEquals("张师傅", activity.findViewById<TextView>(R.id.tvRiderName).text.toString())

        tags.getChildAt(0).performClick()
        // The rating is set directly on the bar, and the stored record must then show star 4.
        activity.findViewById<BaseRatingBar>(R.id.srbScore).rating = 4f
        activity.findViewById<RadioGroup>(R.id.rgFormal).check(R.id.rbFormalYes)
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        // Every field but the text is filled, so this refusal can only come from the empty
        // content.
        assertEquals("请输入评论", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.etContent).setText("很快")
        val photo = File.createTempFile("rider", ".png").apply { writeBytes(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)) }
        // The temp file is handed to onImagesSelected as a picked image, and the photo view
        // turning visible shows it was taken.
        activity.onImagesSelected(listOf(photo.path), null)
        waitFor { activity.findViewById<View>(R.id.ivPhoto).visibility == View.VISIBLE }
        activity.findViewById<TextView>(R.id.tvSubmit).performClick()
        waitFor { activity.isFinishing }
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast())
        // After rating, the server reports status 8 for the order.
        assertEquals(8, detail(no).status)
        val stored = comments().last().toString()
        // The newest record is matched on its toString text: star 4, the typed content, evaluate
        // "1", and no empty image value. The record is also the assertion message.
        assertTrue(stored, stored.contains("\"star\":4") && stored.contains("\"content\":\"很快\"")
            && stored.contains("\"evaluate\":\"1\"") && !stored.contains("\"image\":\"\""))
    }
}
