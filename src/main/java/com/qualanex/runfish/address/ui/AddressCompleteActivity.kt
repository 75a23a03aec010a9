/*
 * Collects one address for an errand: the form writes name, phone, house number, gender and a map
 * point into the view model's address, then submits it. The launching intent sets the mode: "Type"
 * picks titles and hints, "Bean" preloads an address to edit, and "PosStart" turns on the order
 * flow. When the view model posts the saved address, or a saved address is tapped in the list, the
 * screen either returns it with result code 1 or, in the order flow, opens HelpSendTakeActivity
 * with start and end points. The requests in initView and loadAddressList run the same inline
 * RequestLaunch sequence: build a provider, push loading state, launch a coroutine, check the
 * result code, then call the callbacks.
 */
package com.qualanex.runfish.address.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.address.vm.AddressCompleteViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityDetailBean
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeActivity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapActivity
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.result.SearchResultObject
import kotlinx.android.synthetic.main.activity_address_complete.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import com.qualanex.runfish.R

class AddressCompleteActivity : BaseActivity() {
    private val tag = AddressCompleteActivity::class.java.name

    /**
     * Holds the address being edited plus addressId and editMode. The form listeners,
     * fillAddressFields and fillPoi all write into this one object before submit() is called.
     */
    private val viewModel: AddressCompleteViewModel by viewModels()

    /**
     * A null data payload does nothing, so the screen stays open. The posStart branch matches the
     * list item click in loadAddressList, so saved and picked addresses leave the screen the same
     * way.
     */
    override fun observeData() {
        viewModel.addressLiveData.observeResult {
            it.data?.let {
                if (posStart != null) jumpToOrder(it) else {
                    val intent = Intent()
                    intent.putExtra("Bean", it)
                    setResult(1, intent)
                    finish()
                }
            }
        }
    }

    /**
     * Non-null only when the caller passed "PosStart". It switches on the order flow, where
     * jumpToOrder forwards it as the start point. It is readable from outside but assigned only in
     * initView.
     */
    var posStart: AddressBean? = null
        private set

    /**
     * Passed through unchanged to HelpSendTakeActivity. jumpToOrder force-unwraps it, so the order
     * flow relies on the caller sending "Task" along with "PosStart".
     */
    private var task: TaskTypeBean? = null

    override fun getLayoutId(): Int = R.layout.activity_address_complete

    /**
     * Type defaults to 3 when the intent has none. The address list is loaded in every mode, but
     * the activity info request runs only in the order flow.
     */
    override fun initView(savedInstanceState: Bundle?) {
        val type = intent.getIntExtra("Type", 3)
        val address = intent.getParcelableExtra<AddressBean>("Bean")
        posStart = intent.getParcelableExtra("PosStart")
        task = intent.getParcelableExtra("Task")

        tencentSearch = TencentSearch(this)

        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { finish() }

        // applyTypeLayout installs the gender listener first, so the radio buttons checked in
        // fillAddressFields also write sex back into the address just assigned.
        applyTypeLayout(type)
        fillAddressFields(address)
        setupPoiList()
        if (posStart != null) {
            usedAddressTv.show()
            usedAddressTv.setOnClickListener {
                val intent = Intent(this, AddressUsualActivity::class.java)
                // Request code 2 lets onActivityResult tell a picked saved address, which jumps
                // straight to the order, apart from a map POI result.
                startActivityForResult(intent, 2)
            }
            tvBarRight.setOnClickListener {
                var intent = Intent(this, ActivityDetailActivity::class.java)
                intent.putExtra("isActivity", getIntent().getStringExtra("isActivity"))
                startActivity(intent)
            }
            // A new LiveData is made for each request and handed to the base class's
            // observeLiveData, which receives every state posted below.
            val liveData = MutableLiveData<BasicResultProvider<*>>()
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val requestLaunch = RequestLaunch<NetResult<ActivityDetailBean>>()
            // With LOADING_NO, the loading-state block below is skipped, so nothing is pushed
            // before the call.
            requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestLaunch.requestApi {
                // This lambda only runs inside the coroutine, so if "isActivity" is missing, the
                // exception from !! reaches the CoroutineExceptionHandler instead of initView.
                netApi.getActivityInfo(getIntent().getStringExtra("isActivity")!!)
            }
            // Runs on lifecycleScope's main dispatcher after the code check passes. The tip view
            // is shown only on success.
            requestLaunch.onSuccess {
                tipTv.show()
                tipTv.text = "温馨提示: " + data?.tip
            }
            // Each setting falls back to a default when its callback is unset: errors default to a
            // toast, loading to a dialog with the default text. Here loadingStatus resolves to
            // LOADING_NO.
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // 用于向界面推送加载状态和错误信息的结果对象
            val constructor = NetResult::class.java.getDeclaredConstructor()
            // isAccessible lets the reflective call reach a non-public no-arg constructor. The
            // empty NetResult only carries msgBean state.
            constructor.isAccessible = true
            val provider = constructor.newInstance() as BasicResultProvider<*>
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            // Any throw in the block, including both ServerExceptions below, lands here. The
            // handler converts it to an error bean with the chosen error status, calls onError,
            // and posts the provider.
            lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                val msgBean = e.toErrorBean()
                msgBean.status = errorStatus.viewStatus
                provider.msgBean = msgBean
                LogUtils.d("exceotion", e.message ?: msgBean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(e, msgBean)
                liveData.value = provider
            }) {
                // If no requestApi was set, result stays null and takes the same 100800 path as a
                // null response.
                val result = if (requestLaunch.requestCallBack == null) null else requestLaunch.requestCallBack?.invoke(this)
                if (result == null) {
                    throw NetExceptionHandle.ServerException(100800, "请求异常")
                }
                // The code must be in the app-wide successCode list. Any other code is rethrown
                // with the server's own code and msg, so the handler shows that message.
                if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                // The provider is marked SUCCESS, but the LiveData receives the typed result
                // itself. Success then runs before complete.
                provider.msgBean.status = ViewStatus.SUCCESS
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        }
        loadAddressList()
    }

    // 地址列表
    private var addressAdapter: RecyclerAdapter<AddressBean>? = null
    /**
     * Stores the adapter built in the list request's success callback. The click listener setup
     * and the RecyclerView both read it back through getAddressAdapter.
     */
    fun setAddressAdapter(adapter: RecyclerAdapter<AddressBean>) {
        addressAdapter = adapter
    }

    fun getAddressAdapter(): RecyclerAdapter<AddressBean>? {
        return addressAdapter
    }

    /**
     * Fetches only the first page of ten saved addresses and, on success, builds a fresh adapter
     * for addressList. It follows the initView request sequence with ListResult in place of
     * NetResult.
     */
    fun loadAddressList() {
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<ListResult<AddressBean>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi {
            val map = mutableMapOf<String, String>()
            // Page size and page are sent as strings in the query map. With page fixed at 1, no
            // further pages are requested here.
            map["page_size"] = "10"
            map["page"] = "1"
            netApi.getAddressList(map)
        }
        requestLaunch.onSuccess {
            data?.let {
                // Each successful load replaces the previous adapter instead of updating its list.
                setAddressAdapter(object : RecyclerAdapter<AddressBean>(it.list) {
                    override fun getLayoutIdByType(viewType: Int): Int {
                        return R.layout.item_address
                    }

                    override fun RecyclerViewHolder.bindData(item: AddressBean, position: Int) {
                        val tvPlace = getView<TextView>(R.id.tvPlace)
                        val tvAddress = getView<TextView>(R.id.tvAddress)
                        val tvContact = getView<TextView>(R.id.tvContact)

                        tvPlace.text = item.place
                        tvAddress.text = item.address
                        // The contact line joins name and phone with a single space.
                        tvContact.text = item.name + " " + item.phone
                    }
                })
                getAddressAdapter()?.setListener {
                    onItemClick { addressBean, _, _ ->
                        if (posStart != null) {
                            jumpToOrder(addressBean)
                        } else {
                            val intent = Intent()
                            intent.putExtra("Bean", addressBean)
                            setResult(1, intent)
                            finish()
                        }
                    }
                }
                addressList.adapter = getAddressAdapter()
            }
        }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 用于向界面推送加载状态和错误信息的结果对象
        val constructor = ListResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val msgBean = e.toErrorBean()
            msgBean.status = errorStatus.viewStatus
            provider.msgBean = msgBean
            LogUtils.d("exceotion", e.message ?: msgBean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, msgBean)
            liveData.value = provider
        }) {
            val result = if (requestLaunch.requestCallBack == null) null else requestLaunch.requestCallBack?.invoke(this)
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    /**
     * Type codes 1 to 8 pick the title and address prompt, and unknown codes get generic text.
     * Only 3, 4 and 5 get role-specific name and phone hints. It also wires the map search, gender
     * and confirm listeners, which capture type.
     */
    private fun applyTypeLayout(type: Int) {
        tvTitle.text = when (type) {
            1 -> "完善家的信息"
            2 -> "完善公司信息"
            3 -> "完善发货信息"
            4 -> "完善收货信息"
            5 -> "完善取货信息"
            6 -> "完善购买信息"
            7 -> "完善排队信息"
            8 -> "完善帮帮信息"
            else -> "完善信息"
        }

        etName.hint = when (type) {
            3 -> "发货人姓名"
            4 -> "收货人姓名"
            5 -> "取货人姓名"
            else -> "联系人姓名"
        }

        etPhone.hint = when (type) {
            3 -> "发货人联系电话"
            4 -> "收货人联系电话"
            5 -> "取货人联系电话"
            else -> "联系人电话"
        }

        tvAddressTip.text = when (type) {
            1 -> "点击搜索家的地址"
            2 -> "点击搜索公司的地址"
            3 -> "点击搜索发货地址"
            4 -> "点击搜索收货地址"
            5 -> "点击搜索取货地址"
            6 -> "点击搜索购买地址"
            7 -> "点击搜索排队地址"
            8 -> "点击搜索帮帮地址"
            else -> "点击搜索地址"
        }

        // Type 6 hides the name and phone views, so the phone check in the confirm listener is
        // skipped for it.
        if (type == 6) {
            vName.visibility = View.GONE
            vPhone.visibility = View.GONE
            llName.visibility = View.GONE
            llPhone.visibility = View.GONE
        } else {
            vName.visibility = View.VISIBLE
            vPhone.visibility = View.VISIBLE
            llName.visibility = View.VISIBLE
            llPhone.visibility = View.VISIBLE
        }

        llAddressOpt.setOnClickListener {
            // Request code 1 marks the map search. Its POI comes back with result 400 and goes to
            // fillPoi.
            startActivityForResult(Intent(this, SearchAddressByMapActivity::class.java), 1)
        }

        rgGender.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Any checked id other than rbWoman stores 1, including -1 from a cleared group.
                R.id.rbWoman -> viewModel.address.sex = 0
                else -> viewModel.address.sex = 1
            }
        }

        tvConfirm.setOnClickListener {
            // The phone is copied before validation, so a rejected tap still leaves the trimmed
            // value in the address.
            viewModel.address.phone = etPhone.text.toString().trim()
            // Phone is required only while its row is visible. Name is never checked.
            if (llPhone.visibility == View.VISIBLE) {
                val str = etPhone.text.toString().trim()
                if (str.isEmpty()) {
                    showToast("请输入联系电话")
                    return@setOnClickListener
                }
            }
            viewModel.address.name = etName.text.toString().trim()
            viewModel.address.floor = etHouseNumber.text.toString().trim()
            // Only types 1 and 2 set a tag. Other types keep whatever tag the address already had.
            if (type == 1)
                viewModel.address.tag = "家"
            if (type == 2)
                viewModel.address.tag = "公司"
            // The saved result comes back through addressLiveData, which observeData handles.
            viewModel.submit()
        }
    }

    /**
     * A null address leaves the view model and form untouched.
     */
    private fun fillAddressFields(address: AddressBean?) {
        address?.let {
            // Only the first address that arrives sets addressId and editMode. Later fills,
            // such as result 500, replace the fields but keep the original id.
            if (!viewModel.editMode) {
                viewModel.addressId = it.id
                viewModel.editMode = true
            }
            // The bean itself becomes viewModel.address, so later edits from fillPoi and the
            // listeners change this same object.
            viewModel.address = it
            etName.setText(Editable.Factory.getInstance().newEditable(it.name))
            etPhone.setText(Editable.Factory.getInstance().newEditable(it.phone))
            etHouseNumber.setText(Editable.Factory.getInstance().newEditable(it.floor))

            tvAddressName.text = it.place
            tvAddressDetail.text = it.address

            // Sex 1 checks the man button and 0 the woman button. Any other value unchecks both.
            rbMan.isChecked = it.sex == 1

            rbWoman.isChecked = it.sex == 0

            refreshAddressView()
        }
    }

    /**
     * Dispatches on resultCode first. 500 carries a full AddressBean that refills the form. 400
     * carries a saved address for request 2, or a PoiBean for any other request. Other codes are
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            500 -> data?.getParcelableExtra<AddressBean>("Bean")?.let {
                fillAddressFields(it)
            }
            400 -> {
                if (requestCode == 2) data?.getParcelableExtra<AddressBean>("Bean")?.let {
                    jumpToOrder(it)
                } else data?.getParcelableExtra<PoiBean>("Bean")?.let {
                    fillPoi(it)
                }
            }
        }
    }

    /**
     * Forwards start, the given end, the task and "isActivity" to HelpSendTakeActivity with Type
     * 1, then closes this screen. Its callers check posStart first or are reachable only when it
     * is set, but task is not checked.
     */
    fun jumpToOrder(end: AddressBean) {
        // Here intent still means the activity's own intent. The local declared on the next line
        // shadows it, so getIntent() is used below to reach the original.
        Log.d("acmetrade", "jumpToOrder = " + intent.getStringExtra("isActivity"))
        val intent = Intent(this, HelpSendTakeActivity::class.java)
        intent.putExtra("Type", 1)
        intent.putExtra("PosStart", posStart!!)
        intent.putExtra("PosEnd", end)
        intent.putExtra("Task", task!!)
        intent.putExtra("isActivity", getIntent().getStringExtra("isActivity"))
        startActivity(intent)
        finish()
    }

    private var tencentSearch: TencentSearch? = null
    private val poiList: List<SearchResultObject.SearchResultData> = ArrayList()
    /**
     * Assigned in setupPoiList, which initView calls before any click can reach the adapter.
     */
    private lateinit var adapter: RecyclerAdapter<SearchResultObject.SearchResultData>

    /**
     * Binds the POI adapter to rvPoiList. Tapping a result fills the address and hides
     * llAddressPoi, and tapping llAddressPoi itself also hides it.
     */
    private fun setupPoiList() {
        adapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(poiList) {
            override fun getLayoutIdByType(viewType: Int): Int = R.layout.search_poiaddress_list_item2

            override fun RecyclerViewHolder.bindData(item: SearchResultObject.SearchResultData, position: Int) {
                setText(R.id.poiname, item.title)
                setText(R.id.address, item.address)
            }

        }
        adapter.setListener {
            // The tapped result is wrapped in a PoiBean so it follows the same fillPoi path as a
            // map result.
            onItemClick { searchResultData, _, _ ->
                fillPoi(PoiBean(searchResultData.address, searchResultData.title, searchResultData.latLng))
                llAddressPoi.visibility = View.GONE
            }
        }
        rvPoiList.adapter = adapter

        llAddressPoi.setOnClickListener { llAddressPoi.visibility = View.GONE }
    }

    /**
     * Overwrites place, address and coordinates but keeps name, phone and floor. Coordinates are
     * stored as strings, for example latitude 31.2 becomes "31.2".
     */
    private fun fillPoi(poi: PoiBean) {
        viewModel.address.place = poi.title
        viewModel.address.address = poi.address
        viewModel.address.lat = poi.latLng.latitude.toString()
        viewModel.address.lng = poi.latLng.longitude.toString()

        refreshAddressView()
    }

    /**
     * Swaps the prompt for the address block and shows the current place and detail. Both
     * fillAddressFields and fillPoi end here.
     */
    private fun refreshAddressView() {
        tvAddressTip.visibility = View.GONE
        llAddress.visibility = View.VISIBLE
        tvAddressName.text = viewModel.address.place
        tvAddressDetail.text = viewModel.address.address
    }

}
