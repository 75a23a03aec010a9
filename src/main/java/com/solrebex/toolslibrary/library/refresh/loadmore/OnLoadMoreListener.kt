package com.solrebex.toolslibrary.library.refresh.loadmore

/**
 * Called when the content reaches its end (or the footer is tapped) while load-more is enabled;
 * the caller ends it with PtrFrameLayout.loadMoreComplete(hasMore).
 */
fun interface OnLoadMoreListener {
    fun loadMore()
}
