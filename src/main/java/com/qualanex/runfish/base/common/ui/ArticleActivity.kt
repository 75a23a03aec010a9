/*
 * Shows an article or agreement page in a WebView, with the source chosen from intent extras in
 * initView. A non-empty "content" extra is rendered directly as HTML under the "ArticleName"
 * title. Otherwise a name starting with "http" is loaded as a URL, and any other name is passed to
 * the view model to fetch. observeData renders the fetched article the same way once the view
 * model reports success. Every path installs a WebViewClient that keeps clicked links inside this
 * WebView.
 */
package com.qualanex.runfish.base.common.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.vm.VMArticle

/**
 * @des 文章、协议界面
 */
class ArticleActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_article

    /**
     * Activity-scoped view model; loadArticle fills articleData, which observeData watches.
     */
    private val viewModel by viewModels<VMArticle>()

    /**
     * Only the success branch is handled, and a success whose data is null leaves the page blank.
     */
    override fun observeData() =
        observeResult(viewModel.articleData, success = {
            it.data?.let { article ->
                findViewById<TextView>(R.id.tvBarTitle).text = article.title
                // The article body is an HTML string held in memory, not a URL, so it is decoded
                // as UTF-8 text.
                findViewById<WebView>(R.id.web).loadDataWithBaseURL(
                    null,
                    article.content,
                    "text/html",
                    "UTF-8",
                    null
                )
                findViewById<WebView>(R.id.web).requestFocus()
                // Loading the link here and returning true keeps navigation in this WebView
                // instead of handing the link to another app.
                findViewById<WebView>(R.id.web).webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        url: String
                    ): Boolean {
                        view.loadUrl(url)
                        return true
                    }
                }
            }
        })


    override fun initView(savedInstanceState: Bundle?) {
        //返回
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            this.finish()
        }
        // Zero elevation removes the toolbar shadow.
        findViewById<Toolbar>(R.id.toolbar).elevation = 0f

        //加载html内容
        findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.web).settings.loadsImagesAutomatically = true
        findViewById<WebView>(R.id.web).settings.javaScriptEnabled = true

        // Example: no content and name "http…" loads that page; no content and a plain name such
        // as "privacy" calls loadArticle("privacy").
        val name = intent.getStringExtra("ArticleName")
        val content = intent.getStringExtra("content")
        // isNullOrEmpty sends both a missing and an empty content extra to the name-based paths.
        if (content.isNullOrEmpty()) {
            // The prefix test also matches "https" addresses.
            if (name != null && name.startsWith("http")) {
                findViewById<WebView>(R.id.web).loadUrl(name)
                findViewById<WebView>(R.id.web).requestFocus()
                findViewById<WebView>(R.id.web).webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView,
                        url: String
                    ): Boolean {
                        view.loadUrl(url)
                        return true
                    }
                }
            } else {
                // name can still be null here and is passed on unchanged.
                viewModel.loadArticle(name)
            }
        } else {
            // The title comes from the name extra and may be null.
            findViewById<TextView>(R.id.tvBarTitle).text = name
            findViewById<WebView>(R.id.web).loadDataWithBaseURL(
                null,
                content,
                "text/html",
                "UTF-8",
                null
            )
            findViewById<WebView>(R.id.web).requestFocus()
            findViewById<WebView>(R.id.web).webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    view.loadUrl(url)
                    return true
                }
            }
        }
    }
}
