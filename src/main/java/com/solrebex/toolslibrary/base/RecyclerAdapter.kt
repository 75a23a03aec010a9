package com.solrebex.toolslibrary.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.solrebex.basiclib.R

/**
 * A RecyclerView adapter over a list: subclasses give the item layout for a view type and bind an
 * item. An optional header view, and once setInitEmpty(true) an empty view while the list is empty.
 * loadMore tells that the list grows page by page (the PtrFrameLayout around it adds the footer).
 */
abstract class RecyclerAdapter<T>(val list: List<T>, val loadMore: Boolean = false) :
    RecyclerView.Adapter<RecyclerViewHolder>() {
    private var itemListener: ListenerBuilder? = null
    protected lateinit var mLayoutInflater: LayoutInflater
    private var initEmpty = false
    private var headerAndEmpty = false
    private var headerView: View? = null
    private var footerView: View? = null
    private var footerAndEmpty = false

    abstract fun getLayoutIdByType(type: Int): Int

    abstract fun RecyclerViewHolder.bindData(item: T, position: Int)

    fun setListener(block: ListenerBuilder.() -> Unit) {
        itemListener = ListenerBuilder().apply(block)
    }

    /**
     * The view shown while the list is empty.
     */
    open fun initEmptyView(parent: ViewGroup): View =
        mLayoutInflater.inflate(R.layout.layout_status_empty, parent, false)

    open fun bindHeaderData(holder: RecyclerViewHolder) {}

    fun setInitEmpty(initEmpty: Boolean) {
        this.initEmpty = initEmpty
    }

    fun addHeaderView(view: View) {
        headerView = view
        notifyDataSetChanged()
    }

    /**
     * With a header, whether the empty view still shows below it.
     */
    fun setHeaderAndEmpty(headerAndEmpty: Boolean) {
        this.headerAndEmpty = headerAndEmpty
    }

    /**
     * A view after the last item (the orientation is the list's; a vertical list is 0).
     */
    fun setFooterView(view: View, orientation: Int = 0) {
        footerView = view
        notifyDataSetChanged()
    }

    /**
     * Whether the header and the footer still show along with the empty view.
     */
    fun setHeaderFooterEmpty(headerAndEmpty: Boolean, footerAndEmpty: Boolean) {
        this.headerAndEmpty = headerAndEmpty
        this.footerAndEmpty = footerAndEmpty
    }

    fun remove(position: Int) {
        (list as MutableList<T>).removeAt(position)
        notifyDataSetChanged()
    }

    private fun headerCount() = if (headerView != null) 1 else 0

    private fun showEmpty() = initEmpty && list.isEmpty() && (headerView == null || headerAndEmpty)

    private fun footerCount() = if (footerView != null && (!showEmpty() || footerAndEmpty)) 1 else 0

    override fun getItemCount(): Int = headerCount() + (if (showEmpty()) 1 else list.size) + footerCount()

    override fun getItemViewType(position: Int): Int {
        return when {
            position < headerCount() -> TYPE_HEADER
            position >= itemCount - footerCount() -> TYPE_FOOTER
            showEmpty() -> TYPE_EMPTY
            else -> 0
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        mLayoutInflater = LayoutInflater.from(parent.context)
        val view = when (viewType) {
            TYPE_HEADER -> headerView!!
            TYPE_FOOTER -> footerView!!
            TYPE_EMPTY -> initEmptyView(parent)
            else -> mLayoutInflater.inflate(getLayoutIdByType(viewType), parent, false)
        }
        return RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_HEADER) bindHeaderData(holder)
        if (type == TYPE_HEADER || type == TYPE_EMPTY || type == TYPE_FOOTER) return
        val index = position - headerCount()
        val item = list[index]
        // The row's listeners come first, so a click the bind sets on the row itself wins.
        holder.itemView.setOnClickListener { itemListener?.onItemClickCallBack?.invoke(item, index, it) }
        holder.itemView.setOnLongClickListener {
            itemListener?.onItemLongClickCallBack?.invoke(item, index, it)
            itemListener?.onItemLongClickCallBack != null
        }
        holder.bindData(item, index)
    }

    inner class ListenerBuilder {
        var onItemClickCallBack: ((T, Int, View) -> Unit)? = null
        var onItemLongClickCallBack: ((T, Int, View) -> Unit)? = null

        fun onItemClick(block: (T, Int, View) -> Unit) {
            onItemClickCallBack = block
        }

        fun onItemLongClick(block: (T, Int, View) -> Unit) {
            onItemLongClickCallBack = block
        }
    }

    companion object {
        const val TYPE_HEADER = -1000
        const val TYPE_EMPTY = -1001
        const val TYPE_FOOTER = -1002
    }
}
