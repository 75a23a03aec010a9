/*
 * Shows one message passed from the list screen. It reads the MessageBean stored under the "Bean"
 * extra, fills in its title and send time, and renders its HTML content in a WebView over a
 * transparent background. The toolbar's navigation button closes the screen.
 */
package com.qualanex.runfish.home.ui

import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.MessageBean
import java.text.SimpleDateFormat
import java.util.Date

class HomeMessageDetailActivity : BaseActivity() {


    override fun getLayoutId(): Int = R.layout.activity_home_message_detail
    override fun initData() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Toolbar>(R.id.toolbar).run {
            setNavigationOnClickListener {
                finish()
            }
        }
        // If the extra is missing or is not a MessageBean, this cast throws and the screen fails
        // to open.
        val detailBean:MessageBean = intent.getParcelableExtra<Parcelable>("Bean") as MessageBean
        findViewById<TextView>(R.id.tvBarTitle).text="消息详情"
        findViewById<TextView>(R.id.msgTitleTv).text=detailBean.title
        findViewById<TextView>(R.id.msgTimeTv).text=formatTime(detailBean.createtime*1000)
        findViewById<WebView>(R.id.web).setBackgroundColor(Color.TRANSPARENT);
        // The content is loaded with no base URL as UTF-8 HTML, so relative links in it have no
        // page to resolve against.
        findViewById<WebView>(R.id.web).loadDataWithBaseURL(null,detailBean.content_html,"text/html", "UTF-8", null);
        detailBean?.id?.let {

        }

    }
    /**
     * Takes milliseconds and formats them with the device's default locale and time zone. For
     * example, a createtime of 60 becomes 60000 ms, one minute after the epoch, shown as local
     * date and minute.
     */
    private fun formatTime(time:Long):String{
        val timseStrap = SimpleDateFormat("yyyy-MM-dd HH:mm")
        return time.toString().toLong().let { Date(it) }.let { timseStrap.format(it) }
    }
}
