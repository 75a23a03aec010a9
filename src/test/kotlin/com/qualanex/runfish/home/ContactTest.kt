/*
 * Checks the customer-service screen against values fetched first from the test server. The
 * service-hours label must equal the date text from getServiceNew. Confirming the dial dialog must
 * start an ACTION_DIAL intent for the tel number from the same answer. The server is started
 * before the test and reset after it.
 */
package com.qualanex.runfish.home

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.system.ContactActivity
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.DialDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Customer service shows the server's service hours and dials its number. */
@RunWith(RobolectricTestRunner::class)
class ContactTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun showsHoursAndDialsTheServicePhone() {
        val service = runBlocking { TestServer.api().getServiceNew() }.data!!
        val activity = Robolectric.buildActivity(ContactActivity::class.java).setup().get()
        val hours = activity.findViewById<TextView>(R.id.serviceTimeTv)
        // The hours label fills after a server call, so the test waits for the exact server text
        // before asserting.
        waitFor { hours.text.toString() == service.kefu_service_date }
        assertEquals(service.kefu_service_date, hours.text.toString())

        activity.findViewById<View>(R.id.phoneLl).performClick()
        // The dialog is found by its class name used as fragment tag, and is used only once its
        // view exists.
        waitFor { activity.supportFragmentManager.findFragmentByTag(DialDialog::class.java.name)?.view != null }
        val dialog = activity.supportFragmentManager.findFragmentByTag(DialDialog::class.java.name) as DialDialog
        dialog.requireView().findViewById<View>(R.id.tvSure).performClick()
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The intent carries a tel: URI built from the server's number; ACTION_DIAL opens the
        // dialer with the number filled in but does not place the call.
        assertEquals("tel:${service.tel}", dial.data.toString())
    }
}
