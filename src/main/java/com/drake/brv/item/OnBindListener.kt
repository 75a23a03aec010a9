/*
 * Callback contract that receives a BindingAdapter.BindingViewHolder through onBind.
 */
package com.drake.brv.item

import com.drake.brv.BindingAdapter

interface OnBindListener {
    fun onBind(holder: BindingAdapter.BindingViewHolder)
}
