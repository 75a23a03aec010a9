/*
 * Loads every requested URL into the same WebView and returns true, so the WebView does not load
 * it itself.
 */
package com.qualanex.runfish.shop

import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * H5页面的客户端
 * 在应用内置的浏览器内打开网页。
 */
class WebPageClient : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
