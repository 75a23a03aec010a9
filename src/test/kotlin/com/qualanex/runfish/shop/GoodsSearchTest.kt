/*
 * Searches goods by keyword on SearchNewActivity against the test server, then checks the history
 * on a second, freshly built screen. An empty keyword is refused with a toast before any search. A
 * matching keyword lists its goods and is kept, so the new screen shows it as its only history
 * tag.
 */
package com.qualanex.runfish.shop

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.waitFor
import com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Goods search by keyword lists the matching goods and keeps the keyword in the history. */
@RunWith(RobolectricTestRunner::class)
class GoodsSearchTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun keywordSearchListsGoodsAndKeepsHistory() {
        val activity = Robolectric.buildActivity(SearchNewActivity::class.java).setup().visible().get()
        activity.findViewById<View>(R.id.searchTv).performClick()
        // Searching with no text must only show this toast.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast())

        activity.findViewById<EditText>(R.id.searchEt).setText("面")
        activity.findViewById<View>(R.id.searchTv).performClick()
        waitFor { activity.adapter.list.isNotEmpty() }
        // Compared as sets, since the order of the matches is not fixed by the test.
        assertEquals(setOf("红烧牛肉面", "葱油拌面"), activity.adapter.list.map { it.goods_name }.toSet())

        // A new instance shows the history without a search being made.
        val again = Robolectric.buildActivity(SearchNewActivity::class.java).setup().get()
        val tags = again.findViewById<TagFlowLayout>(R.id.tagFlowLayout)
        // One tag only: the refused empty search added no entry.
        assertEquals(1, tags.childCount)
        assertEquals("面", tags.getChildAt(0).findViewById<TextView>(R.id.tagTv).text.toString())
    }
}
