/*
 * Collects two addresses, a qu side and a shou side, from map search, history lists, text
 * recognition through AddressCompleteViewModel, the device location or intent extras, and keeps
 * each side's coordinates, text and id in string fields. submitAddresses turns those fields into
 * two AddressBean objects and sends them through viewModel.addOrEditAddress. Each of the two
 * replies sets a done flag, and the one that arrives second finishes the screen with result code
 * 400 and both beans. The tvConfirm button takes a separate path: it submits viewModel.address and
 * either returns it with result 1 or, when a PosStart extra was passed, opens
 * HelpSendTakeActivity. expandFoldPanel and collapseFoldPanel switch between the top address area
 * and the receive card.
 */
package com.qualanex.runfish.address.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.TranslateAnimation
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.address.vm.AddressCompleteViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityDetailBean
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.DiscernBean
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.home.ui.HistoryAddressNewActivity
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.publishorder.ui.HelpSendTakeActivity
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapNewActivity
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.SimpleCallback
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_mai_address_complete_new.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

/**
 * Overrides BaseActivity's layout, view setup and observer hooks; all of its state lives in the
 * fields below.
 */
class MaiAddressActivity : BaseActivity() {
    private val className = MaiAddressActivity::class.java.name
    private val viewModel: AddressCompleteViewModel by viewModels()
    private var search: TencentSearch? = null
    private var poiAdapter: RecyclerAdapter<SearchResultObject.SearchResultData>? = null
    /**
     * Both flags are cleared in submitAddresses before the paired request and set by the
     * quLiveData and shouLiveData observers. The screen finishes only once both are true.
     */
    private var quDone = false
    private var shouDone = false

    /**
     * Comes from the PosStart extra. When it is non-null, a saved address goes on to
     * goToHelpSendTake instead of being returned, and initView fetches and shows the activity tip.
     */
    var startAddress: AddressBean? = null
        private set
    var quAddress: AddressBean? = null
        private set
    var shouAddress: AddressBean? = null
        private set
    private var taskType: TaskTypeBean? = null
    /**
     * Chooses which side applyDiscernResult fills. Editing either smart text field or tapping
     * either recognize button sets it.
     */
    private var isQuSmart: Boolean = false
    var addressAdapter: RecyclerAdapter<AddressBean>? = null
    private val searchResults = mutableListOf<SearchResultObject.SearchResultData>()
    /**
     * Only the map search uses these codes; the history lists use the literal codes 3 and 4.
     */
    private val requestCodeQu = 101  // 请求码1
    private val requestCodeShou = 102  // 请求码2
    private var tipsDialog: CustomTipsDialog = CustomTipsDialog()

    /**
     * Per-side state that submitAddresses reads. The ids stay numeric strings because they are
     * parsed with toInt, and "0" marks an address picked from the map that has no saved id.
     */
    private var quLat: String = ""
    private var quLng: String = ""
    private var quId: String = "0"
    private var quAddressText: String = ""
    private var shouLat: String = ""
    private var shouLng: String = ""
    private var shouId: String = "0"
    private var shouAddressText: String = ""

    override fun observeData() {
        //观察地址保存结果
        viewModel.addressLiveData.observeResult(
            onSuccess = {
                it.data?.let { model->
                    if (startAddress != null){
                        //地址发布任务
                        goToHelpSendTake(model)
                    }else{
                        //地址保存
                        val intent = Intent()
                        // The tvConfirm path returns the saved bean under "Bean" with result code
                        // 1, which is different from the 400 used by the paired submit.
                        intent.putExtra("Bean", model)
                        setResult(1,intent)
                        finish()
                    }
                }
            }
        )
        //观察地址保存结果
        viewModel.quLiveData.observeResult(
            onSuccess = {
                it.data?.let { model->
                    quDone = true
                    // The server id is copied into the bean that goes back to the caller.
                    // quAddress is non-null here because submitAddresses assigns it before it
                    // sends the request.
                    quAddress!!.id = model.id
                    quId = model.id.toString()
                    Log.d("qiaotongtianxia","MaiAddressActivity quAddressData = ${model.id}, shouDone = ${shouDone}")
                    // Whichever reply comes second finishes the screen. For example, if the shou
                    // reply arrives first it sets shouDone and does nothing more, and then this qu
                    // reply sees shouDone true and returns both beans with code 400.
                    if (shouDone){
                        //地址保存
                        val intent = Intent()
                        intent.putExtra("qu_bean", quAddress)
                        intent.putExtra("shou_bean", shouAddress)
                        setResult(400,intent)
                        finish()
                    }
                }
            }
        )
        //观察地址保存结果
        viewModel.shouLiveData.observeResult(
            onSuccess = {
                it.data?.let { model->
                    shouDone = true
                    Log.d("qiaotongtianxia","MaiAddressActivity shouAddressData = ${model.id}, quDone = ${quDone}")
                    shouAddress!!.id = model.id
                    shouId = model.id.toString()
                    if (quDone){
                        //地址保存
                        val intent = Intent()
                        intent.putExtra("qu_bean", quAddress)
                        intent.putExtra("shou_bean", shouAddress)
                        setResult(400,intent)
                        finish()
                    }
                }
            }
        )
        //观察地址识别结果
        viewModel.discernLiveData.observeResult(
            onSuccess = {
                it.data?.let { model -> 
                    if (model.city.isNotEmpty()){
                        applyDiscernResult(model)
                    }else{
                        showToast("地址识别失败")
                    }
                }
            }
        )
    }

    /**
     * Applies a recognition result to one side only. The qu branch updates both place labels but
     * leaves etName alone, while the shou branch also puts the recognized name into etName2.
     */
    private fun applyDiscernResult(model: DiscernBean) {
        // isQuSmart follows whichever recognize button was tapped last.
        if (isQuSmart) {
            quLat = model.lat.toString()
            quLng = model.lng.toString()
            tvAddressName.text = model.place
            sendAddressTv.text = model.place
            // The stored text joins the parts with no separators, so province "A", city "B", area
            // "C" and town "D" give "ABCD".
            quAddressText = model.province + model.city + model.area + model.town
        }else{
            shouLat = model.lat.toString()
            shouLng = model.lng.toString()
            tvAddressName2.text = model.place
            shouAddressText = model.province + model.city + model.area + model.town
            etName2.setText(model.name)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_mai_address_complete_new
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")
        StatusBarUtils.initStatusBarStyle(this, false)
        ToolbarUtils.addStatusBarPadding(mainLl)
        // Defaults to 3. Only 1 and 2 cause tvConfirm to set a tag.
        val type = intent.getIntExtra("Type", 3)
        val address = intent.getParcelableExtra<AddressBean>("Bean")
        startAddress = intent.getParcelableExtra("PosStart")
        taskType = intent.getParcelableExtra("Task")
        // A request_code extra of 2 opens the screen with the receive card already expanded.
        val requestCode = intent.getIntExtra("request_code", -1)

        quAddress = intent.getParcelableExtra("qu_bean")
        shouAddress = intent.getParcelableExtra("shou_bean")

        if (requestCode == 2){
            expandFoldPanel()
        }

        // With no shou bean passed in, the shou side starts at the current location from
        // AppUtils2. reverseGeocode then fills shouAddressText asynchronously.
        if (shouAddress == null){
            val location = AppUtils2.getLocation()
            shouLat = location.location.latitude.toString()
            shouLng = location.location.longitude.toString()
            tvAddressName2.text = location.address
            reverseGeocode(LatLng(location.location.latitude, location.location.longitude))
        }

        search = TencentSearch(this)

        toolbar.elevation = 0f
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.setNavigationIcon(R.drawable.close_wihte_icon)
        // The close icon shows the same confirm dialog as the back key. The dialog's onError
        // callback finishes the activity, and onSuccess leaves the screen open.
        toolbar.setNavigationOnClickListener {
            tipsDialog.setTipsContent("温馨提示", "是否取消下单，取消下单后信息将会清除", "放弃发单", "继续发单", object : SimpleCallback{
                override fun onError() {
                    finish()
                }

                override fun onSuccess() {}
            })
            tipsDialog.show(supportFragmentManager, tipsDialog.javaClass.name)
        }

        bindClickListeners(type)

        // A Bean extra fills the qu side and, on first use, puts the view model into edit mode
        // with that address's id.
        fillQuAddress(address)

        setupPoiList()

        // The right bar button opens ActivityDetailActivity, and an activity tip is fetched for
        // the isActivity extra.
        if (startAddress != null) {
            tvBarRight.setOnClickListener {
                val intent = Intent(this@MaiAddressActivity, ActivityDetailActivity::class.java)
                intent.putExtra("isActivity", getIntent().getStringExtra("isActivity"))
                startActivity(intent)
            }
            //请求活动提示
            val liveData = MutableLiveData<BasicResultProvider<*>>()
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val request = RequestLaunch<NetResult<ActivityDetailBean>>()
            request.loadingStatus { ViewLoadingStatus.LOADING_NO }
            request.requestApi {
                netApi.getActivityInfo(intent.getStringExtra("isActivity") ?: "")
            }
            request.onSuccess {
                tipTv.show()
                tipTv.text = "温馨提示: ${data?.tip}"
            }
            // These fallbacks apply only to callbacks that were not set. Here the loading callback
            // was set, so loadingStatus is LOADING_NO.
            val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val provider = constructor.newInstance() as BasicResultProvider<*>
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            // Any exception thrown in the coroutine is caught by the handler, which posts the
            // provider with the error status instead of a result.
            request.onStartCallBack?.invoke()
            lifecycleScope.launch(CoroutineExceptionHandler { _, _ ->
                provider.msgBean.status = errorStatus.viewStatus
                liveData.postValue(provider)
            }) {
                // If no requestApi callback is set, the coroutine returns without posting
                // anything. Otherwise onSuccess shows tipTv, and then the result is posted.
                val result = request.requestApiCallBack?.invoke(this) ?: return@launch
                request.onSuccessCallBack?.invoke(result)
                liveData.postValue(result)
            }
        }

        etAddressSmart.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            Log.d("qiaotongtianxia", "etAddressSmart 获取焦点 = ${hasFocus}")
            if (hasFocus) {
                // The example hint appears only after the field gains focus.
                etAddressSmart.hint = "例如：中关村x号院x号楼，小闪，13800001111"
            }
        }
        etAddressSmart.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content: String = s?.toString() ?: ""
                // The recognize button is enabled only when there is text. Any edit also points
                // isQuSmart at this side, so the field edited last decides where a result lands.
                smartDiscern1Tv.isEnabled = content.isNotEmpty()
                isQuSmart = true
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        etAddressSmart2.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            Log.d("qiaotongtianxia", "etAddressSmart2 获取焦点 = ${hasFocus}")
            if (hasFocus) {
                etAddressSmart2.hint = "例如：中关村x号院x号楼，小闪，13800001111"
            }
        }
        etAddressSmart2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content: String = s?.toString() ?: ""
                smartDiscern2Tv.isEnabled = content.isNotEmpty()
                isQuSmart = false
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Each button sets the side explicitly before the request, so the reply fills the side of
        // the button that was tapped unless a field is edited before the reply arrives.
        smartDiscern1Tv.setOnClickListener {
            isQuSmart = true
            viewModel.recognizeAddress(etAddressSmart.text.toString())
        }
        smartDiscern2Tv.setOnClickListener {
            isQuSmart = false
            viewModel.recognizeAddress(etAddressSmart2.text.toString())
        }

        etHouseNumber.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content: String = s?.toString() ?: ""
                // The enabled state of discernTv and discern2Tv also serves the validators below
                // as a signal for whether to expand or collapse the panel.
                discernTv.isEnabled = content.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        etPhone2.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val content: String = s?.toString() ?: ""
                discern2Tv.isEnabled = content.isNotEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Both buttons end in submitAddresses; each first checks its own side, then the other
        // side.
        discernTv.setOnClickListener {
            validateQuAndSubmit()
        }
        discern2Tv.setOnClickListener {
            validateShouAndSubmit()
        }

        prefillAddresses()
    }

    /**
     * Back does not finish the screen directly; it goes through the same confirm dialog as the
     * close icon.
     */
    override fun onBackPressed() {
        tipsDialog.setTipsContent("温馨提示", "是否取消下单，取消下单后信息将会清除", "放弃发单", "继续发单", object : SimpleCallback{
            override fun onError() {
                finish()
            }

            override fun onSuccess() {}
        })
        tipsDialog.show(supportFragmentManager, tipsDialog.javaClass.name)
    }

    fun prefillAddresses() {
        // Runs 400 ms after posting, so for any side whose bean was passed in, it overwrites what
        // initView, fillQuAddress or the location seed had already set. The setText calls also
        // fire the watchers, which enable discernTv and discern2Tv when the text is not empty.
        Handler().postDelayed({
            quAddress?.let {
                quId = it.id.toString()
                quLat = it.lat
                quLng = it.lng
                tvAddressName.text = it.place
                sendAddressTv.text = it.place
                quAddressText = it.address
                etHouseNumber.setText(it.floor)
                etName.setText(it.name)
                etPhone.setText(it.phone)
            }
            shouAddress?.let {
                shouId = it.id.toString()
                shouLat = it.lat
                shouLng = it.lng
                tvAddressName2.text = it.place
                shouAddressText = it.address
                etHouseNumber2.setText(it.floor)
                etName2.setText(it.name)
                etPhone2.setText(it.phone)
            }
        }, 400)
    }

    private fun reverseGeocode(lng: LatLng) {
        // Creates its own TencentSearch instead of using the search field. Only result.address is
        // kept, as shouAddressText, and the other parts are only logged.
        val search = TencentSearch(this)
        val geo2AddressParam = Geo2AddressParam(lng)
        geo2AddressParam.getPoi(true)
        search.geo2address(geo2AddressParam, object : HttpResponseListener<BaseObject> {
            override fun onSuccess(i: Int, baseObject: BaseObject?) {
                // A null response or a failure leaves the shou state as the location seed set it,
                // with shouAddressText still empty.
                if (null == baseObject) {
                    return
                }
                // The cast assumes that a geo2address reply is always a Geo2AddressResultObject.
                val reGeocoder = baseObject as Geo2AddressResultObject

                // The title of the last POI, or null when there are none; it is used only in the
                // log.
                val poiStr = if (reGeocoder.result.pois.isEmpty()) null else {
                    reGeocoder.result.pois.last().title
                }

                shouAddressText = reGeocoder.result.address

                Log.d(
                    "qiaotongtianxia", "MaiAddressActivity 逆地理编码地址 reGeocoder =  shouAddress = ${shouAddressText} " +
                            "${reGeocoder.result.ad_info.city} , ${reGeocoder.result.ad_info.name}\n" +
                            "${reGeocoder.result.ad_info.nation}\n" +
                            "${reGeocoder.result.ad_info.district}\n" +
                            "${reGeocoder.result.address_component.street}\n" +
                            "${reGeocoder.result.address_reference.street}\n" +
                            "${reGeocoder.result.formatted_addresses.recommend}\n" +
                            "${reGeocoder.result.formatted_addresses.rough}\n" +
                            "${poiStr}\n" +
                            "${reGeocoder.result.pois.lastOrNull()?.category}"
                )
            }

            override fun onFailure(i: Int, s: String, throwable: Throwable?) {
                Log.e("test", "error code:$i, msg:$s")
            }
        })
    }

    private fun validateQuAndSubmit() {
        // The qu side's own check shows a toast. When the shou side is missing, the method returns
        // silently and opens the receive card if it is hidden and discern2Tv is disabled. For
        // example, with a qu place chosen and an empty tvAddressName2 while the card is hidden,
        // the card expands and nothing is submitted.
        if (tvAddressName.text.toString().isEmpty()) {
            showToast("请选择买货地址")
            return
        }
        if (tvAddressName2.text.toString().isEmpty()){
            if (!discern2Tv.isEnabled && receiveCardView.visibility != View.VISIBLE){
                expandFoldPanel()
            }
            return
        }
        if (etPhone2.text.toString().isEmpty()) {
            if (!discern2Tv.isEnabled && receiveCardView.visibility != View.VISIBLE) {
                expandFoldPanel()
            }
            return
        }
        submitAddresses()
    }

    private fun validateShouAndSubmit() {
        // The mirror of validateQuAndSubmit: it shows toasts for the shou side's own gaps. When
        // the qu place is empty, it collapses the panel if the fold card is visible and discernTv
        // is disabled, and it does not submit.
        if (tvAddressName2.text.toString().isEmpty()) {
            showToast("请选择收货地址")
            return
        }
        if (etPhone2.text.toString().isEmpty()) {
            showToast("请输入收货人手机号")
            return
        }
        if (tvAddressName.text.toString().isEmpty()){
            if (!discernTv.isEnabled && bottomFoldCardView.visibility == View.VISIBLE) {
                collapseFoldPanel()
            }
            return
        }
        submitAddresses()
    }

    private fun submitAddresses() {
        Log.d("qiaotongtianxia", "submitAddressData 选择买货地址：${quAddressText} ${quLat},${quLng}")
        Log.d("qiaotongtianxia", "submitAddressData 选择收货地址：${shouAddressText} ${shouLat},${shouLng}")
        // quId and shouId parse cleanly because they only ever hold "0" or the toString of an int
        // id. A map pick gives 0, and a history, prefill or saved reply gives the stored id.
        quAddress = AddressBean(
            address = quAddressText,
            floor = etHouseNumber.text.toString(),
            id = quId.toInt(),
            lat = quLat,
            lng = quLng,
            name = etName.text.toString(),
            phone = etPhone.text.toString(),
            place = tvAddressName.text.toString(),
        )

        shouAddress = AddressBean(
            address = shouAddressText,
            floor = etHouseNumber2.text.toString(),
            id = shouId.toInt(),
            lat = shouLat,
            lng = shouLng,
            name = etName2.text.toString(),
            phone = etPhone2.text.toString(),
            place = tvAddressName2.text.toString(),
        )

        // The flags are cleared before the request so that flags left over from an earlier submit
        // cannot finish the screen after only one new reply.
        quDone = false
        shouDone = false
        viewModel.addOrEditAddress(quAddress!!, shouAddress!!)
    }

    private fun bindClickListeners(type: Int) {
        bottomFoldCardView.setOnClickListener {
            Log.d("qiaotongtianxia", "bottomFoldCardView 点击事件")
            expandFoldPanel()
        }
        topFoldLl.setOnClickListener {
            collapseFoldPanel()
        }
        llAddressOpt.setOnClickListener {
            // The map search answers with result code 400 and a PoiBean, and onActivityResult
            // applies it to the side that matches the request code.
            startActivityForResult(Intent(this, SearchAddressByMapNewActivity::class.java).putExtra(
                "from",""
            ), requestCodeQu)
        }
        llAddressOpt2.setOnClickListener {
            startActivityForResult(Intent(this, SearchAddressByMapNewActivity::class.java).putExtra(
                "from",""
            ), requestCodeShou)
        }
        rgGender.setOnCheckedChangeListener { _, checkedId ->
            if (checkedId == R.id.rbWoman) {
                // rbWoman maps to 0 and anything else to 1, the same mapping fillQuAddress uses to
                // check the radio buttons.
                viewModel.address.sex = 0
            } else {
                viewModel.address.sex = 1
            }
        }

        tvConfirm.setOnClickListener {
            // This path copies the qu-side fields into viewModel.address and calls submit; the
            // reply arrives through addressLiveData. The phone is required only while llPhone is
            // visible.
            viewModel.address.phone = etPhone.text.toString().trim()
            if (llPhone.visibility == View.VISIBLE) {
                if (etPhone.text.toString().trim().isEmpty()) {
                    showToast("请输入联系电话")
                    return@setOnClickListener
                }
            }
            viewModel.address.name = etName.text.toString().trim()
            viewModel.address.floor = etHouseNumber.text.toString().trim()
            // Type 3, the default, keeps whatever tag the address already has.
            if (type == 1) viewModel.address.tag = "家"
            if (type == 2) viewModel.address.tag = "公司"
            viewModel.submit()
        }

        historyAddress1Tv.setOnClickListener {
            val intent = Intent(this, HistoryAddressNewActivity::class.java)
            // The history list answers with result code 600 and an AddressBean, and
            // onActivityResult fills the qu side for code 3 or the shou side for code 4.
            startActivityForResult(intent, 3)
        }

        historyAddress2Tv.setOnClickListener {
            val intent = Intent(this, HistoryAddressNewActivity::class.java)
            startActivityForResult(intent, 4)
        }
    }

    // 收起收货卡片，显示顶部地址区域
    private fun collapseFoldPanel() {
        // In the collapsed state the fold card is clickable, so tapping it expands, and topFoldLl
        // is not. expandFoldPanel reverses both flags. Visibility changes take effect at once, and
        // the animations play over them.
        bottomFoldCardView.isEnabled = true
        topFoldLl.isEnabled = false
        val animShow1 = AlphaAnimation(1f, 0f)
        animShow1.duration = 400
        topFoldLl.startAnimation(animShow1)
        topFoldLl.visibility = View.GONE
        topAddressLl.visibility = View.VISIBLE

        // The top address area drops in from 20 px above while it fades in over 400 ms.
        val translateAnimation = TranslateAnimation(0f, 0f, -20f, 0f)
        val alphaAnimation = AlphaAnimation(0f, 1f)
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(translateAnimation)
        animationSet.addAnimation(alphaAnimation)
        animationSet.duration = 400
        topAddressLl.startAnimation(animationSet)

        historyAddress1Tv.visibility = View.VISIBLE
        val alphaAnimation2 = AlphaAnimation(0f, 1f)
        val animationSet2 = AnimationSet(true)
        animationSet2.addAnimation(alphaAnimation2)
        animationSet2.duration = 400
        historyAddress1Tv.startAnimation(animationSet2)

        receiveCardView.visibility = View.GONE
        // The receive card slides 1000 px down and fades from 1 to 0.8 over 250 ms, even though it
        // is already GONE.
        val translateAnimation2 = TranslateAnimation(0f, 0f, 0f, 1000f)
        val alphaAnimation3 = AlphaAnimation(1f, 0.8f)
        val animationSet3 = AnimationSet(true)
        animationSet3.addAnimation(translateAnimation2)
        animationSet3.addAnimation(alphaAnimation3)
        animationSet3.duration = 250
        receiveCardView.startAnimation(animationSet3)
    }

    // 隐藏顶部地址区域，展开收货卡片
    private fun expandFoldPanel() {
        // In the expanded state only topFoldLl takes taps, which collapses the panel again.
        bottomFoldCardView.isEnabled = false
        topFoldLl.isEnabled = true
        topFoldLl.visibility = View.VISIBLE
        val animShow1 = AlphaAnimation(0f, 1f)
        animShow1.duration = 400
        topFoldLl.startAnimation(animShow1)

        // The top area's exit uses the custom1_animation resource, attached and started
        // immediately before the view is hidden.
        val tmpAnim = AnimationUtils.loadAnimation(this, R.anim.custom1_animation)
        topAddressLl.animation = tmpAnim
        tmpAnim.startNow()

        topAddressLl.visibility = View.GONE
        val alphaAnimation2 = AlphaAnimation(1f, 0f)
        val animationSet2 = AnimationSet(true)
        animationSet2.addAnimation(alphaAnimation2)
        animationSet2.duration = 400
        historyAddress1Tv.startAnimation(animationSet2)
        historyAddress1Tv.visibility = View.GONE


        // The receive card slides up from 1000 px below while it fades in over 250 ms.
        val translateAnimation2 = TranslateAnimation(0f, 0f, 1000f, 0f)
        val alphaAnimation3 = AlphaAnimation(0f, 1f)
        val animationSet3 = AnimationSet(true)
        animationSet3.addAnimation(translateAnimation2)
        animationSet3.addAnimation(alphaAnimation3)
        animationSet3.duration = 250
        receiveCardView.startAnimation(animationSet3)
        receiveCardView.visibility = View.VISIBLE
    }

    // 接收地址选择结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A map pick sets the side's id to "0", so submitAddresses treats it as a new address. A
        // history pick keeps the stored id by going through fillQuAddress or fillShouAddress.
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("qiaotongtianxia","onActivityResult 搜索地址返回 requestCode = ${requestCode}, resultCode = ${resultCode}")
        if (requestCode == requestCodeQu  && resultCode == 400) {
            // A 400 result is assumed to always carry a PoiBean under "Bean".
            val poiResult = data?.getParcelableExtra<PoiBean>("Bean")!!
            tvAddressName.text = poiResult.title
            sendAddressTv.text = poiResult.title
            // Only a qu pick enables its button here; discern2Tv stays tied to etPhone2 having
            // text.
            discernTv.isEnabled = true
            quId = "0"
            quAddressText = poiResult.address
            quLat = poiResult.latLng.latitude.toString()
            quLng = poiResult.latLng.longitude.toString()
            Log.d("qiaotongtianxia","onActivityResult 选择买货地址：${quAddressText} ${quLat},${quLng}")
        } else if (requestCode == requestCodeShou&& resultCode == 400) {
            val poiResult = data?.getParcelableExtra<PoiBean>("Bean")!!
            tvAddressName2.text = poiResult.title
            shouId = "0"
            shouAddressText = poiResult.address
            shouLat = poiResult.latLng.latitude.toString()
            shouLng = poiResult.latLng.longitude.toString()
            Log.d("qiaotongtianxia","onActivityResult 选择收货地址：${shouAddressText} ${shouLat},${shouLng}")
        }

        // This is a separate check from the one above, but it matches only codes 3 and 4, so at
        // most one branch in the method acts.
        if (requestCode == 3 && resultCode == 600) {
            val address = data?.getParcelableExtra<AddressBean>("Bean")
            fillQuAddress(address)
        } else if (requestCode == 4 && resultCode == 600) {
            val address = data?.getParcelableExtra<AddressBean>("Bean")
            fillShouAddress(address)
        }
    }

    private fun fillQuAddress(address: AddressBean?) {
        // A null address is ignored. Otherwise it fills both viewModel.address and the qu-side
        // fields, so the tvConfirm path and submitAddresses both see it.
        address?.let {
            // addressId keeps the id of the first address loaded. Later fills replace
            // viewModel.address but not the id.
            if (!viewModel.editMode) {
                viewModel.addressId = it.id
                viewModel.editMode = true
            }
            viewModel.address = it
            etName.text = Editable.Factory.getInstance().newEditable(it.name)
            etPhone.text = Editable.Factory.getInstance().newEditable(it.phone)
            etHouseNumber.text = Editable.Factory.getInstance().newEditable(it.floor)
            tvAddressName.text = it.place
            sendAddressTv.text = it.place
            discernTv.isEnabled = true
            sendAddressTv.text = it.place
            tvAddressDetail.text = it.address
            // Sex 1 checks rbMan and 0 checks rbWoman; any other value unchecks both. Checking a
            // button fires rgGender, which writes the same value back.
            rbMan.isChecked = (it.sex == 1)
            rbWoman.isChecked = (it.sex == 0)

            quId = it.id.toString()
            quAddressText = it.address
            quLat = it.lat
            quLng = it.lng
            Log.d("qiaotongtianxia","onActivityResult 选择历史买货地址：${quAddressText} ${quLat},${quLng}")
        }
    }
    
    private fun fillShouAddress(address: AddressBean?) {
        // Unlike fillQuAddress, this leaves viewModel.address and edit mode untouched and fills
        // only the shou fields.
        address?.let {
            //to收货地址填充
            etName2.text = Editable.Factory.getInstance().newEditable(it.name)
            etPhone2.text = Editable.Factory.getInstance().newEditable(it.phone)
            etHouseNumber2.text = Editable.Factory.getInstance().newEditable(it.floor)
            tvAddressName2.text = it.place
            tvAddressDetail2.text = it.address

            shouId = it.id.toString()
            shouAddressText = it.address
            shouLat = it.lat
            shouLng = it.lng
            Log.d("qiaotongtianxia","onActivityResult 选择历史收货地址：${shouAddressText} ${shouLat},${shouLng}")
        }
    }

    fun goToHelpSendTake(end: AddressBean) {
        // Forwards the saved address as PosEnd, with the PosStart and Task extras this screen was
        // opened with, then finishes. It is reached only when startAddress is non-null, and
        // taskType must also have been passed in.
        val intent = Intent(this@MaiAddressActivity, HelpSendTakeActivity::class.java)
        intent.putExtra("Type", 1)
        intent.putExtra("PosStart", startAddress!!)
        intent.putExtra("PosEnd", end)
        intent.putExtra("Task", taskType!!)
        intent.putExtra("isActivity", getIntent().getStringExtra("isActivity"))
        startActivity(intent)
        finish()
    }

    private fun setupPoiList() {
        // The adapter is bound to searchResults. The list starts empty, and this class never adds
        // to it.
        poiAdapter = object : RecyclerAdapter<SearchResultObject.SearchResultData>(searchResults) {
            override fun getLayoutIdByType(viewType: Int): Int = R.layout.search_poiaddress_list_item2
            override fun RecyclerViewHolder.bindData(item: SearchResultObject.SearchResultData, position: Int) {
                setText(R.id.poiname, item.title)
                setText(R.id.address, item.address)
            }
        }

        poiAdapter?.setListener { }
        rvPoiList.adapter = poiAdapter

        // Tapping the POI area only hides it.
        llAddressPoi.setOnClickListener {
            llAddressPoi.visibility = View.GONE
        }
    }
}
