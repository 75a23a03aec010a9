/*
 * Base screen for a pull-to-refresh list. initView finds the RecyclerView and refresh layout,
 * links listHelper to this screen via bindList, then starts a refresh. Each refresh or page
 * request reaches ptrRequestListener, which runs the subclass's loadData through
 * listHelper.request. The adapter shows listHelper.list and asks the subclass for item layouts,
 * view types and binding.
 */
package com.qualanex.runfish.base

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.base.net.ListHelper
import com.qualanex.runfish.base.net.ListResult
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.refresh.PtrClassicFrameLayout
import com.solrebex.toolslibrary.library.refresh.PtrFrameLayout
import com.solrebex.toolslibrary.net.IListViewProvider

abstract class BaseListActivity<T> : BaseActivity(),IListViewProvider {
    protected lateinit var recyclerView: RecyclerView
    protected lateinit var ptrLayout: PtrClassicFrameLayout

    lateinit var layoutManger: LinearLayoutManager
    lateinit var adapter: RecyclerAdapter<T>
    open val loadMoreEnabled: Boolean = false
    protected abstract fun getItemLayout(type: Int): Int

    /**
     * Returning -1 keeps the adapter's default view type. Any other value, e.g. 2, is used as the
     * view type, and the adapter then calls getItemLayout(2).
     */
    open fun getItemType(position: Int): Int = -1

    /**
     * Calls bindItemData with the holder as receiver. Subclasses can override this method to get
     * the holder as a parameter, or override bindItemData.
     */
    @Suppress("UNCHECKED_CAST")
    protected open fun bindItem(holder: RecyclerViewHolder, item: T, position: Int) = holder.bindItemData(item, position)

    // the form most list screens override
    protected open fun RecyclerViewHolder.bindItemData(item: T, position: Int) {}

    // 服务器请求
    protected abstract suspend fun loadData(map: Map<String, String>, isPtr: Boolean): ListResult<T>

    // 列表参数
    protected val listHelper = ListHelper<T>(lifecycleScope)
    override fun getLayoutId(): Int = com.qualanex.runfish.R.layout.common_activity_ptr_recyclelist
    override fun getLayoutManager(): RecyclerView.LayoutManager = createLayoutManager()


    /**
     * Both views must be assigned before observeList and autoRefresh run, because those steps use
     * them.
     */
    protected override fun initView(savedInstanceState: Bundle?) {
        recyclerView = findViewById(R.id.recyclerView)
        ptrLayout = findViewById(R.id.ptrLayout)

        observeList()
        autoRefresh()
    }
    protected override fun initData() {
    }
    /**
     * 监听liveData
     */
    open fun observeList() {
        bindList(listHelper, this)
    }

    /**
     * 自动刷新
     */
    open fun autoRefresh() {
        // The refresh is posted with a 200 ms delay, so it runs after initView returns.
        ptrLayout.postDelayed({ ptrLayout.autoRefresh() }, 200)
    }

    override fun getPtrProvider(): PtrFrameLayout {
        return ptrLayout
    }

    override fun getRecyclerViewProvider(): RecyclerView {
        return recyclerView
    }


    /**
     * Also stores the manager in layoutManger, so reading that field before this runs throws.
     */
    open fun createLayoutManager(): LinearLayoutManager {
        layoutManger = LinearLayoutManager(this)
        layoutManger.orientation = LinearLayoutManager.VERTICAL
        return layoutManger
    }

    override fun ptrRequestListener(isRefresh: Boolean) {
        // The callback's flag and parameter map are passed on to loadData, map first.
        listHelper.request(isRefresh) { isPtr, mutableMap ->
            loadData(mutableMap, isPtr)
        }
    }
    override fun getRecyclerAdapter() : RecyclerAdapter<T> {
        // Each call builds a new adapter over listHelper.list and replaces the adapter field.
        adapter = object : RecyclerAdapter<T>(listHelper.list, loadMoreEnabled) {
            override fun getLayoutIdByType(type: Int): Int = getItemLayout(type)
            override fun getItemViewType(position: Int): Int {
                val type = getItemType(position)
                if (type == -1) return super.getItemViewType(position)
                return type
            }

            override fun RecyclerViewHolder.bindData(item: T, position: Int) = bindItem(this, item, position)
        }
        return adapter
    }

}
