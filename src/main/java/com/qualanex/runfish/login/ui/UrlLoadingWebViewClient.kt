/*
 * Keeps every link navigation inside the same WebView by loading it there and returning true.
 */
package com.qualanex.runfish.login.ui

import android.webkit.WebView
import android.webkit.WebViewClient

internal class UrlLoadingWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        view.loadUrl(url)
        return true
    }
}
