/*
 * Kotlin extensions that attach a BindingAdapter to a RecyclerView, look it up again, replace its
 * models and install a hovering linear layout manager.
 */
package com.drake.brv.ext

import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import com.drake.brv.layoutmanager.HoverLinearLayoutManager

/**
 * 获取绑定的[BindingAdapter]
 */
fun RecyclerView.getBindingAdapter() = adapter as? BindingAdapter
    ?: throw NullPointerException("RecyclerView has no BindingAdapter")

/**
 * 设置BindingAdapter的数据集合
 */
fun RecyclerView.setModels(models: List<Any>) {
    // getBindingAdapter throws NullPointerException when the adapter is missing or is not a
    // BindingAdapter, so this never silently does nothing.
    getBindingAdapter().models = models
}

/**
 * 初始化[RecyclerView]
 */
inline fun RecyclerView.setup(block: BindingAdapter.(rv: RecyclerView) -> Unit): BindingAdapter {
    // The block configures the new adapter before it is assigned, so the RecyclerView only ever
    // receives the fully configured adapter.
    return BindingAdapter().also {
        block(it, this)
        adapter = it
    }
}


/**
 * 设置线性布局
 * @param orientation RecyclerView.VERTICAL or RecyclerView.HORIZONTAL
 */
fun RecyclerView.linear(
    @RecyclerView.Orientation orientation: Int = RecyclerView.VERTICAL,
    reverseLayout: Boolean = false,
    scrollEnabled: Boolean = true
): RecyclerView {
    // Scrolling defaults to on; returning this lets setup calls chain.
    this.layoutManager =
        HoverLinearLayoutManager(context, orientation, reverseLayout).apply { isScrollEnabled = scrollEnabled }
    return this
}
