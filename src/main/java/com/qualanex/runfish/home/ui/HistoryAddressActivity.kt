/*
 * Lists past addresses page by page and hands the tapped one back to the launching screen.
 * BaseListActivity drives loading through loadData, which forwards its paging parameters to
 * netApi.getAddressList. The adapter built in getRecyclerAdapter draws each AddressBean through
 * bindItem into a row showing address, name and phone. An empty list shows its own empty layout
 * instead of rows. Tapping a row puts that bean into a result intent and closes the activity,
 * while long clicks and the dialog callbacks do nothing.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.widget.dialog.DialogActionListener
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import kotlinx.android.synthetic.main.history_address_activity.*

class HistoryAddressActivity: BaseListActivity<AddressBean>(), DialogActionListener {

    // Read only by the entry log line in initView.
    private val className = javaClass.name

    override fun getLayoutId(): Int = R.layout.history_address_activity

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = "历史地址"

        Log.e("Pty_Activity", "activity enter ==> $className")
    }

    override suspend fun loadData(params: Map<String, String>, refresh: Boolean): ListResult<AddressBean> {
        // toMutableMap builds a new map because the API call takes a mutable one, so the map
        // passed in is left unchanged.
        return netApi.getAddressList(params.toMutableMap())
    }

    override fun getItemLayout(itemType: Int): Int {
        return R.layout.history_address_item
    }

    override fun bindItem(holder: RecyclerViewHolder, item: AddressBean, position: Int) {
        val addressNameTv = holder.getView<TextView>(R.id.addressNameTv)
        val userNameTv = holder.getView<TextView>(R.id.userNameTv)
        val userPhoneTv = holder.getView<TextView>(R.id.userPhoneTv)

        addressNameTv.text = item.address
        userNameTv.text = item.name
        userPhoneTv.text = item.phone
    }

    override fun onConfirm() {

    }

    override fun onCancel() {

    }

    override fun getRecyclerAdapter(): RecyclerAdapter<AddressBean> {
        // The adapter is built over the list helper's list, so loaded pages appear without
        // copying, and load-more follows loadMoreEnabled.
        adapter = object : RecyclerAdapter<AddressBean>(listHelper.list, loadMoreEnabled) {
            override fun RecyclerViewHolder.bindData(item: AddressBean, i: Int) {
                bindItem(this, item, i)
            }

            override fun getLayoutIdByType(itemType: Int): Int {
                return getItemLayout(itemType)
            }

            override fun getItemViewType(position: Int): Int {
                var type: Int = getItemType(position)
                // A type of -1 from getItemType means no custom type for this position, so the
                // adapter's own default type is used instead.
                if (type == -1) {
                    type = super.getItemViewType(position)
                }
                return type
            }

            override fun initEmptyView(parent: ViewGroup): View {
                // Inflated with attachToRoot false, because the RecyclerView attaches the returned
                // view itself.
                return LayoutInflater.from(parent.context).inflate(R.layout.include_address_usual_empty, parent, false)
            }

            override fun bindHeaderData(holder: RecyclerViewHolder) {
                super.bindHeaderData(holder)
            }
        }
        adapter.setListener {
            onItemClick { bean, position, view ->
                setResultAndFinish(bean)
            }

            onItemLongClick { bean, position, view ->

            }
        }

        return adapter
    }

    private fun setResultAndFinish(bean: AddressBean) {
        val intent = Intent()
        // The launching screen receives the chosen address under the extra key "Bean", together
        // with result code 400.
        intent.putExtra("Bean", bean)
        setResult(400, intent)
        finish()
    }
}
