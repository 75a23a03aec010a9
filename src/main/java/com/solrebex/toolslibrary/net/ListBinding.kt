package com.solrebex.toolslibrary.net

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.solrebex.toolslibrary.library.refresh.PtrDefaultHandler
import com.solrebex.toolslibrary.library.refresh.PtrFrameLayout
import com.solrebex.toolslibrary.utils.showToast

/**
 * Joins a paged list's loader to its screen: pull-to-refresh and load-more start requests, and
 * each NetListManager the loader posts updates the adapter, the refresh and load-more state, and
 * shows a failed page's message.
 */
fun <T> BasicListBeanRepository<T, *, *>.bindListView(owner: LifecycleOwner, provider: IListViewProvider) {
    val recyclerView = provider.getRecyclerViewProvider()
    // The layout manager comes first: an adapter may inflate its header into the list.
    recyclerView.layoutManager = provider.getLayoutManager()
    val adapter = provider.getRecyclerAdapter()
    val ptrLayout = provider.getPtrProvider()
    val listenerBuilder = provider.getListenerBuilder()
    recyclerView.adapter = adapter
    ptrLayout.setPtrHandler(object : PtrDefaultHandler() {
        override fun checkCanDoRefresh(frame: PtrFrameLayout, content: View, header: View): Boolean {
            return listenerBuilder.checkCanRefreshCallBack?.invoke() != false &&
                super.checkCanDoRefresh(frame, content, header)
        }

        override fun onRefreshBegin(frame: PtrFrameLayout) {
            provider.ptrRequestListener(true)
        }
    })
    ptrLayout.setOnLoadMoreListener { provider.ptrRequestListener(false) }
    ptrLayout.setLoadMoreEnable(adapter.loadMore)
    observe(owner) { manager ->
        if (manager.isRefresh) {
            ptrLayout.refreshComplete()
        }
        if (manager.listenerStatus == NetListListenerStatus.REQUEST_SUCCESS) {
            adapter.setInitEmpty(true)
            adapter.notifyDataSetChanged()
            listenerBuilder.onRequestSuccessCallBack?.invoke(manager.isRefresh)
        } else {
            showToast(manager.netMsgBean.errorMsg)
        }
        if (adapter.loadMore) {
            ptrLayout.loadMoreComplete(manager.haveMoreData)
        }
    }
}
