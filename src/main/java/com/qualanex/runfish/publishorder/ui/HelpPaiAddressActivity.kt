/*
 * Collects a delivery address form (place name, detail address, coordinates, contact name, phone
 * and house number) and hands it to AddressCompleteViewModel for submission. The place can come
 * from the launching Intent, from a map POI search, from the usual or history address screens
 * through onActivityResult, or from free-text recognition whose result arrives on the view model's
 * discernLiveData. These paths share the latitude, longitude and address fields plus
 * viewModel.addressId and editMode, and each one overwrites them, so the last source picked wins.
 * When the submit result arrives, goToSendTake opens the next screen if a start address exists;
 * otherwise the bean is returned with result code 1 and the Activity finishes. Leaving by back or
 * by the toolbar icon goes through a confirmation dialog.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.AddressUsualActivity
import com.qualanex.runfish.address.vm.AddressCompleteViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityDetailBean
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.home.ui.HistoryAddressNewActivity
import com.qualanex.runfish.image.AppUtils2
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
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.map.tools.net.http.HttpResponseListener
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_help_pai_address.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class HelpPaiAddressActivity : BaseActivity() {
    /**
     * Holds the address bean being edited (address), the saved id it came from (addressId, -1 for
     * none) and editMode, and exposes the LiveData that observeData listens to.
     */
    private val viewModel by viewModels<AddressCompleteViewModel>()

    /**
     * When non-null, a submit result goes on to HelpSendTakeActivity as the end point instead of
     * being returned to the caller; goToSendTake asserts it with !!.
     */
    private var startAddress: AddressBean? = null
    /**
     * Request code for the map search screen; onActivityResult and onSelectPoi both compare
     * against it.
     */
    private val selectPoiRequestCode = 101
    private val className = this.javaClass.name
    private var taskType: TaskTypeBean? = null
    /**
     * Backing list handed to searchAdapter in initSearchAdapter.
     */
    private val searchResults: MutableList<SearchResultObject.SearchResultData> =
        mutableListOf()
    private var searchAdapter: RecyclerAdapter<SearchResultObject.SearchResultData>? = null
    /**
     * Assigned only through setAddressAdapter, which AddressListCallback calls.
     */
    private var addressAdapter: RecyclerAdapter<AddressBean>? = null
    private var selectedPoi: PoiBean? = null
    private var tipsDialog = CustomTipsDialog()
    /**
     * Coordinates are kept as strings because AddressBean takes lat and lng as strings; they stay
     * empty until some source fills them.
     */
    private var latitude = ""
    private var longitude = ""
    private var sendType = "0"
    /**
     * Detail address, kept apart from the place name shown in tvAddressName; it becomes
     * AddressBean.address in the form branch of the submit click.
     */
    private var address = ""


    override fun observeData() {
        viewModel.addressLiveData.observeResult {
            it.data?.run {
                // With a start address, the returned bean becomes the end point; otherwise it goes
                // back to the caller with result code 1 and the Activity closes.
                if (getStartAddress() != null) {
                    goToSendTake(this)
                } else {
                    Log.d("qiaotongtianxia", "HelpPaiAddressActivity liveDataListener() $phone")
                    var intent = Intent()
                    intent.putExtra("Bean", this)
                    setResult(1, intent)
                    finish()
                }
            }
        }

        viewModel.discernLiveData.observeResult {
            it.data?.run {
                // A recognition result overwrites the coordinates, place, name and address, and
                // drops a history pick as a new place does.
                // Address is province + city + area + town; for example "A省" + "B市" + "C区" + ""
                // gives "A省B市C区".
                viewModel.addressId = -1
                viewModel.editMode = false
                // Stored as strings, so a lat of 39.98 is kept as "39.98".
                latitude = lat.toString()
                longitude = lng.toString()
                tvAddressName.text = place
                this@HelpPaiAddressActivity.address = province + city + area + town
                etName.setText(name)
                // An empty city counts as a failed recognition, but the fields set above stay
                // overwritten.
                if (city.isEmpty())
                    showToast("地址识别失败")
            }
        }
    }

    /**
     * The "Type" extra chooses the prefill: 6 uses the device location, 8 and 7 read address, lat
     * and lng extras; any other value, including the -1 default, leaves the form empty.
     */
    override fun initView(bundle: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")

        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.fitStatusBar(mainLl)
        val type = intent.getIntExtra("Type", -1)
        if (type == 6) {
            smallTitleTv.text = "收货信息"
            // The location object supplies both the address text and the coordinates;
            // setStartPoint then reverse geocodes them and replaces this.address when its callback
            // returns.
            val location = AppUtils2.getLocation()
            tvAddressName.text = location.address
            this.address = location.address
            setStartPoint(
                LatLng(
                    location.location.latitude, location.location.longitude
                )
            )
            val phone = intent?.getStringExtra("phone")
            if (!TextUtils.isEmpty(phone)) {
                etPhone.setText(phone)
                // The phone TextWatcher is only added further down, so setText here does not
                // enable discernTv; it is enabled by hand.
                discernTv.isEnabled = true
            }
            latitude = location.location.latitude.toString()
            longitude = location.location.longitude.toString()
        }
        if (type == 8) {
            smallTitleTv.text = "帮帮信息"

            // A type 8 caller must pass address, lat and lng extras; the !! throws
            // NullPointerException if any is absent.
            val address = intent.getStringExtra("address")!!
            latitude = intent.getStringExtra("lat")!!
            longitude = intent.getStringExtra("lng")!!
            tvAddressName.text = address
            this.address = address
            val phone = intent?.getStringExtra("phone")
            if (!TextUtils.isEmpty(phone)) {
                etPhone.setText(phone)
                discernTv.isEnabled = true
            }
        }

        toolbar.elevation = 0f
        // Alpha 00 makes the toolbar background fully transparent.
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.setNavigationIcon(R.drawable.close_wihte_icon)
        toolbar.setNavigationOnClickListener {
            // Only the onError callback finishes the Activity; onSuccess does nothing, so the user
            // stays on the form.
            tipsDialog.setTipsContent("温馨提示",
                "是否取消下单，取消下单后信息将会清除",
                "放弃发单",
                "继续发单",
                object : SimpleCallback {
                    override fun onSuccess() {}

                    override fun onError() {
                        finish()
                    }

                })
            tipsDialog.show(supportFragmentManager, tipsDialog::class.java.name)
        }
        //外部传的接收信息
        if (type == 7 || type == 8) {
            // Type 8 also runs this block, repeating its address, lat and lng reads and then
            // starting a reverse geocode.
            val name = intent.getStringExtra("address")
            if (name.isNullOrEmpty().not())
                tvAddressName.text = name
            latitude = intent.getStringExtra("lat")!!
            longitude = intent.getStringExtra("lng")!!
            if (latitude.isNotEmpty() && longitude.isNotEmpty())
                setStartPoint(LatLng(latitude.toDouble(), longitude.toDouble()))
        }
        initSearchAdapter()
        if (startAddress != null) {
            usedAddressTv.show()
            usedAddressTv.setOnClickListener {
                // Request code 2 matches the usual-address branch under result code 400 in
                // onActivityResult.
                startActivityForResult(
                    Intent(
                        this, AddressUsualActivity::class.java
                    ), 2
                )
            }
            tvBarRight.setOnClickListener {
                var intent = Intent(this, ActivityDetailActivity::class.java)
                intent.putExtra("isActivity", getIntent().getStringExtra("isActivity"))
                startActivity(intent)
            }
            // Loads the activity details without a loading view; the result is not used
            val liveData = MutableLiveData<NetResult<ActivityDetailBean>>()
            // A LiveData created just above has no observers yet, so observeLiveData is always
            // attached here.
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            // The request callbacks are configured first and then run by hand in the steps below.
            val requestLaunch = RequestLaunch<NetResult<ActivityDetailBean>>()
            requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestLaunch.requestApi {
                netApi.getActivityInfo(getIntent().getStringExtra("isActivity")!!)
            }
            requestLaunch.onSuccess { }
            // Callbacks that were not set fall back to toast errors, a loading dialog and a
            // default message; loadingStatus was set above, so it resolves to LOADING_NO.
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus =
                requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // A NetResult is built through its no-arg constructor, made accessible even if
            // private, to carry status and error messages.
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val provider = constructor.newInstance() as NetResult<ActivityDetailBean>
            // With LOADING_NO this is skipped, so no loading state is posted.
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            // Any exception in the coroutine, including the ServerExceptions thrown below, ends up
            // here: it becomes an error bean with the chosen error status, and provider is posted.
            lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                val msgBean = e.toErrorBean()
                msgBean.status = errorStatus.viewStatus
                provider.msgBean = msgBean
                LogUtils.d("exceotion", e.message ?: msgBean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(e, msgBean)
                liveData.value = provider
            }) {
                val result = requestLaunch.requestCallBack?.invoke(this)
                // A null result from the request callback is reported as code 100800.
                if (result == null) {
                    throw NetExceptionHandle.ServerException(100800, "请求异常")
                }
                // A code missing from the configured successCode set is thrown with the server's
                // own code and msg.
                if (!BaseApplication.instance.getNetConfig().successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                provider.msgBean.status = ViewStatus.SUCCESS
                // On success the posted value is the server result itself, not provider.
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        }
        etAddressSmart.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus)
                // The hint is set only when the field gains focus; losing focus leaves it in
                // place.
                etAddressSmart.setHint("例如：中关村x号院x号楼，小闪，13800001111")
        }

        //输入内容检测视图
        etAddressSmart.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // The recognize button is enabled only while the text box is non-empty.
                smartDiscern1Tv.isEnabled = !(p0?.toString() ?: "").isEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        //文本识别
        smartDiscern1Tv.setOnClickListener {
            // The recognition result comes back through discernLiveData in observeData.
            viewModel.recognizeAddress(etAddressSmart.text.toString())
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                // discernTv is the submit button, enabled only while a phone number is present.
                discernTv.isEnabled = !(p0?.toString() ?: "").isEmpty()
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })

        // An addressId other than -1 means a saved address was picked from history, and fillAddress
        // already put it in the view model; the contact fields as edited go into it. Otherwise the
        // bean is built from the form. Only the place name and the phone are required; the house
        // number, name and coordinates may be empty strings.
        discernTv.setOnClickListener {
            if (viewModel.addressId != -1) {
                viewModel.address.name = etName.text.toString()
                viewModel.address.phone = etPhone.text.toString()
                viewModel.address.floor = etHouseNumber.text.toString()
                viewModel.submit()
            } else {
                val addressName = tvAddressName.text.toString()
                val houseNumber = etHouseNumber.text.toString()
                when {
                    // The checks run in order; the first one that fails shows a toast and returns
                    // without submitting.
                    addressName.isEmpty() -> {
                        showToast("请选择取货地址")
                        return@setOnClickListener
                    }
                    etPhone.text.toString().isEmpty() -> {
                        showToast("请输入联系人手机号")
                        return@setOnClickListener
                    }
                    else -> {
                        // This bean comes from the activity fields, which onSelectPoi, the Intent
                        // prefill or recognition last set.
                        val address = AddressBean(
                            address = this@HelpPaiAddressActivity.address,
                            floor = houseNumber,
                            lat = latitude,
                            lng = longitude,
                            name = etName.text.toString(),
                            phone = etPhone.text.toString(),
                            place = addressName
                        )
                        viewModel.address = address
                        viewModel.submit()
                    }
                }
            }
        }

        // Request code 3; the history screen answers with result code 600.
        historyAddressTv.setOnClickListener {
            val intent = Intent(this, HistoryAddressNewActivity::class.java)
            startActivityForResult(intent, 3)
        }

        llAddressOpt.setOnClickListener {
            // The POI comes back under result code 400 and reaches onSelectPoi.
            startActivityForResult(
                Intent(this, SearchAddressByMapNewActivity::class.java).putExtra("from", ""),
                selectPoiRequestCode
            )
        }


    }

    fun getStartAddress(): AddressBean? {
        return startAddress
    }

    /**
     * Reverse geocodes the point with TencentSearch; getPoi(true) asks for nearby POIs. The
     * callback runs later, so this.address changes whenever the response arrives.
     */
    private fun setStartPoint(it: LatLng) {
        val search = TencentSearch(this)
        val geo2AddressParam = Geo2AddressParam(
            it
        ).getPoi(true)
        search.geo2address(geo2AddressParam, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(p0: Int, p1: BaseObject?) {
                if (p1 == null) {
                    return
                }
                // The cast assumes a geo2address response. With no POI returned the title is
                // cleared. This title is the Activity's own title, not a form field.
                val requestGeo2AddressObject = p1 as Geo2AddressResultObject
                val address = requestGeo2AddressObject.result.ad_info.name
                val address2 = requestGeo2AddressObject.result.address
                this@HelpPaiAddressActivity.address = address2
                val list = requestGeo2AddressObject.result.pois
                title = list.firstOrNull()?.title ?: ""
            }

            override fun onFailure(p0: Int, p1: String, p2: Throwable?) {
                // On failure the error is only logged, and address keeps its previous value.
                Log.e("test", "error code:" + p0 + ", msg:" + p1)
            }

        })
    }

    //点击返回弹出提示框
    override fun onBackPressed() {
        // super.onBackPressed is not called, so back alone never closes the screen; only the
        // dialog's onError callback does.
        tipsDialog.setTipsContent("温馨提示",
            "是否取消下单，取消下单后信息将会清除",
            "放弃发单",
            "继续发单",
            object : SimpleCallback {
                override fun onSuccess() {}

                override fun onError() {
                    finish()
                }

            })
        tipsDialog.show(supportFragmentManager, tipsDialog::class.java.name)
    }

    /**
     * Setter and getter used by AddressListCallback, which builds the adapter outside the
     * Activity.
     */
    fun setAddressAdapter(adapter: RecyclerAdapter<AddressBean>?) {
        this.addressAdapter = adapter
    }

    fun getAddressAdapter(): RecyclerAdapter<AddressBean>? {
        return addressAdapter
    }

    /**
     * A null bean is ignored. Otherwise the whole bean becomes viewModel.address, so a later
     * submit with addressId set sends it together with the edited contact fields.
     */
    private fun fillAddress(data: AddressBean?) {
        data?.let {
            Log.d("qiaotongtianxia", "帮我排选择地址 -----> ${it.id}")
            viewModel.address = it
            etName.setText(Editable.Factory.getInstance().newEditable(it.name))
            etPhone.setText(Editable.Factory.getInstance().newEditable(it.phone))
            etHouseNumber.setText(
                Editable.Factory.getInstance().newEditable(it.floor)
            )
            tvAddressName.text = it.place
            // Shows llAddress and copies the place and detail address from the view model into the
            // labels.
            refreshAddressView()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code 400 comes back from the map POI search (request 101) and the usual
        // addresses (request 2), and 600 from the history list (request 3).
        when (resultCode) {
            400 ->
                when (requestCode) {
                    selectPoiRequestCode -> {
                        // A missing or null "Bean" extra leaves all state unchanged.
                        data?.getParcelableExtra<PoiBean>("Bean")?.let {
                            // A freshly picked POI switches the view model out of edit mode and off
                            // a history address, while a history pick below switches both on.
                            viewModel.addressId = -1
                            viewModel.editMode = false
                            // onSelectPoi fills only the activity fields, not viewModel.address,
                            // so submit takes the branch that builds a new bean from them.
                            onSelectPoi(it, requestCode)
                        }
                    }
                    2 -> data?.getParcelableExtra<AddressBean>("Bean")?.let {
                        viewModel.addressId = it.id
                        viewModel.editMode = true
                        fillAddress(it)
                    }
                }
            600 -> {
                data?.run {
                    // Under result code 600 only request code 3 is handled; any other request code
                    // is ignored.
                    getParcelableExtra<AddressBean>("Bean")?.let {
                        when (requestCode) {
                            3 -> {
                                viewModel.addressId = it.id
                                viewModel.editMode = true
                                fillAddress(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 跳转到下个界面
     */
    fun goToSendTake(end: AddressBean) {
        // Sends Type 1, the start and end addresses and the task type; startAddress and taskType
        // must already be set, or the !! throws. finish() removes this screen, so back from the
        // next one skips it.
        val intent = Intent(
            this,
            HelpSendTakeActivity::class.java
        )
        intent.putExtra("Type", 1)
        intent.putExtra("PosStart", startAddress!!)
        intent.putExtra("PosEnd", end)
        intent.putExtra("Task", taskType!!)
        intent.putExtra("isActivity", getIntent().getStringExtra("isActivity"))//活动id
        startActivity(intent)
        finish()
    }

    /**
     * 配置地址列表
     */
    private fun initSearchAdapter() {
        // Each row shows a search result's title and address; tapping a row passes it to updatePoi
        // as a PoiBean.
        searchAdapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(
            searchResults
        ) {
            override fun RecyclerViewHolder.bindData(
                data: SearchResultObject.SearchResultData,
                position: Int
            ) {
                setText(R.id.poiname, data.title)
                setText(R.id.address, data.address)
            }

            override fun getLayoutIdByType(viewType: Int) = R.layout.search_poiaddress_list_item2
        }
        searchAdapter?.setListener {
            onItemClick { data, _, _ ->
                updatePoi(
                    PoiBean(
                        address = data.address, title = data.title, latLng = data.latLng
                    )
                )
            }
        }
    }

    /**
     * 更新选中地址详情
     */
    private fun updatePoi(poi: PoiBean) {
        // Changes the view model's bean in place. Unlike onSelectPoi it leaves the latitude,
        // longitude and address fields alone.
        val address = viewModel.address
        address.place = poi.title
        address.address = poi.address
        address.lat = poi.latLng.latitude.toString()
        address.lng = poi.latLng.longitude.toString()
        refreshAddressView()
    }

    /**
     * 更新选中地址视图
     */
    private fun refreshAddressView() {
        // The place comes from viewModel.address, so call this only after that bean has been set
        // or changed.
        llAddress.visibility = View.VISIBLE
        tvAddressName.text = viewModel.address.place
        tvAddressDetail.text = viewModel.address.address
    }

    private fun onSelectPoi(poi: PoiBean, requestCode: Int) {
        Log.d(
            "qiaotongtianxia",
            "搜索地址返回 onSelectPoi ${poi.title}, ${poi.address} ${poi.latLng.latitude}"
        )
        // Always true when called from onActivityResult, which reaches this only for
        // selectPoiRequestCode.
        if (requestCode == selectPoiRequestCode) {
            tvAddressName.text = poi.title
            // The place name is shown in two views, and the POI is kept in selectedPoi.
            sendAddressTv.text = poi.title
            selectedPoi = poi
            this.address = poi.address
            latitude = poi.latLng.latitude.toString()
            longitude = poi.latLng.longitude.toString()

        }
    }

    /**
     * Function object that turns a ListResult into the Activity's address adapter. activity must
     * be assigned before invoke, or lateinit throws UninitializedPropertyAccessException. A null
     * data leaves the adapter unchanged.
     */
    class AddressListCallback : (ListResult<AddressBean>) -> Unit {
        lateinit var activity: HelpPaiAddressActivity
        override fun invoke(it: ListResult<AddressBean>) {
            it.data?.let {
                activity.setAddressAdapter(object :
                    RecyclerAdapter<AddressBean>(it.list) {
                    override fun getLayoutIdByType(viewType: Int) = R.layout.item_address
                    override fun RecyclerViewHolder.bindData(
                        data: AddressBean,
                        position: Int
                    ) {
                        val tvPlace = getView<TextView>(R.id.tvPlace)
                        val tvAddress = getView<TextView>(R.id.tvAddress)
                        val tvContact = getView<TextView>(R.id.tvContact)
                        tvPlace.text = data.place
                        tvAddress.text = data.address
                        // Name and phone are joined with one space; name "A" and phone "123" show
                        // as "A 123".
                        tvContact.text = "${data.name} ${data.phone}"
                    }
                })
                activity.getAddressAdapter()?.setListener {
                    onItemClick { bean, _, _ ->
                        if (activity.getStartAddress() != null) {
                            activity.goToSendTake(bean)
                        } else {
                            Log.d(
                                "qiaotongtianxia",
                                "HelpPaiAddressActivity onItemClickListener() ${bean.phone}"
                            )
                            var intent = Intent()
                            intent.putExtra("Bean", bean)
                            activity.setResult(1, intent)
                            activity.finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Layout whose views the synthetic imports expose as properties such as etPhone and discernTv.
     */
    override fun getLayoutId() = R.layout.activity_help_pai_address

}
