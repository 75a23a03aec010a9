/*
 * Launches the home against the test server and compares its map view with values fetched from the
 * same server. The city label and the stored location's address must be the fixed ones the home
 * ends up with. The rider count, time and markers on the map must match the server's rider query
 * at the stored coordinates. A shown alert's title must name the update the server offers for the
 * app's version.
 */
package com.qualanex.runfish.home

import android.app.AlertDialog
import android.widget.TextView
import com.qualanex.runfish.MainFragment
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.launchHome
import com.qualanex.runfish.overlays
import com.qualanex.runfish.waitFor
import com.solrebex.toolslibrary.utils.PhoneUtils
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * After the consent the home locates, reverse-geocodes the map's centre and draws the riders
 * the server finds near it, with their count in the centre marker's info window; the guest home's
 * version check offers the server's update.
 */
@RunWith(RobolectricTestRunner::class)
class HomeMapTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun locatedHomeShowsAddressAndNearbyRiders() {
        val activity = launchHome()
        val home = activity.supportFragmentManager.findFragmentById(R.id.flMain) as MainFragment
        // After launchHome, the city label and the stored location must hold the values asserted
        // here.
        assertEquals("上海市", activity.findViewById<TextView>(R.id.tvCity).text.toString())
        val location = AppUtils2.getLocation()
        assertEquals("人民广场", location.address)

        val riders = runBlocking {
            // The rider query uses the stored location's latitude and longitude, passed as
            // strings.
            TestServer.api().getRiderList(location.location.latitude.toString(), location.location.longitude.toString())
        }.data!!
        waitFor { activity.findViewById<TextView>(R.id.countTv)?.text?.toString() == riders.riderCount.toString() }
        assertEquals(riders.riderCount.toString(), activity.findViewById<TextView>(R.id.countTv).text.toString())
        assertEquals("${riders.time}分钟", activity.findViewById<TextView>(R.id.timeTv).text.toString())
        // The centre marker and one marker a rider, where the server places him.
        val markers = home.tencentMap.overlays().filterIsInstance<Marker>().map { it.position }
        // The count must be riderCount plus one; every rider's position, converted to doubles,
        // must be among the markers, and containsAll ignores their order.
        assertEquals(riders.riderCount + 1, markers.size)
        assertTrue(markers.containsAll(riders.getRiderList.map { LatLng(it.lat.toDouble(), it.lng.toDouble()) }))
    }

    @Test
    fun versionCheckOffersTheServersUpdate() {
        // Asks the server about the app's own version name, as the guest home's check does, to
        // learn which new version the dialog should name.
        val version = runBlocking { TestServer.api().checkUpdate(PhoneUtils.getAppVersionName()) }.data!!.versiondata
        launchHome()
        // Only AlertDialog instances are read, and only their titles are compared.
        val titles = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).title.toString() }
        assertTrue(titles.contains("发现新版本 ${version.newversion}"))
    }
}
