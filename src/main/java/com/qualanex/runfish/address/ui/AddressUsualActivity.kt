/*
 * Shows the user's saved addresses as a searchable list, under a header with one home slot and one
 * company slot, and hands a picked address back to the caller. The list is fetched through the
 * base list activity with the search text added. The header slots are filled from the view model's
 * default-address answer by matching each entry's tag. A long press on a list row or a filled slot
 * stores that address in currentBean and opens the options dialog: its cancel action opens the
 * editor, and its confirm action asks the view model to delete. Returning from the add and edit
 * screens reloads either the header or the list.
 */
package com.qualanex.runfish.address.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.address.vm.AddressUsualViewModel
import com.qualanex.runfish.base.BaseListActivity
import com.qualanex.runfish.base.common.util.textInputAsFlow
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.widget.dialog.AddressOptDialog
import com.qualanex.runfish.widget.dialog.DialogActionListener
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 常用地址
 */
class AddressUsualActivity : BaseListActivity<AddressBean>(), DialogActionListener {

    private val tag = AddressUsualActivity::class.java.name
    private lateinit var companyTipsView: TextView
    private lateinit var companyAddressLayout: View
    private lateinit var companyAddressView: TextView
    private lateinit var companyContactView: TextView
    private lateinit var homeTipsView: TextView
    private lateinit var homeAddressLayout: View
    private lateinit var homeAddressView: TextView
    private lateinit var homeContactView: TextView
    /**
     * Address picked by the last long press. The dialog's edit and delete actions and the delete
     * answer all act on it, so it must be set before the dialog is shown.
     */
    private var currentBean: AddressBean? = null
    /**
     * One dialog instance is reused for every long press, and initView registers this activity as
     * its listener.
     */
    private val _optDialog = AddressOptDialog()
    val viewModel: AddressUsualViewModel by viewModels()

    override fun initView(savedInstanceState: Bundle?) {
        // Starts loading the home and company entries; the answer arrives through
        // defaultAddressEvent in observeData.
        viewModel.loadDefaultAddresses()
        super.initView(savedInstanceState)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.elevation = 0f
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tvBarTitle).text = "常用地址"
        // Refresh the list once the search input has been idle for 750 ms
        findViewById<AppCompatEditText>(R.id.etAddress).textInputAsFlow().debounce(750)
            .onEach { autoRefresh() }.launchIn(lifecycleScope)
        _optDialog.setListener(this)
    }

    override fun getItemLayout(viewType: Int): Int {
        return R.layout.item_address
    }

    override suspend fun loadData(
        params: Map<String, String>,
        isRefresh: Boolean
    ): ListResult<AddressBean> {
        // The current search text is sent as "input"; it is empty when the field has no text.
        return netApi.getAddressList(params.toMutableMap().apply {
            put("input", findViewById<AppCompatEditText>(R.id.etAddress).text?.toString() ?: "")
        })
    }

    override fun bindItem(helper: RecyclerViewHolder, item: AddressBean, position: Int) {
        val tvPlace = helper.getView<TextView>(R.id.tvPlace)
        val tvAddress = helper.getView<TextView>(R.id.tvAddress)
        val tvContact = helper.getView<TextView>(R.id.tvContact)
        tvPlace.text = item.place
        tvAddress.text = item.address
        // Name and phone are joined with one space into a single contact line, the same format the
        // header slots use.
        tvContact.text = "${item.name} ${item.phone}"
    }

    override fun getRecyclerAdapter(): RecyclerAdapter<AddressBean> {
        // The adapter reads listHelper.list directly, so changes to that list only show after a
        // notify call, as in the delete handler.
        adapter = object : RecyclerAdapter<AddressBean>(
            listHelper.list,
            loadMoreEnabled
        ) {
            override fun RecyclerViewHolder.bindData(item: AddressBean, position: Int) {
                bindItem(this, item, position)
            }

             override fun getLayoutIdByType(viewType: Int): Int {
                 return getItemLayout(
                     viewType
                 )
             }

            override fun getItemViewType(position: Int): Int {
                val viewType: Int = getItemType(position)
                // A value of -1 from getItemType means no custom type, so the adapter's own type
                // is kept.
                return if (viewType == -1) super.getItemViewType(position) else viewType
            }

            override fun initEmptyView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.include_address_usual_empty,
                        parent,
                        false
                    )
            }

            override fun bindHeaderData(helper: RecyclerViewHolder) {
                super.bindHeaderData(helper)
                // Rebinding sets the lateinit header fields again each time the adapter binds the
                // header; showHomeAddress and showCompanyAddress need them set.
                bindHeaderViews(helper)
            }

        }

        headerView = LayoutInflater.from(this).inflate(
            R.layout.header_address_list,
            findViewById<RecyclerView>(R.id.recyclerView),
            false
        )
        adapter.addHeaderView(headerView)
        // Bound now: the home/company answer may come before the list first lays the header out.
        bindHeaderViews(RecyclerViewHolder(headerView))
        adapter.setHeaderAndEmpty(true)
        adapter.setListener {
            // A tap returns the row's address to the caller; a long press stores it and opens the
            // options dialog.
            onItemClick { bean, _, _ ->
                returnResult(bean)
            }
            onItemLongClick { bean, _, _ ->
                currentBean = bean
                _optDialog.show(supportFragmentManager, _optDialog.javaClass.name)
            }
        }
        return adapter
    }

    private lateinit var headerView: View
    private lateinit var homeAddLayout: LinearLayout
    private lateinit var companyAddLayout: LinearLayout

    /**
     * Fills the home slot, or shows the add prompt when bean is null. A filled slot returns its
     * address on tap and opens the options dialog on long press. An empty slot drops the long
     * press and opens AddressCompleteActivity with Type 1 under request code 1, and
     * onActivityResult turns that answer into a header reload.
     */
    private fun showHomeAddress(bean: AddressBean?) {
        if (bean != null) {
            homeTipsView.visibility = View.GONE
            homeAddressLayout.visibility = View.VISIBLE
            homeAddressView.text = bean.address
            homeContactView.text = "${bean.name} ${bean.phone}"
            homeAddLayout.setOnLongClickListener {
                currentBean = bean
                _optDialog.show(supportFragmentManager, "addressOptDialog#home")
                true
            }
            homeAddLayout.setOnClickListener {
                returnResult(bean)
            }
        } else {
            homeTipsView.visibility = View.VISIBLE
            homeAddressLayout.visibility = View.GONE
            homeAddLayout.setOnLongClickListener(null)
            homeAddLayout.setOnClickListener {
                val intent = Intent(this, AddressCompleteActivity::class.java)
                intent.putExtra("Type", 1)
                startActivityForResult(intent, 1)
            }
        }
    }

    /**
     * The two add layouts come from the holder, but the other fields are always read from
     * headerView, so headerView must be inflated before this runs.
     */
    private fun bindHeaderViews(helper: RecyclerViewHolder) {
        homeAddLayout = helper.getView(R.id.llAddHomeAddress)
        companyAddLayout = helper.getView(R.id.llAddCompanyAddress)
        homeTipsView = headerView.findViewById(R.id.tvHomeTips)
        homeAddressLayout = headerView.findViewById(R.id.llHomeAddress)
        homeAddressView = headerView.findViewById(R.id.tvHomeAddress)
        homeContactView = headerView.findViewById(R.id.tvHomeContact)
        companyTipsView = headerView.findViewById(R.id.tvCompanyTips)
        companyAddressLayout = headerView.findViewById(R.id.llCompanyAddress)
        companyAddressView = headerView.findViewById(R.id.tvCompanyAddress)
        companyContactView = headerView.findViewById(R.id.tvCompanyContact)
    }

    /**
     * Only results that carry an AddressBean under "Bean" do anything; the result code is not
     * checked. Request 3 comes from the edit started in onCancel: an edited address with an empty
     * tag is an ordinary row, so the list refreshes, while a tagged one reloads the header.
     * Requests 1 and 2 come from the empty home and company slots and always reload the header.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(tag, "onActivityResult: ---------------------------------")
        val bean = data?.getParcelableExtra<AddressBean>("Bean")
        if (bean != null) {
            when (requestCode) {
                3 -> {
                    if (TextUtils.isEmpty(bean.tag))
                        autoRefresh()
                    else viewModel.loadDefaultAddresses()
                }
                else -> viewModel.loadDefaultAddresses()
            }
        }
    }


    override fun observeData() {
        super.observeData()
        viewModel.defaultAddressEvent.observeResult {
            it.data?.run {
                // Only the first entry with each tag fills its slot. A missing tag gives null,
                // which brings back the add prompt.
                val homeAddress = list.filter { it.tag == "家" }.firstOrNull()
                val companyAddress = list.filter { it.tag == "公司" }.firstOrNull()
                showHomeAddress(homeAddress)
                showCompanyAddress(companyAddress)
                // Redraws the adapter so the header slots shown inside the list pick up the new
                // views' state.
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.deleteLiveData.observeResult {
            // deleteLiveData answers the delete started in onConfirm. A deleted home or company entry
            // only resets its header slot to the add prompt. Any other entry is removed from the
            // list by equality.
            when (currentBean?.tag) {
                "家" -> {
                    currentBean = null
                    showHomeAddress(null)
                    return@observeResult
                }
                "公司" -> {
                    currentBean = null
                    showCompanyAddress(null)
                    return@observeResult
                }
            }
            // For an ordinary row, currentBean is left set after the removal.
            listHelper.list.remove(currentBean)
            adapter.setInitEmpty(listHelper.list.isNotEmpty())
            adapter.notifyDataSetChanged()
        }
    }

    private fun returnResult(bean: AddressBean?) {
        // The picked address goes back under "Bean" with result code 400, which callers must
        // match.
        setResult(400, Intent().apply { putExtra("Bean", bean) })
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_address_usual

    override fun onCancel() {
        // Opens the editor for the address last long-pressed, under request code 3.
        // onActivityResult then chooses a list refresh or a header reload from the edited
        // address's tag.
        startActivityForResult(
            Intent(this, AddressCompleteActivity::class.java).apply {
                putExtra(
                    "Bean",
                    currentBean
                )
            }, 3
        )
    }

    override fun onConfirm() {
        // Uses the id of the address stored by the long press that opened the dialog; the view
        // model's answer comes back on deleteLiveData.
        viewModel.deleteAddress(currentBean!!.id)
    }

    /**
     * Mirrors showHomeAddress for the company slot, using Type 2 and request code 2 when adding.
     */
    private fun showCompanyAddress(bean: AddressBean?) {
        if (bean != null) {
            companyTipsView.visibility = View.GONE
            companyAddressLayout.visibility = View.VISIBLE
            companyAddressView.text = bean.address
            companyContactView.text = "${bean.name} ${bean.phone}"
            companyAddLayout.setOnLongClickListener {
                currentBean = bean
                _optDialog.show(supportFragmentManager, "addressOptDialog#company")
                true
            }
            companyAddLayout.setOnClickListener {
                returnResult(bean)
            }
        } else {
            companyTipsView.visibility = View.VISIBLE
            companyAddressLayout.visibility = View.GONE
            companyAddLayout.setOnLongClickListener(null)
            companyAddLayout.setOnClickListener {
                val intent = Intent(this, AddressCompleteActivity::class.java)
                intent.putExtra("Type", 2)
                startActivityForResult(intent, 2)
            }
        }
    }
}
