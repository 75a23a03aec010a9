/*
 * Base activity for a pull-to-refresh list screen: subclasses supply item layouts, binding and a
 * suspend page request, and ListHelper does the paging. initView finds the views, then observeList
 * hands this activity to ListHelper as its IListViewProvider. That provider exposes the refresh
 * layout, RecyclerView, layout manager, an adapter over listHelper.list, and ptrRequestListener,
 * which runs requestPage through listHelper.request.
 */
package com.qualanex.runfish.base

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.base.net.ListHelper
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.widget.PtrClassicFrameNewLayout
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.refresh.PtrFrameLayout
import com.solrebex.toolslibrary.net.IListViewProvider

abstract class BaseList2Activity<T> : BaseActivity(), IListViewProvider {

    lateinit var layoutManger: LinearLayoutManager
    lateinit var adapter: RecyclerAdapter<T>
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var ptrLayout: PtrClassicFrameNewLayout
    private val listHelper = ListHelper<T>(lifecycleScope)

    protected abstract fun getItemLayoutId(viewType: Int): Int
    /**
     * The default of -1 leaves the view type to RecyclerAdapter's own getItemViewType. Any other
     * value is used as it is, so returning 2 for position 3 gives that row type 2.
     */
    open fun getItemType(position: Int): Int = -1
    /**
     * Forwards to the bindItemData extension, so a subclass overrides whichever of the two it
     * prefers.
     */
    protected open fun bindItem(holder: RecyclerViewHolder, item: T, position: Int) = holder.bindItemData(item, position)

    // the form most list screens override
    protected open fun RecyclerViewHolder.bindItemData(item: T, position: Int) {}
    /**
     * Called through listHelper.request with the params and forceRefresh flag that ListHelper
     * supplies; returns that page as a ListResult.
     */
    protected abstract suspend fun requestPage(
        params: Map<String, String>,
        forceRefresh: Boolean
    ): ListResult<T>

    override fun getLayoutId(): Int = com.qualanex.runfish.R.layout.activity_ptr_rv_list_new

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return createLayoutManager()
    }

    override fun initData() {}

    /**
     * The views must be assigned before observeList, because the provider getters read these
     * lateinit fields, which throw if read before assignment.
     */
    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        ptrLayout = findViewById(R.id.ptrLayout)
        observeList()
    }

    open fun observeList() {
        listHelper.bindListView(this)
    }

    open fun finishRefresh() {
        ptrLayout.postDelayed({
            ptrLayout.completeRefresh()
        }, 200)
    }

    // ========== IListViewProvider ==========

    override fun getPtrProvider(): PtrFrameLayout = ptrLayout

    override fun getRecyclerViewProvider(): RecyclerView = recyclerView

    /**
     * Also stores the new manager in layoutManger, so each call replaces that field.
     */
    open fun createLayoutManager(): LinearLayoutManager {
        layoutManger = LinearLayoutManager(this)
        layoutManger.orientation = RecyclerView.VERTICAL
        return layoutManger
    }

    override fun ptrRequestListener(needRefresh: Boolean) {
        listHelper.request(needRefresh) { forceRefresh, params ->
            requestPage(params, forceRefresh)
        }
    }

    open fun isLoadMoreEnabled(): Boolean = false

    /**
     * Creates a new adapter on each call and keeps it in the adapter field. Load-more support is
     * fixed by isLoadMoreEnabled at creation time.
     */
    override fun getRecyclerAdapter(): RecyclerAdapter<T> {
        adapter = object : RecyclerAdapter<T>(listHelper.list, isLoadMoreEnabled()) {
            override fun getLayoutIdByType(viewType: Int): Int = getItemLayoutId(viewType)

            override fun getItemViewType(position: Int): Int {
                val type = getItemType(position)
                return if (type == -1) {
                    super.getItemViewType(position)
                } else type
            }

            override fun RecyclerViewHolder.bindData(item: T, position: Int) {
                bindItem(this, item, position)
            }
        }
        return adapter
    }
}
