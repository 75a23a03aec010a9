package com.solrebex.toolslibrary.library.refresh.loadmore

import android.view.View

/**
 * Makes the load-more footer of a PtrFrameLayout.
 */
interface LoadMoreViewFactory {

    fun createLoadMoreView(): LoadMoreView

    interface LoadMoreView {
        /**
         * Builds the footer through [footerInflater]; [clickListener] starts a load when the
         * footer is tapped.
         */
        fun init(footerInflater: FooterInflater, clickListener: View.OnClickListener)

        fun showNormal()

        fun showLoading()

        fun showFail(error: Exception)

        fun showNoMore()

        fun setVisible(visible: Boolean)

        fun getLoadingIndicator(): View?
    }

    interface FooterInflater {
        /**
         * Inflates [layoutId] and adds it to the layout as its footer.
         */
        fun inflateFooter(layoutId: Int): View
    }
}
