/*
 * Lays out an optional header above the content and an optional footer below it, with both moved
 * down by offset. A vertical drag starts only while the handler allows it, and the finger travel
 * divided by RESISTANCE becomes offset. Releasing past the header height begins a refresh, which
 * lasts until refreshComplete. A scroll listener on RecyclerView or AbsListView content, or a tap
 * on the footer, starts a load-more that blocks further ones until loadMoreComplete. An ongoing
 * refresh also keeps a load-more from starting.
 */
package com.solrebex.toolslibrary.library.refresh

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.solrebex.toolslibrary.library.refresh.loadmore.DefaultLoadMoreViewFooter
import com.solrebex.toolslibrary.library.refresh.loadmore.LoadMoreViewFactory
import com.solrebex.toolslibrary.library.refresh.loadmore.OnLoadMoreListener
import kotlin.math.abs
import kotlin.math.max

/**
 * Pull-to-refresh layout with load-more. Its content is the child given in the layout file (a
 * RecyclerView or a ListView for load-more). Pulling the content down from its top past the
 * header, or [autoRefresh], starts [PtrHandler.onRefreshBegin]; reaching the end of the content
 * (or tapping the footer) starts [OnLoadMoreListener.loadMore] while load-more is enabled.
 */
open class PtrFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Replacing the header removes the old view first, so at most one header is a child; setting
     * null just removes it.
     */
    protected var headerView: View? = null
        set(value) {
            field?.let { removeView(it) }
            field = value
            if (value != null) addView(value)
        }
    /**
     * This is filled and cached by findContent; once found, it is not looked up again.
     */
    private var contentView: View? = null
    private var ptrHandler: PtrHandler? = null
    /**
     * This is true from startRefresh until refreshComplete. It blocks new pulls and load-more, and
     * it keeps the header fully shown in onLayout.
     */
    private var refreshing = false

    /** How far the content sits below its resting place (the header shows above it). */
    private var offset = 0
    /**
     * This is set once a move passes canStartPull. From then on onInterceptTouchEvent returns
     * true, and the rest of the gesture comes to onTouchEvent.
     */
    private var dragging = false
    private var downX = 0f
    private var downY = 0f
    /**
     * This is the y of the last handled move; each move adds only the distance since then to
     * offset.
     */
    private var lastY = 0f
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private var loadMoreViewFactory: LoadMoreViewFactory = DefaultLoadMoreViewFooter()
    private var loadMoreView: LoadMoreViewFactory.LoadMoreView? = null
    private var footerView: View? = null
    private var onLoadMoreListener: OnLoadMoreListener? = null
    /**
     * startLoadMore calls the listener only when this is true, hasMore is true and loadingMore is
     * false.
     */
    private var loadMoreEnable = false
    private var loadingMore = false
    private var hasMore = true
    /**
     * This is set only when a listener was actually attached, so enabling load-more again on
     * content of another type tries again.
     */
    private var scrollListenerAdded = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        findContent()
    }

    private fun findContent(): View? {
        if (contentView == null) {
            // Picks the first child that is neither the header nor the footer, whatever its place
            // among the children.
            contentView = (0 until childCount).map { getChildAt(it) }
                .firstOrNull { it !== headerView && it !== footerView }
        }
        return contentView
    }

    fun setPtrHandler(handler: PtrHandler) {
        ptrHandler = handler
    }

    fun isRefreshing(): Boolean = refreshing

    /**
     * Starts a refresh from code: the header shows and the handler's onRefreshBegin runs.
     */
    fun autoRefresh() {
        // A call while a refresh is running does nothing, so onRefreshBegin runs once per refresh.
        if (!refreshing) startRefresh()
    }

    fun refreshComplete() {
        if (!refreshing) return
        refreshing = false
        // The header gets the complete text but is hidden in the same layout pass, because offset
        // drops to 0.
        onHeaderStatus(STATUS_COMPLETE)
        offset = 0
        requestLayout()
    }

    /** Refreshes once more from code (list screens call it to load their first page and to reload). */
    fun completeRefresh() = autoRefresh()

    private fun startRefresh() {
        refreshing = true
        dragging = false
        // Before the first measure this is 0; onLayout then raises offset to the header height
        // while refreshing.
        offset = headerView?.measuredHeight ?: 0
        onHeaderStatus(STATUS_REFRESHING)
        requestLayout()
        // The handler is called after refreshing is set, so a handler that ends the refresh right
        // away still gets past refreshComplete's check.
        ptrHandler?.onRefreshBegin(this)
    }

    /**
     * The header shows a pull state: one of the STATUS_ constants.
     */
    protected open fun onHeaderStatus(status: Int) {}

    private fun canStartPull(dx: Float, dy: Float): Boolean {
        val content = findContent() ?: return false
        val handler = ptrHandler ?: return false
        // A pull needs a downward move longer than the touch slop and steeper than it is wide.
        // With no header, the content is passed as the header argument.
        return !refreshing && dy > touchSlop && dy > abs(dx) &&
                handler.checkCanDoRefresh(this, content, headerView ?: content)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastY = ev.y
                dragging = false
            }
            // Intercepting takes the gesture from the content once the pull is recognised. lastY
            // restarts here, so the slop distance is not added to offset.
            MotionEvent.ACTION_MOVE -> if (!dragging && canStartPull(ev.x - downX, ev.y - downY)) {
                dragging = true
                lastY = ev.y
                onHeaderStatus(STATUS_PULL)
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                lastY = event.y
                // Returning true on down keeps the gesture here when no child took it, so the
                // later moves arrive.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    // Moves are consumed without moving anything until a pull is recognised.
                    if (!canStartPull(event.x - downX, event.y - downY)) return true
                    dragging = true
                    lastY = event.y
                }
                val headerHeight = headerView?.measuredHeight ?: 0
                val wasPastHeader = offset >= headerHeight
                // Finger travel is divided by RESISTANCE and truncated, so a 17px move adds 10.
                // offset never goes below 0.
                offset = max(0, offset + ((event.y - lastY) / RESISTANCE).toInt())
                lastY = event.y
                val pastHeader = offset >= headerHeight
                // The status changes only when offset crosses the header height. With a 150px
                // header, going from 140 to 155 shows the release text, and dropping below 150
                // shows the pull text again.
                if (pastHeader != wasPastHeader) onHeaderStatus(if (pastHeader) STATUS_RELEASE else STATUS_PULL)
                requestLayout()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    dragging = false
                    // With no header (height 0), any positive offset refreshes. Otherwise offset
                    // must reach the header height, or the content snaps back to 0.
                    if (offset > 0 && offset >= (headerView?.measuredHeight ?: 0)) {
                        startRefresh()
                    } else {
                        offset = 0
                        requestLayout()
                    }
                    return true
                }
            }
        }
        return dragging
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        onLoadMoreListener = listener
    }

    /**
     * The footer the load-more states show in; it replaces the default one.
     */
    fun setFooterView(factory: LoadMoreViewFactory) {
        footerView?.let { removeView(it) }
        footerView = null
        loadMoreView = null
        loadMoreViewFactory = factory
        // The new footer is built now only if load-more is on; otherwise setLoadMoreEnable(true)
        // builds it later.
        if (loadMoreEnable) initLoadMoreView()
    }

    fun setLoadMoreEnable(enable: Boolean) {
        loadMoreEnable = enable
        if (enable) {
            // The footer is built once and afterwards only shown or hidden; addScrollListener
            // attaches its listener at most once.
            if (loadMoreView == null) initLoadMoreView() else loadMoreView?.setVisible(true)
            addScrollListener()
        } else {
            loadMoreView?.setVisible(false)
        }
    }

    /**
     * Ends a load-more; with [hasMore] false the footer says there is no more and reaching the end
     * loads nothing until the next call with true.
     */
    fun loadMoreComplete(hasMore: Boolean) {
        // loadingMore is cleared only here, so without this call no further load-more starts.
        loadingMore = false
        this.hasMore = hasMore
        if (hasMore) loadMoreView?.showNormal() else loadMoreView?.showNoMore()
    }

    private fun initLoadMoreView() {
        val view = loadMoreViewFactory.createLoadMoreView()
        loadMoreView = view
        view.init(object : LoadMoreViewFactory.FooterInflater {
            override fun inflateFooter(layoutId: Int): View {
                val footer = LayoutInflater.from(context).inflate(layoutId, this@PtrFrameLayout, false)
                // Caches the content before the footer becomes a child.
                findContent()
                footerView = footer
                addView(footer)
                return footer
            }
        }, OnClickListener { startLoadMore() })
        // init shows the normal state, so a known end of data is shown again on a rebuilt footer.
        if (!hasMore) view.showNoMore()
    }

    private fun addScrollListener() {
        if (scrollListenerAdded) return
        when (val content = findContent()) {
            is RecyclerView -> {
                content.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only scrolling toward the end (dy > 0), or the list coming to rest,
                        // checks for the end.
                        if (dy > 0) checkLoadMore()
                    }

                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) checkLoadMore()
                    }
                })
                scrollListenerAdded = true
            }
            is AbsListView -> {
                // setOnScrollListener replaces any scroll listener the list already had.
                content.setOnScrollListener(object : AbsListView.OnScrollListener {
                    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

                    override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
                        // This fires when the last item is at least partly visible; an empty list
                        // (total 0) never loads.
                        if (total > 0 && first + visible >= total) checkLoadMore()
                    }
                })
                scrollListenerAdded = true
            }
        }
    }

    private fun checkLoadMore() {
        val content = findContent() ?: return
        // The end is reached when the content cannot scroll any further down.
        if (!content.canScrollVertically(1)) startLoadMore()
    }

    private fun startLoadMore() {
        // Returns without effect while load-more is disabled, out of data, already loading or
        // refreshing.
        if (!loadMoreEnable || !hasMore || loadingMore || refreshing) return
        loadingMore = true
        loadMoreView?.showLoading()
        onLoadMoreListener?.loadMore()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        // The header and footer are measured with unspecified height, so each takes its natural
        // height.
        headerView?.let { measureChild(it, widthMeasureSpec, unspecified) }
        val footer = footerView?.takeIf { it.visibility != View.GONE }
        footer?.let { measureChild(it, widthMeasureSpec, unspecified) }
        val footerHeight = footer?.measuredHeight ?: 0
        val content = findContent()
        var contentHeight = 0
        if (content != null && content.visibility != View.GONE) {
            // The content gets the height left after padding and footer. A 1000px exact height
            // with a 100px footer and no padding leaves 900px.
            val available = max(0, MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom - footerHeight)
            val contentSpec = if (heightMode == MeasureSpec.UNSPECIFIED) unspecified
            else MeasureSpec.makeMeasureSpec(available, heightMode)
            measureChild(content, widthMeasureSpec, contentSpec)
            contentHeight = content.measuredHeight
        }
        // Unless the height is exact, it is content plus footer plus padding. The header never
        // counts, since it sits above the content's resting top.
        val height = if (heightMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec)
        else contentHeight + footerHeight + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val header = headerView
        // Keeps the header fully shown while refreshing, even when startRefresh ran before the
        // header was measured.
        if (refreshing && header != null) offset = header.measuredHeight
        val left = paddingLeft
        val top = paddingTop + offset
        // The header's bottom meets the content's top, so at offset 0 the header lies just above
        // the top padding edge.
        header?.layout(left, top - header.measuredHeight, left + header.measuredWidth, top)
        val content = findContent()
        var contentBottom = top
        if (content != null && content.visibility != View.GONE) {
            content.layout(left, top, left + content.measuredWidth, top + content.measuredHeight)
            contentBottom = top + content.measuredHeight
        }
        footerView?.takeIf { it.visibility != View.GONE }?.let {
            // The footer sits directly below the content and moves down with it by offset.
            it.layout(left, contentBottom, left + it.measuredWidth, contentBottom + it.measuredHeight)
        }
    }

    companion object {
        const val STATUS_PULL = 1
        const val STATUS_RELEASE = 2
        const val STATUS_REFRESHING = 3
        const val STATUS_COMPLETE = 4
        private const val RESISTANCE = 1.7f
    }
}
