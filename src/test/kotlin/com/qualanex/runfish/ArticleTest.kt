/*
 * Checks how ArticleActivity shows an article, chosen by its ArticleName and content extras: a
 * name it fetches from the server, a URL the WebView loads as given, or a title with HTML content.
 * It also checks that a WeChat message carrying a goods id finishes WXEntryActivity and stores
 * that id.
 */
package com.qualanex.runfish

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Articles by name, URL or HTML; WeChat's deep link to a goods page. */
@RunWith(RobolectricTestRunner::class)
class ArticleTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    /**
     * Each pair becomes a string extra; setup takes the activity through resume.
     */
    private fun open(vararg extras: Pair<String, String>): ArticleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ArticleActivity::class.java)
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(ArticleActivity::class.java, intent).setup().get()
    }

    private fun ArticleActivity.title() = findViewById<TextView>(R.id.tvBarTitle).text.toString()
    private fun ArticleActivity.web() = shadowOf(findViewById<WebView>(R.id.web))

    @Test
    fun articleOpensByNameUrlOrHtml() {
        val byName = open("ArticleName" to "billing_rules")
        // The title appears only once the article request answers, so the test waits for it before
        // reading what the WebView loaded.
        waitFor { byName.title() == "计价规则" }
        assertEquals("<p>起步价含3公里，超出每公里加收2元。</p>", byName.web().lastLoadDataWithBaseURL.data)

        val url = TestServer.server.baseUrl() + "afs/user.html"
        // A full URL is loaded by the WebView directly as its last loaded URL, not through
        // loadDataWithBaseURL.
        assertEquals(url, open("ArticleName" to url).web().lastLoadedUrl)

        // With content supplied, the title is already set right after setup, with no wait, and the
        // HTML goes to loadDataWithBaseURL unchanged.
        val html = open("ArticleName" to "活动规则", "content" to "<p>满20减5</p>")
        assertEquals("活动规则", html.title())
        assertEquals("<p>满20减5</p>", html.web().lastLoadDataWithBaseURL.data)
    }

    @Test
    fun weChatLinkWithAGoodsIdReachesTheHome() {
        // Stores the registered state that accepting the privacy consent leaves (see
        // AppStartTest).
        AppUtils2.setRegistered(true)
        Robolectric.buildActivity(MainNewActivity::class.java).setup()
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatMessage("""{"goods_id":"42"}""")).setup().get()
        // waitFor never moves the looper clock, so the clock is advanced two seconds to let the
        // entry activity's delayed posts run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(true, entry.isFinishing)
        assertEquals("42", AppUtils2.getGoodsId())
    }
}
