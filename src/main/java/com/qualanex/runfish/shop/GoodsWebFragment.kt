/*
 * Shows an HTML string, passed in the arguments, in a WebView with JavaScript and automatic image
 * loading on. WebPageClient keeps link taps inside the same view. The WebView is also the
 * scrollable view for ScrollableHelper.
 */
package com.qualanex.runfish.shop

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseFragment
import com.solrebex.toolslibrary.widget.ScrollableHelper

class GoodsWebFragment : BaseFragment(), ScrollableHelper.ScrollableContainer {
    override fun initData() {
        rootView!!.findViewById<WebView>(R.id.web)!!.settings.javaScriptEnabled = true

        rootView!!.findViewById<WebView>(R.id.web)!!.settings.loadsImagesAutomatically = true
        // A missing "data" argument loads an empty page instead of failing.
        var htmlStr = arguments?.getString("data") ?: ""
        // Colour 0 is fully transparent, so the fragment's background shows through the page.
        rootView!!.findViewById<WebView>(R.id.web)!!.setBackgroundColor(0)
        rootView!!.findViewById<WebView>(R.id.web)!!.loadDataWithBaseURL(null, htmlStr, "text/html", "UTF-8", null)
        rootView!!.findViewById<WebView>(R.id.web)!!.requestFocus()
        // Set last, after the content is loaded; later link taps go through WebPageClient.
        rootView!!.findViewById<WebView>(R.id.web)!!.webViewClient = WebPageClient()
    }

    override fun initView() {
    }


    override fun getScrollableView(): View {
        // Uses !!, so this throws if called before rootView exists.
        return rootView!!.findViewById<WebView>(R.id.web)!!
    }

    companion object{
        fun newInstance(data:String): GoodsWebFragment {
            val bundle = Bundle()
            bundle.putString("data",data)
            val fragment = GoodsWebFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.goods_web_fragment

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
