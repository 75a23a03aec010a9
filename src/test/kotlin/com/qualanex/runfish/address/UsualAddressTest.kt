/*
 * Covers the usual-address list and its add/edit form against the test server, which is started
 * and logged in before each test and reset after it. The tests add, edit and delete the home
 * address through the list's header slot, filter the list by typed text, and check the form's
 * empty-phone message. The list never runs the form itself. A test captures the intent the list
 * started, builds the form from that intent with fillForm, and hands the form's result back to the
 * list with receiveResult. homeAddress then checks the server's copy after each step.
 */
package com.qualanex.runfish.address

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.address.ui.AddressCompleteActivity
import com.qualanex.runfish.address.ui.AddressUsualActivity
import com.qualanex.runfish.api
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.AddressOptDialog
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.After
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Usual addresses: add a home address, see it in the header, edit it, delete it. */
@RunWith(RobolectricTestRunner::class)
class UsualAddressTest {
    @Before
    fun setUp() {
        TestServer.start()
        loginAs("13800000002", "qwe456")
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Answers the tagged address whose tag is 家, or null when the server holds none; this is how
     * each step is checked on the server side.
     */
    private fun homeAddress(): AddressBean? =
        runBlocking { api().getTagAddress() }.data!!.list.firstOrNull { it.tag == "家" }

    /** Fills the add/edit form the usual list opened, picks a place, saves; answers the form's result. */
    private fun fillForm(opened: Intent, name: String, phone: String): Intent? {
        // Building the form from the exact intent the list started carries over the Type and Bean
        // extras the list chose.
        val form = Robolectric.buildActivity(AddressCompleteActivity::class.java, opened).setup().get()
        form.findViewById<View>(R.id.llAddressOpt).performClick()
        val search = shadowOf(form).nextStartedActivityForResult
        // The place search is not run; it is answered with result 400 and a fixed PoiBean, so
        // every address saved through this helper has that place.
        shadowOf(form).receiveResult(search.intent, 400,
            Intent().putExtra("Bean", PoiBean("上海市徐汇区漕溪北路88号", "徐家汇", LatLng(31.1946, 121.4369))))
        form.findViewById<EditText>(R.id.etName).setText(name)
        form.findViewById<EditText>(R.id.etPhone).setText(phone)
        form.findViewById<View>(R.id.tvConfirm).performClick()
        // Stops on finishing or on any toast, so a failed validation returns null instead of
        // waiting forever; callers expecting success apply !! to the result.
        waitFor { form.isFinishing || ShadowToast.getTextOfLatestToast() != null }
        return shadowOf(form).resultIntent
    }

    @Test
    fun addEditAndDeleteTheHomeAddress() {
        val list = Robolectric.buildActivity(AddressUsualActivity::class.java).setup().get()
        // Advances the main looper by 300 ms, then waits until the home slot exists and the view
        // model's default-address event holds data, so the click acts on a loaded header.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        waitFor { list.findViewById<View>(R.id.llAddHomeAddress) != null && list.viewModel.defaultAddressEvent.value?.data != null }
        list.findViewById<View>(R.id.llAddHomeAddress).performClick()
        val add = shadowOf(list).nextStartedActivityForResult
        // The empty home slot opens the form with Type 1.
        assertEquals(1, add.intent.getIntExtra("Type", 0))
        val saved = fillForm(add.intent, "小红", "13800000002")!!
        // The form's result intent is handed back to the list with code 1, after which the header
        // must show the saved place.
        shadowOf(list).receiveResult(add.intent, 1, saved)
        val homeAddress = list.findViewById<TextView>(R.id.tvHomeAddress)
        waitFor { homeAddress.isShown }
        assertEquals("上海市徐汇区漕溪北路88号", homeAddress.text.toString())
        // The header shows the address of the picked place, and the server holds the name typed
        // into the form.
        assertEquals("小红", homeAddress()!!.name)

        // Edit: long-press the home slot, "edit" opens the form with the address.
        list.findViewById<View>(R.id.llAddHomeAddress).performLongClick()
        list.shownDialog<AddressOptDialog>().requireView().findViewById<View>(R.id.tvEdit).performClick()
        val edit = shadowOf(list).nextStartedActivityForResult
        // Edit passes the existing home address as the Bean extra, matched by id to the server's
        // copy, so the save changes that address instead of creating one.
        assertEquals(homeAddress()!!.id, edit.intent.getParcelableExtra<AddressBean>("Bean")!!.id)
        shadowOf(list).receiveResult(edit.intent, 1, fillForm(edit.intent, "小红妈妈", "13800000002"))
        // The header refreshes only after the result arrives, hence the wait; startsWith allows
        // more text after the name on the contact line.
        waitFor { list.findViewById<TextView>(R.id.tvHomeContact).text.startsWith("小红妈妈") }
        assertEquals("小红妈妈", homeAddress()!!.name)

        // Delete: long-press, "delete" removes it on the server and the slot asks to add again.
        list.findViewById<View>(R.id.llAddHomeAddress).performLongClick()
        list.shownDialog<AddressOptDialog>().requireView().findViewById<View>(R.id.tvDelete).performClick()
        // The tips view becoming visible shows the slot is back in its empty state, and
        // homeAddress then finds nothing on the server.
        waitFor { list.findViewById<View>(R.id.tvHomeTips).visibility == View.VISIBLE }
        assertNull(homeAddress())
    }

    @Test
    fun theListFiltersByTheTypedText() {
        val list = Robolectric.buildActivity(AddressUsualActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewById<EditText>(R.id.etAddress).setText("徐家汇")
        // Advances the looper 800 ms so the typed filter is applied before the wait; the match is
        // expected at adapter position 1, so at least two items must be present.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        waitFor { rv.adapter!!.itemCount >= 2 && rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals("徐家汇", rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tvPlace).text)
    }

    @Test
    fun anEmptyPhoneShowsTheFormsMessage() {
        // Built with no intent extras and no place picked; the empty phone alone stops the save
        // with a toast, and the form stays open.
        val form = Robolectric.buildActivity(AddressCompleteActivity::class.java).setup().get()
        form.findViewById<EditText>(R.id.etName).setText("小红")
        form.findViewById<View>(R.id.tvConfirm).performClick()
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast())
        assertEquals(false, form.isFinishing)
    }
}
