/*
 * A RecyclerView holder that caches child views by id and can optionally carry a data binding.
 * setText returns the holder, so calls can be chained.
 */
package com.solrebex.toolslibrary.base

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class RecyclerViewHolder constructor(
    containerView:View
) : RecyclerView.ViewHolder(containerView) {
    /**
     * Must be set through setDataBinding before it is read, or the lateinit read throws.
     */
    lateinit var binding: ViewDataBinding
    val rootView: View = containerView
    private val views: SparseArray<View> = SparseArray()

    fun setDataBinding(bind: ViewDataBinding) {
        binding = bind
    }

    /**
     * Same per-id cache as DialogViewHolder. A missing id stores null, so the view is searched
     * again on the next call.
     */
    fun<T: View> findView(id: Int): T {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
            this.views.put(id, view)
        }
        return view as T
    }

    fun <T : View> getView(id: Int): T = findView(id)

    fun getConvertView(): View = itemView

    /**
     * 文本设置
     */
    fun setText(id: Int, value: CharSequence?): RecyclerViewHolder {
        val textView = findView<TextView>(id)
        textView.text = value
        return this
    }


    /**
     * Unlike setText, this returns nothing and cannot be chained.
     */
    fun setTextColor(id: Int, color:Int) {
        val textView = findView<TextView>(id)
        textView.setTextColor(color)
    }
}
