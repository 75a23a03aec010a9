/*
 * Shows a list response on the address screen. Each result builds a new adapter from the response
 * data, stores it on the activity, attaches an item-click listener and sets it on the addressList
 * RecyclerView. A click either passes the picked address to goToHelpSendTake or returns it to the
 * caller.
 */
package com.qualanex.runfish.address.ui

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.base.RecyclerAdapter

internal class AddressResultHandler(private val activity: MaiAddressActivity) : Function1<ListResult<AddressBean>, Unit> {
    override fun invoke(msg: ListResult<AddressBean>) {
        val method = this::handleResult
        method(msg)
    }

    fun handleResult(msg: ListResult<AddressBean>) {
        val dataBean = msg.data
        // A response without data leaves the current adapter and list untouched.
        if (dataBean == null) {
            return
        }
        activity.addressAdapter = AddressListAdapter(dataBean, dataBean.list)
        val adapter = activity.addressAdapter
        adapter?.setListener { bindAddressClick(this) }
        val listView = activity.findViewById<RecyclerView>(R.id.addressList)
        listView.setAdapter(activity.addressAdapter)
    }

    fun bindAddressClick(receiver: RecyclerAdapter<AddressBean>.ListenerBuilder) {
        receiver.onItemClick { data, pos, view ->
            // With a start address the picked one is used directly, otherwise it is returned to the caller
            if (activity.startAddress != null) {
                activity.goToHelpSendTake(data)
            } else {
                val intent = Intent()
                intent.putExtra("Bean", data)
                // The caller receives result code 1, with the picked AddressBean under the "Bean"
                // extra, before the activity closes.
                activity.setResult(1, intent)
                activity.finish()
            }
        }
    }
}
