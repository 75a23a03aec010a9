package com.solrebex.toolslibrary.net

import androidx.recyclerview.widget.RecyclerView
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.library.refresh.PtrFrameLayout

/**
 * A paged list screen as the list binding sees it: its views, its adapter, and the request a
 * refresh (true) or a load-more (false) starts.
 */
interface IListViewProvider : IListViewLisenerProvider {
    fun getLayoutManager(): RecyclerView.LayoutManager
    fun getPtrProvider(): PtrFrameLayout
    fun getRecyclerViewProvider(): RecyclerView
    fun ptrRequestListener(isRefresh: Boolean)
    fun getRecyclerAdapter(): RecyclerAdapter<*>
    override fun getListenerBuilder(): RequestListenerBuilder = RequestListenerBuilder()
}
