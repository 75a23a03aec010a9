/*
 * Drives the contact-and-place form and the history address list under Robolectric against the
 * test server. Before each test the server is started, an account logs in and the stored current
 * location is set to a fixed point; after each test the server is reset. The tests cover the
 * form's paste recognition and its required-phone message. They check whether a save keeps or
 * replaces the id of an address picked from history. They also check that pinning a history row
 * moves it to the top, and that picking a row returns it to the caller. The submit and
 * formWithHistoryPick helpers hold the confirm-then-read-result flow and the history-pick flow
 * that several tests share.
 */
package com.qualanex.runfish.address

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.home.ui.HistoryAddressNewActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.publishorder.ui.HelpPaiAddressActivity
import com.qualanex.runfish.shownDialog
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The contact-and-place form's paste recognition and the history list. */
@RunWith(RobolectricTestRunner::class)
class ContactFormTest {
    @Before
    fun setUp() {
        // Runs before each test, so every test starts with a freshly started server, the same
        // logged-in account and the same stored location.
        TestServer.start()
        loginAs("13800000001", "abc123")
        // Fixes the stored location to one point, city and address, so screens that read it see
        // the same values in every run.
        AppUtils2.setLocation(LocalLocationBean(LatLng(31.2304, 121.4737), "上海市", "人民广场"))
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun pastedContactTextFillsTheFormAndIsSaved() {
        // The form is opened with the Type extra 6, the same value formWithHistoryPick passes.
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpPaiAddressActivity::class.java).putExtra("Type", 6)
        val form = Robolectric.buildActivity(HelpPaiAddressActivity::class.java, intent).setup().get()
        form.findViewById<EditText>(R.id.etAddressSmart).setText("张三 上海市黄浦区中山东一路18号外滩 139 1234 5678")
        // Recognition fills the fields later, not during the click, hence the wait on the name
        // field; the place label is expected to come out of the pasted text too.
        form.findViewById<View>(R.id.smartDiscern1Tv).performClick()
        val name = form.findViewById<EditText>(R.id.etName)
        waitFor { name.text.isNotEmpty() }
        assertEquals("张三", name.text.toString())
        assertEquals("外滩", form.findViewById<TextView>(R.id.tvAddressName).text.toString())

        // The phone is required.
        form.findViewById<View>(R.id.discernTv).performClick()
        // With no phone, the confirm click stops at this toast and the form does not finish, which
        // is why the phone can still be typed afterwards.
        assertEquals("请输入联系人手机号", ShadowToast.getTextOfLatestToast())

        form.findViewById<EditText>(R.id.etPhone).setText("13912345678")
        val saved = submit(form)
        // Filters the server's list by the contact name to prove the save reached the server:
        // exactly one stored address, carrying the id submit returned and the phone typed after
        // the failed attempt.
        val stored = runBlocking { api().getAddressList(mutableMapOf("input" to "张三")) }.data!!.list
        assertEquals(listOf(saved.id), stored.map { it.id })
        assertEquals("13912345678", stored[0].phone)
    }

    @Test
    fun aPinnedHistoryAddressComesFirstAndIsChosen() {
        // The list loads from the server, so the test waits for more than one row; the last row is
        // pinned so that its move to the top can be observed.
        val history = Robolectric.buildActivity(HistoryAddressNewActivity::class.java).setup().get()
        val rows = history.findViewById<RecyclerView>(R.id.slideRv)
        waitFor { (rows.adapter?.itemCount ?: 0) > 1 }
        val last = rows.adapter!!.itemCount - 1
        // A far row has no view holder until it is scrolled into view and laid out, so the test
        // scrolls and waits before reading its place name.
        rows.scrollToPosition(last)
        waitFor { rows.findViewHolderForAdapterPosition(last) != null }
        val place = rows.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<TextView>(R.id.addressNameTv).text.toString()
        rows.findViewHolderForAdapterPosition(last)!!.itemView.findViewById<View>(R.id.top_tv).performClick()
        // Pinning first asks for confirmation in a CustomTipsDialog; only its confirm button
        // applies the change.
        history.shownDialog<CustomTipsDialog>().requireView().findViewById<View>(R.id.confirm_tv).performClick()
        rows.scrollToPosition(0)
        // Waits until row 0 shows the pinned place, then checks that the server's first page also
        // lists it first, so the new order is stored and not only drawn.
        waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.addressNameTv)?.text == place }
        assertEquals(place, runBlocking { api().getAddressList(mutableMapOf("page" to "1")) }.data!!.list[0].place)

        // A row click finishes the list with result 600 and the chosen AddressBean under Bean;
        // formWithHistoryPick feeds the same code and extra back into the form.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertTrue(history.isFinishing)
        assertEquals(600, shadowOf(history).resultCode)
        assertEquals(place, shadowOf(history).resultIntent.getParcelableExtra<AddressBean>("Bean")!!.place)
    }

    /** Submits the form; answers the address it returns with result 1. */
    private fun submit(form: HelpPaiAddressActivity): AddressBean {
        // Confirm saves and then finishes, so the helper waits for isFinishing; a result code
        // other than 1 or a missing Bean fails the calling test here.
        form.findViewById<View>(R.id.discernTv).performClick()
        waitFor { form.isFinishing }
        assertEquals(1, shadowOf(form).resultCode)
        return shadowOf(form).resultIntent.getParcelableExtra<AddressBean>("Bean")!!
    }

    /** The form with the first saved address picked from its history list; answers both. */
    private fun formWithHistoryPick(): Pair<HelpPaiAddressActivity, AddressBean> {
        // Uses the first address on the server's first page; list[0] throws when the server holds
        // none.
        val picked = runBlocking { api().getAddressList(mutableMapOf("page" to "1")) }.data!!.list[0]
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpPaiAddressActivity::class.java).putExtra("Type", 6)
        val form = Robolectric.buildActivity(HelpPaiAddressActivity::class.java, intent).setup().get()
        form.findViewById<View>(R.id.historyAddressTv).performClick()
        // The history screen is not run; its answer is simulated by handing the started intent
        // back with result 600 and the picked bean.
        shadowOf(form).receiveResult(shadowOf(form).nextStartedActivityForResult.intent, 600, Intent().putExtra("Bean", picked))
        assertEquals(picked.place, form.findViewById<TextView>(R.id.tvAddressName).text.toString())
        return form to picked
    }

    @Test
    fun aHistoryPickIsSavedWithItsEditedPhone() {
        val (form, picked) = formWithHistoryPick()
        form.findViewById<EditText>(R.id.etPhone).setText("13912340002")
        val saved = submit(form)
        // The same id as the pick shows that changing only the phone updates the picked address
        // instead of adding another.
        assertEquals(picked.id, saved.id)
        assertEquals("13912340002", saved.phone)
    }

    @Test
    fun aPlaceRecognizedAfterAHistoryPickIsSavedAsNew() {
        val (form, picked) = formWithHistoryPick()
        form.findViewById<EditText>(R.id.etAddressSmart).setText("张三 上海市黄浦区中山东一路18号外滩 139 1234 5678")
        form.findViewById<View>(R.id.smartDiscern1Tv).performClick()
        // Recognizing a new place after a history pick detaches the form from that pick, so the
        // save below gets a different id.
        waitFor { form.findViewById<TextView>(R.id.tvAddressName).text.toString() == "外滩" }
        val saved = submit(form)
        assertEquals("外滩", saved.place)
        assertTrue(saved.id != picked.id)
    }
}
