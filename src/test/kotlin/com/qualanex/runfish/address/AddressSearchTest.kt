/*
 * Drives the address screens one activity at a time. A click on a form starts a screen for result,
 * and the test builds that screen from the started intent and acts on it. It then checks that the
 * screen finishes with result code 400 and, where a form opened it, hands the result back through
 * receiveResult. Search results come from the local ApiServer, so each list is waited for before a
 * row is clicked. setUp stores the home's last location for the screens that search nearby.
 */
package com.qualanex.runfish.address

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.App
import com.qualanex.runfish.ChangeAddress2Activity
import com.qualanex.runfish.MainActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.address.ui.AddressCompleteActivity
import com.qualanex.runfish.bean.LocalLocationBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.clickRow
import com.qualanex.runfish.row
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.publishorder.ui.ChoseAddressByMapActivity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapActivity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapNew2Activity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapNew3Activity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapNewActivity
import com.qualanex.runfish.publishorder.ui.HelpPaiAddressActivity
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.waitFor
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The address form's place search (nearby, keyword), pick on the map and fine-tune, each returned. */
@RunWith(RobolectricTestRunner::class)
class AddressSearchTest {
    @Before
    fun setUp() {
        TestServer.start()
        // Where the home stored its last location.
        AppUtils2.setLocation(LocalLocationBean(LatLng(31.2304, 121.4737), "上海市", "人民广场"))
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun aPlaceFoundByKeywordIsReturnedToTheForm() {
        // setup takes the form through resume; llAddressOpt then starts the place search for
        // result.
        val form = Robolectric.buildActivity(AddressCompleteActivity::class.java).setup().get()
        form.findViewById<View>(R.id.llAddressOpt).performClick()
        // The started intent serves twice: it builds the search screen and routes the search's
        // result back to the form.
        val opened = shadowOf(form).nextStartedActivityForResult
        val search = Robolectric.buildActivity(SearchAddressByMapActivity::class.java, opened.intent).setup().get()
        val nearby = search.findViewById<RecyclerView>(R.id.recyclerView)
        // The nearby list fills once its request answers; the city label matches the city of the
        // stored location.
        waitFor { (nearby.adapter?.itemCount ?: 0) > 0 }
        assertEquals("上海市", search.findViewById<TextView>(R.id.nowCityTv).text.toString())

        // Typing the keyword starts the search, and its results go to a second list,
        // searchRecyclerView.
        search.findViewById<EditText>(R.id.searchEt).setText("外滩")
        val found = search.findViewById<RecyclerView>(R.id.searchRecyclerView)
        waitFor { (found.adapter?.itemCount ?: 0) > 0 }
        found.clickRow(0)
        assertTrue(search.isFinishing)
        // Picking a row finishes the search at once with result code 400.
        assertEquals(400, shadowOf(search).resultCode)

        // Handing the result to the form fills in the place name and a detail that contains the
        // street.
        shadowOf(form).receiveResult(opened.intent, 400, shadowOf(search).resultIntent)
        assertEquals("外滩", form.findViewById<TextView>(R.id.tvAddressName).text.toString())
        assertTrue(form.findViewById<TextView>(R.id.tvAddressDetail).text.contains("中山东一路"))
    }

    @Test
    fun aKeywordIsSearchedInTheCityPickedOnTheSearch() {
        val search = Robolectric.buildActivity(SearchAddressByMapActivity::class.java).setup().get()
        // The city label starts a city chooser for result; the test answers it directly with a
        // coordinate and a city name instead of building the chooser.
        search.findViewById<View>(R.id.nowCityTv).performClick()
        val chooser = shadowOf(search).nextStartedActivityForResult
        shadowOf(search).receiveResult(chooser.intent, 400, Intent().putExtra("lat", LatLng(35.1045, 118.3561)).putExtra("name", "临沂市"))
        search.findViewById<EditText>(R.id.searchEt).setText("图书馆")
        val found = search.findViewById<RecyclerView>(R.id.searchRecyclerView)
        // Waits on the first row's name, not only the count, so the check reads results from the
        // picked city.
        waitFor { (found.adapter?.itemCount ?: 0) > 0 && found.row(0).findViewById<TextView>(R.id.poiname)?.text == "临沂市图书馆" }
        assertEquals("临沂市图书馆", found.row(0).findViewById<TextView>(R.id.poiname).text.toString())
    }

    @Test
    fun theSearchOpenedOnItsOwnReturnsAPlaceFoundByKeyword() {
        // Nothing in the app opens this screen, so it starts without extras.
        val search = Robolectric.buildActivity(SearchAddressByMapNew2Activity::class.java).setup().get()
        val list = search.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        search.findViewById<EditText>(R.id.searchEt).setText("外滩")
        // After typing, cancelTv is clicked, and the same recyclerView that held nearby places is
        // waited on until its first row is the keyword's place.
        search.findViewById<View>(R.id.cancelTv).performClick()
        waitFor { list.row(0).findViewById<TextView>(R.id.poiname).text == "外滩" }
        list.clickRow(0)
        assertEquals(400, shadowOf(search).resultCode)
        // The picked place comes back as a PoiBean under the Bean extra.
        assertEquals("外滩", shadowOf(search).resultIntent.getParcelableExtra<PoiBean>("Bean")!!.title)
    }

    @Test
    fun aPlacePickedOnTheMapIsReturned() {
        // The map screen needs location, so permission is granted and the SDK initialised before
        // it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*MainActivity.locationPermissions.toTypedArray())
        App.instance.initSdk()
        val map = Robolectric.buildActivity(ChoseAddressByMapActivity::class.java).setup().get()
        val rows = map.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits for more than one row; row 0 is expected to carry the stored location's place
        // name.
        waitFor { (rows.adapter?.itemCount ?: 0) > 1 }
        rows.clickRow(0)
        assertEquals(400, shadowOf(map).resultCode)
        assertEquals("人民广场", shadowOf(map).resultIntent.getParcelableExtra<PoiBean>("Bean")!!.title)
    }

    @Test
    fun aFineTunedPlaceIsReturnedThroughTheSearch() {
        // As the take-from form (SongQuAddressActivity) opens the search.
        val opened = Intent(RuntimeEnvironment.getApplication(), SearchAddressByMapNew3Activity::class.java).putExtra("from", "quhuo")
        val search = Robolectric.buildActivity(SearchAddressByMapNew3Activity::class.java, opened).setup().get()
        search.findViewById<EditText>(R.id.searchEt).setText("外滩")
        val found = search.findViewById<RecyclerView>(R.id.searchRecyclerView)
        waitFor { (found.adapter?.itemCount ?: 0) > 0 }
        // Clicking changeLocLl inside the row starts the fine-tune map for that place instead of
        // returning the place.
        found.clickRow(0, R.id.changeLocLl)
        val tune = shadowOf(search).nextStartedActivityForResult
        val fine = Robolectric.buildActivity(ChangeAddress2Activity::class.java, tune.intent).setup().get()
        fine.findViewById<View>(R.id.discernTv).performClick() // before the map has a centre: nothing to confirm yet
        assertFalse(fine.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) // the map centres 200 ms after opening
        // The map centres on the place and the place search names what stands there.
        val title = fine.findViewById<TextView>(R.id.addressTv)
        waitFor { title.text.toString() == "外滩" }
        fine.findViewById<View>(R.id.discernTv).performClick()
        assertEquals(400, shadowOf(fine).resultCode)

        // The fine-tune result goes back to the search, which then sets its own result, 400,
        // carrying the tuned place.
        shadowOf(search).receiveResult(tune.intent, 400, shadowOf(fine).resultIntent)
        assertEquals(400, shadowOf(search).resultCode)
        val bean = shadowOf(search).resultIntent.getParcelableExtra<PoiBean>("Bean")!!
        assertEquals("外滩", bean.title)
        assertTrue(bean.address.contains("中山东一路"))
        // LatLng equality compares both coordinates, so the returned place must sit at exactly
        // 31.24, 121.49.
        assertEquals(LatLng(31.24, 121.49), bean.latLng)
    }

    @Test
    fun aPlaceFoundByKeywordIsSavedOnTheQueueForm() {
        // Logs in first, since the save at the end is waited for like a request.
        loginAs("13800000002", "qwe456")
        // The queue place form as the queue screen opens it (Type 7, the located place).
        val intent = Intent(RuntimeEnvironment.getApplication(), HelpPaiAddressActivity::class.java).putExtra("Type", 7)
            .putExtra("phone", "").putExtra("address", "人民广场").putExtra("lat", "31.2304").putExtra("lng", "121.4737")
        val form = Robolectric.buildActivity(HelpPaiAddressActivity::class.java, intent).setup().get()
        form.findViewById<View>(R.id.llAddressOpt).performClick()
        val opened = shadowOf(form).nextStartedActivityForResult
        // This form starts the search with an empty from extra, while the take-from form above
        // passes quhuo.
        assertEquals("", opened.intent.getStringExtra("from"))
        val search = Robolectric.buildActivity(SearchAddressByMapNewActivity::class.java, opened.intent).setup().get()
        search.findViewById<EditText>(R.id.searchEt).setText("外滩")
        val found = search.findViewById<RecyclerView>(R.id.searchRecyclerView)
        waitFor { (found.adapter?.itemCount ?: 0) > 0 }
        found.clickRow(0)
        assertEquals(400, shadowOf(search).resultCode)

        shadowOf(form).receiveResult(opened.intent, 400, shadowOf(search).resultIntent)
        assertEquals("外滩", form.findViewById<TextView>(R.id.tvAddressName).text.toString())
        form.findViewById<EditText>(R.id.etName).setText("小红")
        form.findViewById<EditText>(R.id.etPhone).setText("13800000002")
        // discernTv saves the form, which finishes only after that, hence the wait.
        form.findViewById<View>(R.id.discernTv).performClick()
        waitFor { form.isFinishing }
        val saved = shadowOf(form).resultIntent.getParcelableExtra<AddressBean>("Bean")!!
        assertEquals("外滩", saved.place)
        // The latitude is kept as text: the found place's 31.24 replaces the 31.2304 the form was
        // opened with.
        assertEquals("31.24", saved.lat)
        assertTrue(saved.address.contains("中山东一路"))
    }
}
