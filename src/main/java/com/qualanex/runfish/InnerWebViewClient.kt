/*
 * WebView client that loads each requested URL in the same WebView and reports the navigation as
 * handled.
 */
package com.qualanex.runfish

import android.webkit.WebView
import android.webkit.WebViewClient

class InnerWebViewClient : WebViewClient() {
    // WebViewClient帮助WebView处理各种通知、请求事件
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)// 如果不需要其他对点击链接事件的处理返回true，否则返回false
        return true
    }
}
