/*
 * Collects a contact and address for an order and submits it through AddressCompleteViewModel. The
 * address can come from a map pick, which fills the activity's own latitude, longitude and address
 * fields. It can also come from the history or usual-address lists, which fill viewModel.address
 * and addressId, or from text recognition, which fills the fields through discernLiveData.
 * Confirming submits, and the addressLiveData observer then either opens HelpSendTakeNewActivity
 * with the pickup address from "PosStart" or returns the address as result 1. When "PosStart" is
 * present, activity details are also fetched with an inline request pipeline.
 */
package com.qualanex.runfish.address.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.address.vm.AddressCompleteViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityDetailBean
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.home.ui.HistoryAddressNewActivity
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeNewActivity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapNewActivity
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.SimpleCallback
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.ErrorUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils.addStatusBarPadding
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.`object`.result.SearchResultObject.SearchResultData
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_help_pai_address.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 添加交货地址
 */
class ActivityAddressActivity : BaseActivity() {
    private val className = this::class.java.name
    private val viewModel: AddressCompleteViewModel by viewModels<AddressCompleteViewModel>()
    /**
     * Request code for the map picker; onActivityResult applies a map result only when its request
     * code equals this 101, while 2 (usual) and 3 (history) are used literally.
     */
    private val requestCode: Int = 101
    var addressAdapter: RecyclerAdapter<AddressBean>? = null
    private var selectedPoi: PoiBean? = null
    private val searchResults: MutableList<SearchResultData> = ArrayList()
    private lateinit var searchAdapter: RecyclerAdapter<SearchResultData>
    /**
     * One dialog instance is reused by both the toolbar close button and onBackPressed, so both
     * show the same confirmation.
     */
    private var tipsDialog = CustomTipsDialog()
    /**
     * Pickup address passed in as "PosStart"; whether it is null decides if the usual-address and
     * activity controls are wired and where a saved address goes after submit.
     */
    var posStart: AddressBean? = null
        private set
    private var taskType: TaskTypeBean? = null
    /**
     * latitude, longitude and address are set by onSelectPoi or by recognition, and are read only
     * when confirm builds a new AddressBean; coordinates are kept as the toString of the doubles.
     */
    private var latitude = ""
    private var longitude = ""
    private var sourceType = "0"
    private var address = ""
    private var tencentSearch: TencentSearch? = null

    override fun getLayoutId(): Int = R.layout.activity_help_pai_address

    override fun observeData() {
        // Fires after viewModel.submit(); with a pickup address the saved address becomes the
        // delivery end, otherwise it is handed back to the caller under "Bean" with result code 1.
        viewModel.addressLiveData.observeResult { result ->
            result.data?.run {
                // 取件人如果填写了
                if (posStart != null) {
                    navigateToHelpSend(this)
                } else {
                    val intent = Intent()
                    intent.putExtra("Bean", this)
                    setResult(1, intent)
                    finish()
                }
            }
        }
        // Fills the form from recognised text; the address is a plain concatenation with no
        // separators, e.g. province "P", city "C", area "A", town "T" gives "PCAT".
        viewModel.discernLiveData.observeResult { result ->
            result.data?.run {
                latitude = this.lat.toString()
                longitude = this.lng.toString()
                tvAddressName.text = place
                this@ActivityAddressActivity.address = this.province + this.city + this.area + this.town
                etName.setText(this.name)
                // An empty city only raises a toast; the fields above have already been
                // overwritten with whatever came back.
                if (this.city.isEmpty()) {
                    showToast("地址识别失败")
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 记录该页面进入，方便定位
        Log.e("Pty_Activity", "activity enter ==> $className")
        StatusBarUtils.initStatusBarStyle(this, false)
        addStatusBarPadding(mainLl)
        // Missing "Type" defaults to 3; only 6 changes the small title.
        val type = intent.getIntExtra("Type", 3)
        val pos = intent.getParcelableExtra<AddressBean>("Bean")
        // 取货信息
        posStart = intent.getParcelableExtra("PosStart")
        // 任务类型
        taskType = intent.getParcelableExtra("Task")
        tencentSearch = TencentSearch(this)
        if (type == 6) {
            smallTitleTv.text = "收货信息"
        }
        toolbar.elevation = 0f
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.setNavigationIcon(R.drawable.close_wihte_icon)
        // Only onError finishes the page; onSuccess is empty, so that choice just dismisses the
        // dialog and keeps the form.
        toolbar.setNavigationOnClickListener {
            tipsDialog.setTipsContent("温馨提示",
                "是否取消下单，取消下单后信息将会清除",
                "放弃发单",
                "继续发单",
                object : SimpleCallback {
                    override fun onError() {
                        finish()
                    }

                    override fun onSuccess() {
                    }
                })
            tipsDialog.show(supportFragmentManager, tipsDialog.javaClass.name)
        }

        // 搜索 adapter
        setupSearchAdapter()

        // 如果取货信息不为空
        if (posStart != null) {
            // 点击使用常用地址
            usedAddressTv.setOnClickListener {
                val intent = Intent(this, AddressUsualActivity::class.java)
                startActivityForResult(intent, 2)
            }
            // 点击活动
            tvBarRight.setOnClickListener {

                startActivity(Intent(this, ActivityDetailActivity::class.java).apply {
                    putExtra("isActivity", intent.getStringExtra("isActivity"))
                })


            }
            // 请求活动详情
            val liveData = MutableLiveData<NetResult<ActivityDetailBean>>()
            // Always null here, so the result below comes only from requestCallBack, which
            // requestApi is given.
            val requestBlock: (suspend CoroutineScope.() -> NetResult<ActivityDetailBean>)? = null
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val requestLaunch = RequestLaunch<NetResult<ActivityDetailBean>>()
            requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestLaunch.requestApi { netApi.getActivityInfo(intent.getStringExtra("isActivity")) }
            requestLaunch.onSuccess { }
            // Each status falls back to a default when its callback is unset: ERROR_TOAST for
            // errors, LOADING_DIALOG with "加载中..." for loading.
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // 占位结果对象，用于传递加载及错误状态
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val provider = constructor.newInstance() as NetResult<ActivityDetailBean>
            // A loading value is posted only when the status is not LOADING_NO.
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            // Tied to lifecycleScope, so the request is cancelled with the activity; every
            // exception thrown in the block ends in this handler, which stamps the error status on
            // the placeholder and posts it.
            lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
                val msgBean = ErrorUtils.toErrorBean(throwable)
                msgBean.status = errorStatus.viewStatus
                provider.msgBean = msgBean
                LogUtils.d("exceotion", throwable.message ?: msgBean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(throwable, msgBean)
                liveData.value = provider
            }) {
                // With no callback the result is null and the 100800 exception is thrown instead.
                val result = if (requestLaunch.requestCallBack == null) {
                    requestBlock?.invoke(this)
                } else {
                    requestLaunch.requestCallBack?.invoke(this)
                }
                if (result == null) {
                    throw NetExceptionHandle.ServerException(100800, "请求异常")
                }
                // Codes not in the app's configured success set are turned into a ServerException
                // carrying the server's own code and message, so they reach the same error path as
                // network failures.
                if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                provider.msgBean.status = ViewStatus.SUCCESS
                // On success the real result is posted, not the placeholder.
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        }
        //搜索地址
        etAddressSmart.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                val text = p0?.toString() ?: ""
                // 设置智能识别按钮状态
                smartDiscern1Tv.isEnabled = text.isNotEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        smartDiscern1Tv.setOnClickListener {
            viewModel.recognizeAddress(etAddressSmart.text.toString())
        }

        // 联系人手机号
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                // 设置识别按钮状态
                discernTv.isEnabled = text.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // 确认地址
        discernTv.setOnClickListener {
            // 选择常用地址
            if (viewModel.addressId != -1) {
                viewModel.submit()
            } else if (tvAddressName.text.toString().isEmpty()) {
                showToast("请选择取货地址")
            } else if (etPhone.text.toString().isEmpty()) {
                showToast("请输入联系人手机号")
            } else {
                // Built from the map-pick or recognition fields; the first two positional
                // arguments are the address and the house number.
                val bean = AddressBean(
                    address,
                    etHouseNumber.text.toString(),
                    lat = latitude,
                    lng = longitude,
                    // 联系人姓名
                    name = etName.text.toString(),
                    // 联系人手机号
                    phone = etPhone.text.toString(),
                    place = tvAddressName.text.toString()
                )
                viewModel.address = bean
                viewModel.submit()
            }
        }

        // 历史地址列表
        historyAddressTv.setOnClickListener {
            val intent = Intent(this, HistoryAddressNewActivity::class.java)
            // Request code 3 marks a history pick in onActivityResult.
            startActivityForResult(intent, 3)
        }
        // 地图选点
        llAddressOpt.setOnClickListener {
            val intent = Intent(
                this,
                SearchAddressByMapNewActivity::class.java
            ).putExtra("from", "")
            startActivityForResult(intent, requestCode)
        }
    }


    override fun onBackPressed() {
        tipsDialog.setTipsContent("温馨提示",
            "是否取消下单，取消下单后信息将会清除",
            "放弃发单",
            "继续发单",
            object : SimpleCallback {
                override fun onError() {
                    finish()
                }

                override fun onSuccess() {
                }
            })
        tipsDialog.show(supportFragmentManager, tipsDialog.javaClass.name)
    }

    /**
     * 点击常用地址
     */
    private fun fillFromAddress(bean: AddressBean?) {
        if (bean != null) {
            Log.d("ExampleLog", "帮我排选择地址 -----> ${bean.id}")
            viewModel.address = bean
            etName.text = Editable.Factory.getInstance().newEditable(bean.name)
            etPhone.text = Editable.Factory.getInstance().newEditable(bean.phone)
            etHouseNumber.text = Editable.Factory.getInstance().newEditable(bean.floor)
            tvAddressName.text = bean.place
            refreshAddressView()
        }
    }

    /**
     * 跳转到发单页面
     */
    fun navigateToHelpSend(end: AddressBean) {
        val intent = Intent(this, HelpSendTakeNewActivity::class.java)
        intent.putExtra("Type", 1)
        // 取货人实体
        intent.putExtra("PosStart", posStart!!)
        // 收货人实体
        intent.putExtra("PosEnd", end)
        // 任务类型
        intent.putExtra("Task", taskType!!)
        // 传递活动参数
        intent.putExtra("isActivity", this.getIntent().getStringExtra("isActivity"))
        startActivity(intent)
        finish()
    }

    override fun onActivityResult(reqCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(reqCode, resultCode, intent)
        //地图选点
        if (resultCode == 400 && reqCode != 2) {
            if (reqCode == requestCode) {
                if (intent != null) {
                    val poi = intent.getParcelableExtra<PoiBean>("Bean")
                    if (poi != null) {
                        // editMode is cleared for a map pick, but addressId is left as it was.
                        viewModel.editMode = false
                        onSelectPoi(poi, reqCode)
                    }

                }
            }
        } else if (resultCode == 600 || resultCode == 400) {
            // 历史地址
            intent?.run {
                val address = getParcelableExtra<AddressBean>("Bean")
                if (address != null) {
                    if (reqCode == 3 || reqCode == 2) {
                        // Setting addressId makes the next confirm submit this bean directly.
                        viewModel.addressId = address.id
                        viewModel.editMode = true
                        fillFromAddress(address)
                    }
                }
            }
        }
    }

    /**
     * 初始化搜索adapter
     */
    private fun setupSearchAdapter() {
        // Each row shows a search result's title and address; clicking a row writes into
        // viewModel.address through updateAddressFromPoi rather than into the activity fields used
        // by map picks.
        searchAdapter = object : RecyclerAdapter<SearchResultData>(searchResults) {
            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.search_poiaddress_list_item2
            }

            override fun RecyclerViewHolder.bindData(item: SearchResultData, position: Int) {
                setText(R.id.poiname, item.title)
                setText(R.id.address, item.address)
            }
        }
        searchAdapter.setListener {
            // 单击
            onItemClick { searchResultData, _, _ ->
                val addressBean = PoiBean(searchResultData.address, searchResultData.title, searchResultData.latLng)
                updateAddressFromPoi(addressBean)
            }
        }
    }


    /**
     * 点击位置方式更新地址
     */
    private fun updateAddressFromPoi(bean: PoiBean) {
        // Mutates the existing viewModel.address in place instead of replacing it.
        viewModel.address.place = bean.title
        viewModel.address.address = bean.address
        viewModel.address.lat = bean.latLng.latitude.toString()
        viewModel.address.lng = bean.latLng.longitude.toString()
        // 刷新地址显示栏
        refreshAddressView()
    }

    /**
     * Makes the address bar visible and shows place and detail from viewModel.address.
     */
    private fun refreshAddressView() {
        // 显示地址栏
        llAddress.visibility = View.VISIBLE
        tvAddressName.text = viewModel.address.place
        // 地址详细
        tvAddressDetail.text = viewModel.address.address
    }

    /**
     * 地图选点地址
     */
    private fun onSelectPoi(poi: PoiBean?, reqCode: Int) {
        Log.d("ExampleLog", "搜索地址返回 onSelectPoi ${poi?.title}, ${poi?.address} ${poi?.latLng?.latitude}")
        poi?.apply {
            // Only the map request code is handled. The title goes to both address labels, and the
            // address and coordinates go into the activity fields that confirm later reads.
            if (reqCode == requestCode) {
                tvAddressName.text = poi.title
                sendAddressTv.text = poi.title
                // 选中地址
                selectedPoi = poi
                this@ActivityAddressActivity.address = poi.address
                latitude = poi.latLng.latitude.toString()
                longitude = poi.latLng.longitude.toString()

            }
        }
    }


}
