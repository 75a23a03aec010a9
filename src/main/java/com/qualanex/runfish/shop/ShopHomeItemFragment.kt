/*
 * Shows a vertical list of nine placeholder strings using the shop_list_item layout, and collapses
 * the app bar when the filter text is tapped. initView fills the items list, builds a
 * RecyclerAdapter over it and wires the click listener. collapseAppBar then moves the AppBarLayout
 * behavior's offset upward, but only when the offset is 0. The view model is shared with the
 * hosting activity through activityViewModels, but nothing here reads it.
 */
package com.qualanex.runfish.shop

import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseFragment
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.toPx

class ShopHomeItemFragment : BaseFragment() {
    private val viewModel by activityViewModels<ShopHomeViewModel>()

    override fun getLayoutId(): Int {
        return R.layout.shophome_item_fragment
    }

    /**
     * Backing list handed to the adapter. initView clears it first, so re-creating the view does
     * not append a second set of nine entries.
     */
    private val items: MutableList<String> = ArrayList()
    /**
     * Assigned only in initView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: RecyclerAdapter<String>
    override fun initView() {
        items.clear()
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        items.add("1")
        val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = object : RecyclerAdapter<String>(items) {
            override fun RecyclerViewHolder.bindData(item: String, i: Int) {

            }

            override fun getLayoutIdByType(i: Int): Int {
                return R.layout.shop_list_item
            }
        }
        requireView().findViewById<TextView>(R.id.choseFilterTv).setOnClickListener {
            collapseAppBar()
        }
        recyclerView.adapter = adapter

    }

    override fun initData() {
    }

    fun collapseAppBar() {
        val appBarLayout: AppBarLayout = requireView().findViewById(R.id.mAppBarLayout)
        val params: ViewGroup.LayoutParams = appBarLayout.layoutParams
        // This unchecked cast requires the app bar to be a direct child of a CoordinatorLayout,
        // and throws ClassCastException otherwise.
        val layoutParams = params as CoordinatorLayout.LayoutParams
        // The safe cast yields null when no behavior is set or it is another type, and then the
        // method does nothing.
        val behavior: AppBarLayout.Behavior? = layoutParams.behavior as? AppBarLayout.Behavior
        if (null != behavior) {
            val topAndBottomOffset = behavior.topAndBottomOffset
            // Only at offset 0 is the offset set to -toPx(399F); any other offset is left as is.
            if (topAndBottomOffset == 0) {
                behavior.topAndBottomOffset = 0 - 399F.toPx()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
