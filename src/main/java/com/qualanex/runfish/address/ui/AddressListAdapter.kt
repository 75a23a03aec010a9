/*
 * Binds address entries to rows of the item_address layout. The base adapter calls bindData for
 * each row, which forwards to bindItem to fill the place, address and contact views from the item.
 */
package com.qualanex.runfish.address.ui

import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.net.ResultListChildBean
import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder

class AddressListAdapter(private val bean: ResultListChildBean<AddressBean>, list: List<AddressBean>) : RecyclerAdapter<AddressBean>(list) {
    protected open fun bindItem(holder: RecyclerViewHolder, item: AddressBean, position: Int) {
        val place_name = holder.getView(R.id.tvPlace) as TextView
        val detailTextView = holder.getView(R.id.tvAddress) as TextView
        val contactTextView = holder.getView(R.id.tvContact) as TextView
        place_name.setText(item.place)
        detailTextView.setText(item.address)
        // Name and phone share one view, separated by a single space.
        contactTextView.setText(item.name + " " + item.phone)
    }

    /**
     * Every item type uses the same row layout.
     */
    override fun getLayoutIdByType(itemType: Int): Int = R.layout.item_address

    override fun RecyclerViewHolder.bindData(item: AddressBean, position: Int) {
        val method = this@AddressListAdapter::bindItem
        method(this, item, position)
    }
}
