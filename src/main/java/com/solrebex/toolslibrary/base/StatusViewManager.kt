/*
 * Overlays loading, empty and error views on the parent of a content view. A FrameLayout container
 * is created on first use and added to that parent with a top margin. Each state's ViewStub is
 * inflated the first time that state is shown, then cached in statusViews under keys 0 for
 * loading, 1 for empty and 2 for error. showStatus makes the matching view visible and hides the
 * rest. Any other status maps to 3, which hides them all. reset removes everything and renews the
 * stubs, so the next showStatus inflates again.
 */
package com.solrebex.toolslibrary.base

import android.content.Context
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.widget.AnimationImageView

/**
 * 状态控制机
 * */
class StatusViewManager(
    private val context: Context,
    realView: View,
    loadingLayoutId: Int,
    errorLayoutId: Int,
    emptyLayoutId: Int,
    private val marginTop: Int
) {
    /**
     * realView must already sit inside a ViewGroup when this object is built, or this cast throws.
     */
    private val parentView =
        realView.parent as ViewGroup
    private var statusContainer: FrameLayout? = null
    private val statusViews: SparseArray<View> = SparseArray()
    /**
     * init puts marginTop on the top edge. For example, a marginTop of 120 starts the container
     * 120 px below the parent's top.
     */
    private var layoutParams: FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    /**
     * A ViewStub can inflate only once, which is why reset replaces each stub instead of reusing
     * it.
     */
    private var loadingStub: ViewStub? = ViewStub(context).apply {
        this.layoutResource = loadingLayoutId
    }
    private var loadingImage: AnimationImageView? = null
    private var emptyStub: ViewStub? = ViewStub(context).apply {
        this.layoutResource = emptyLayoutId
    }
    private var emptyImage: ImageView? = null
    private var emptyText: TextView? = null
    private var errorStub: ViewStub? = ViewStub(context).apply {
        this.layoutResource = errorLayoutId
    }
    private var errorImage: ImageView? = null
    private var errorText: TextView? = null
    private var retryButton: TextView? = null
    private var retryListener: OnRetryClickListener? = null

    init {
        layoutParams.setMargins(0, marginTop, 0, 0)
    }

    fun showStatus(msgBean: NetMsgBean) {
        ensureStatusView(msgBean)
        // Example: EMPTY maps to 1, so the empty text and image are filled in, and the loop shows
        // key 1 while hiding keys 0 and 2.
        val statusIndex = statusToIndex(msgBean.status)
        //动态设置相关属性
        when (statusIndex) {
            1 ->
                //空状态
                showEmptyState(msgBean)
            2 ->
                //错误状态
                showErrorState(msgBean)
            else-> {}
        }
        // Index 3 is never stored, so for a status such as 3 every cached view ends up gone.
        val size = statusViews.size()
        for (i in 0 until size) {
            val key = statusViews.keyAt(i)
            val view = statusViews.valueAt(i)
            view.visibility = if (key == statusIndex) View.VISIBLE else View.GONE
        }
    }

    private fun ensureStatusView(bean: NetMsgBean) {
        // The container is added to the parent only once, as its last child, and stays there until
        // reset.
        if (statusContainer == null) {
            statusContainer = FrameLayout(context)
            statusContainer!!.layoutParams = layoutParams
            parentView.addView(statusContainer)
        }
        val index = statusToIndex(bean.status)
        // Each state is inflated at most once. Inflating removes the stub from the container and
        // puts the inflated layout in its place.
        if (statusViews[index] == null) {
            var view: View? = null
            when (index) {
                0 -> {
                    statusContainer!!.addView(loadingStub)
                    view = loadingStub?.inflate()
                    loadingImage = view?.findViewById(R.id.loading_progress)
                }
                1 -> {
                    statusContainer!!.addView(emptyStub)
                    view = emptyStub?.inflate()
                    emptyImage = view?.findViewById(R.id.empty_iv)
                    emptyText = view?.findViewById(R.id.empty_tv)
                }
                2 -> {
                    statusContainer!!.addView(errorStub)
                    view = errorStub?.inflate()
                    errorImage = view?.findViewById(R.id.error_iv)
                    errorText = view?.findViewById(R.id.error_tv)
                    retryButton = view?.findViewById(R.id.error_bt)
                }
            }
            // Index 3 inflates nothing, so nothing is cached for it.
            if (view != null) {
                statusViews.put(index, view)
            }
        }
    }

    private fun showEmptyState(bean: NetMsgBean) {
        emptyText?.text = bean.errorMsg
        val emptyImage = emptyImage
        if (emptyImage != null) {
            // An errorImageRes of 0 means no image, so the image view is hidden.
            if (bean.errorImageRes == 0) {
                emptyImage.visibility = View.GONE
            }else{
                emptyImage.visibility = View.VISIBLE
                emptyImage.setImageResource(bean.errorImageRes)
            }
        }
    }

    private fun showErrorState(bean:NetMsgBean) {
        errorText?.text = bean.errorMsg
        val errorImage = errorImage
        if (errorImage != null) {
            if (bean.errorImageRes == 0) {
                errorImage.visibility = View.GONE
            }else{
                errorImage.visibility = View.VISIBLE
                errorImage.setImageResource(bean.errorImageRes)
            }
        }
        val retryButton = retryButton
        if (retryButton != null) {
            retryButton.visibility = if (bean.isCanRetry) View.VISIBLE else View.GONE
            // The listener is replaced every time the error state is shown, capturing the current
            // bean. retryListener is read at click time, so a listener set later still receives
            // clicks.
            retryButton.setOnClickListener {
                retryListener?.onRetry(bean)
            }
        }
    }

    private fun statusToIndex(status: ViewStatus): Int {
        return when (status) {
            ViewStatus.LOADING_VIEW -> 0
            ViewStatus.EMPTY -> 1
            ViewStatus.ERROR_VIEW -> 2
            else -> 3
        }
    }

    /**
     * Clears and detaches the container, the cached views and the listener, and renews the stubs.
     */
    fun reset() {
        // Each new stub keeps the old stub's layout id, because an inflated stub has already left
        // its parent and cannot inflate again.
        emptyStub = emptyStub?.let { old -> ViewStub(context).apply { layoutResource = old.layoutResource } }
        loadingStub = loadingStub?.let { old -> ViewStub(context).apply { layoutResource = old.layoutResource } }
        errorStub = errorStub?.let { old -> ViewStub(context).apply { layoutResource = old.layoutResource } }
        statusContainer?.removeAllViews()
        statusContainer?.let { parentView.removeView(it) }
        statusViews.clear()
        // The retry listener is cleared too, so callers must set it again after a reset.
        retryListener = null
        statusContainer = null
    }

    fun setOnRetryClickListener(onRetryClick: OnRetryClickListener) {
        retryListener = onRetryClick
    }

    /**
     * Receives the NetMsgBean of the error that was on screen when retry was pressed.
     */
    interface OnRetryClickListener {
        fun onRetry(msgBean:NetMsgBean)
    }

    companion object
}
