/*
 * Exercises the city chooser in two ways: opened from the home's city label for a result, and
 * opened on its own with a typed filter. In both tests a pick finishes the chooser with result
 * 400. In the first test that result intent is passed back to the home with receiveResult, after
 * which both the home's city label and the stored location's city take the picked city. The server
 * is started before each test and reset after it.
 */
package com.qualanex.runfish.home

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.home.ui.ChoseCityActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.launchHome
import com.qualanex.runfish.row
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView
import com.qualanex.runfish.waitFor
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The home's city label opens the city list; a hot city is looked up and the home's map moves
 * there.
 */
@RunWith(RobolectricTestRunner::class)
class ChoseCityTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun pickedHotCityMovesTheHome() {
        val home = launchHome()
        home.findViewById<TextView>(R.id.tvCity).performClick()
        val request = shadowOf(home).nextStartedActivityForResult
        // The chooser is built from the intent the home started, so its answer matches the request
        // the home later receives.
        val chooser = Robolectric.buildActivity(ChoseCityActivity::class.java, request.intent).setup().get()
        // The hot-city grid fills only after loading, hence the wait on its child count before its
        // children are searched by their name label.
        waitFor { (chooser.findViewById<NestFullGridView>(R.id.hotListView)?.childCount ?: 0) > 0 }
        val grid = chooser.findViewById<NestFullGridView>(R.id.hotListView)
        val linyi = (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.hotNameTv).text == "临沂市" }
        linyi.performClick()
        waitFor { chooser.isFinishing }
        assertEquals(400, shadowOf(chooser).resultCode)

        // Feeding the chooser's own result intent to the home completes the round trip without
        // running a real activity stack.
        shadowOf(home).receiveResult(request.intent, 400, shadowOf(chooser).resultIntent)
        waitFor { home.findViewById<TextView>(R.id.tvCity).text == "临沂市" }
        assertEquals("临沂市", home.findViewById<TextView>(R.id.tvCity).text.toString())
        // The pick also rewrites the city in the stored location, not only the label.
        assertEquals("临沂市", AppUtils2.getLocation().city)
    }

    @Test
    fun typedTextFiltersTheCitiesAndThePickIsReturned() {
        // As the address search screens open it.
        val chooser = Robolectric.buildActivity(ChoseCityActivity::class.java).setup().get()
        val list = chooser.findViewById<RecyclerView>(R.id.listView)
        waitFor { list.adapter != null }
        // A single character that appears in several city names, so more than one group can match.
        chooser.findViewById<EditText>(R.id.word_et).setText("州")
        // Only the groups holding a matching city stay, each with its matching cities only.
        val shown = (1 until list.adapter!!.itemCount).flatMap { pos ->
            val cities = list.row(pos).findViewById<NestFullListView>(R.id.cityList)
            (0 until cities.childCount).map { cities.getChildAt(it) }
        }
        assertEquals(listOf("广州市", "杭州市"), shown.map { it.findViewById<TextView>(R.id.cityNameTv).text.toString() })

        // Clicking the second match finishes the chooser with 400 and puts the city's name under
        // the name extra.
        shown[1].performClick()
        waitFor { chooser.isFinishing }
        assertEquals(400, shadowOf(chooser).resultCode)
        assertEquals("杭州市", shadowOf(chooser).resultIntent.getStringExtra("name"))
    }
}
