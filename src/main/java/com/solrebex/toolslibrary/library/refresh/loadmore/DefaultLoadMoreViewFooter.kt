/*
 * The default load-more footer. createLoadMoreView returns a holder whose init inflates the footer
 * layout through the PtrFrameLayout's inflater, finds its text and progress bar, and shows the
 * normal state. Each later state sets the text, the progress bar and whether a tap starts a load.
 */
package com.solrebex.toolslibrary.library.refresh.loadmore

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.solrebex.basiclib.R

/**
 * The footer a PtrFrameLayout uses unless another factory is set: a text line and a progress
 * bar.
 */
class DefaultLoadMoreViewFooter : LoadMoreViewFactory {

    override fun createLoadMoreView(): LoadMoreViewFactory.LoadMoreView = FooterHolder()

    private class FooterHolder : LoadMoreViewFactory.LoadMoreView {
        // These are set only in init, so calling any show method or setVisible before init throws
        // UninitializedPropertyAccessException.
        private lateinit var footerView: View
        private lateinit var footerText: TextView
        private lateinit var footerProgress: ProgressBar
        private var clickListener: View.OnClickListener? = null

        override fun init(
            footerInflater: LoadMoreViewFactory.FooterInflater,
            clickListener: View.OnClickListener
        ) {
            footerView = footerInflater.inflateFooter(R.layout.toolslibrary_loadmore_footer)
            footerText = footerView.findViewById(R.id.toolslibrary_loadmore_tv)
            footerProgress = footerView.findViewById(R.id.toolslibrary_loadmore_progress)
            this.clickListener = clickListener
            showNormal()
        }

        override fun showNormal() {
            // The normal and fail states keep the tap listener, so a tap retries; the loading and
            // no-more states drop it.
            show(R.string.toolslibrary_loadmore_normal, false, clickListener)
        }

        override fun showLoading() {
            show(R.string.toolslibrary_loadmore_loading, true, null)
        }

        override fun showFail(error: Exception) {
            show(R.string.toolslibrary_loadmore_fail, false, clickListener)
        }

        override fun showNoMore() {
            show(R.string.toolslibrary_loadmore_no_more, false, null)
        }

        private fun show(textRes: Int, loading: Boolean, listener: View.OnClickListener?) {
            // Every state change makes the footer visible again.
            setVisible(true)
            footerText.setText(textRes)
            footerProgress.visibility = if (loading) View.VISIBLE else View.GONE
            // setOnClickListener(null) leaves a view clickable, so clickability is set from the
            // listener afterwards.
            footerView.setOnClickListener(listener)
            footerView.isClickable = listener != null
        }

        override fun setVisible(visible: Boolean) {
            footerView.visibility = if (visible) View.VISIBLE else View.GONE
        }

        override fun getLoadingIndicator(): View = footerProgress
    }
}
