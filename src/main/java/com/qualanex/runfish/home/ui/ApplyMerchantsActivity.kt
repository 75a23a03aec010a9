/*
 * Collects a merchant sign-up form, uploads its images and submits it through netApi. Tapping one
 * of the three image views records an upload slot in VMApplyMerchants, asks for photo permissions
 * and opens the picker. The chosen file goes to UploadViewModel, and observeData stores the
 * returned url in that slot. Categories are fetched once into shopCateList and shown in a cached
 * FilterAttachPopView, and the address comes back from SearchAddressByMapActivity as a PoiBean.
 * The submit button requests storage permissions, after which postData checks every field, uploads
 * the drawn signature and sends the form. Each network call builds a RequestLaunch by hand, runs
 * it in lifecycleScope and reports loading, error and result states through a new LiveData passed
 * to observeLiveData.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.lxj.xpopup.XPopup
import com.qualanex.runfish.App
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.common.vm.UploadViewModel
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.bean.StoreApplyBean
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.home.vm.VMApplyMerchants
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapActivity
import com.qualanex.runfish.shop.FilterAttachPopView
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.file.getMultipartBody
import com.solrebex.toolslibrary.utils.MediaStoreUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.PathUtils
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast
import java.io.File
import kotlinx.android.synthetic.main.activity_apply_merchants.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AfterPermissionGranted

class ApplyMerchantsActivity : BaseActivity() {


    /**
     * Created on the first category tap and kept, so later taps reopen the same popup with the
     * list it was built from.
     */
    private var filterAttachPopView: FilterAttachPopView? = null
    fun getFilterPopView() = filterAttachPopView

    fun setFilterPopView(filterPopView: FilterAttachPopView?) {
        filterAttachPopView = filterPopView
    }

    /**
     * The category picked in the popup. postData reads its id, and the leading entry with an empty
     * id counts as no choice.
     */
    private var shopCate: ShopCateBean? = null

    fun setShopCate(shopCate: ShopCateBean?) {
        this.shopCate = shopCate
    }

    fun getShopCate(): ShopCateBean? {
        return shopCate
    }

    private val vmApplyMerchants by viewModels<VMApplyMerchants>()
    /**
     * Set only from the map picker result. postData refuses to submit while it is null.
     */
    private var poiBean: PoiBean? = null
    private val uploadViewModel by viewModels<UploadViewModel>()
    /**
     * Filled by ensureCategoriesLoaded and never fetched again once it has entries. Index 0 is a
     * synthetic entry added ahead of the server list.
     */
    private val shopCateList = mutableListOf<ShopCateBean>()
    fun getCateList() = shopCateList

    /**
     * Runs onLoaded at once if categories are cached, otherwise only after a fetch that succeeds.
     * On failure onLoaded is not called and the list stays empty, so the next call fetches again.
     * Two calls made before the first reply each start their own request.
     */
    fun ensureCategoriesLoaded(onLoaded: () -> Unit) {
        if (shopCateList.isEmpty()) {
            val liveData = MutableLiveData<BasicResultProvider<*>>()
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val requestLaunch = RequestLaunch<NetResult<MutableList<ShopCateBean>>>()
            // Both are set to the no-op values, so this fetch shows no loading dialog and no error
            // message. A failure is only logged.
            requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestLaunch.errorStatus { ViewErrorStatus.ERROR_NO }
            requestLaunch.requestApi {
                netApi.getStoreCate()
            }
            requestLaunch.onSuccess {
                // Cleared first so a repeated success does not append twice. If data is null the
                // list stays empty, but onLoaded still runs.
                shopCateList.clear()
                data?.let {
                    // Example: a server list of three categories yields four entries, the first
                    // with id "", which postData rejects.
                    shopCateList.add(ShopCateBean("", "全部分类"))
                    shopCateList += it
                }
                onLoaded()
            }
            // Unset callbacks fall back to a toast on error, a loading dialog and the default
            // message. Here both status callbacks are set above, so only the message default
            // applies.
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // placeholder result that carries the loading and error state
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            // Built by reflection through NetResult's no-argument constructor. It carries the
            // status that observers see for loading and failure, while success posts the real
            // result instead.
            val provider = constructor.newInstance() as BasicResultProvider<*>
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            // Any throw inside the block, including the two ServerExceptions below, lands in this
            // handler. It turns the throw into an error bean with the chosen status, runs the
            // error callback and posts the placeholder.
            lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                val bean = e.toErrorBean()
                bean.status = errorStatus.viewStatus
                provider.msgBean = bean
                LogUtils.d("exceotion", e.message ?: bean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(e, bean)
                liveData.value = provider
            }) {
                // A null result, when no requestApi was set, is treated as a failure with a fixed
                // code.
                val result = requestLaunch.requestCallBack?.invoke(this)
                    ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
                // A reply whose code is not among the configured success codes is thrown as a
                // ServerException carrying the server's own code and message.
                if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                provider.msgBean.status = ViewStatus.SUCCESS
                // Posted before the success callback runs, so observers see the result first.
                // onComplete runs only on this path, not after an error.
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        } else {
            onLoaded()
        }
    }


    override fun getLayoutId() = R.layout.activity_apply_merchants


    override fun observeData() {
        // The upload result is routed by the slot held in uploadType when the reply arrives, so
        // the url goes to whichever image was tapped last. A null data leaves every slot
        // unchanged.
        uploadViewModel.uploadLiveData.observeResult {
            val data = it.data
            if (data != null) {
                when (vmApplyMerchants.uploadType) {
                    VMApplyMerchants.TYPE_ID_FRONT -> {
                        vmApplyMerchants.idFront = data.url
                        ivIDFront.loadRoundImage("https://image-host.example/" + data.url, radius = 4)
                    }
                    VMApplyMerchants.TYPE_ID_BACK -> {
                        vmApplyMerchants.idBack = data.url
                        ivIDBack.loadRoundImage("https://image-host.example/" + data.url, radius = 4)
                    }
                    VMApplyMerchants.TYPE_LICENSE -> {
                        vmApplyMerchants.license = data.url
                        ivLicense.loadRoundImage("https://image-host.example/" + data.url, radius = 4)
                    }
                }
            }
        }
    }

    /**
     * EasyPermissions calls this again once all permissions asked for under request code 10001 are
     * granted. It opens the picker for one cropped, compressed image.
     */
    @AfterPermissionGranted(10001)
    private fun hasPermission() {
        imagePicker()
            .setCropEnabled(true)
            .setCompressEnabled(true)
            .setMaxSelectCount(1)
            .openPicker()
    }

    /**
     * Called through EasyPermissions after the storage permissions asked for with request code
     * 10002 are granted, since the signature is written to a file.
     */
    @AfterPermissionGranted(10002)
    private fun postData() {

        val map = mutableMapOf<String, String?>()
        // Fields are checked in form order. The first gap shows its toast and returns, so nothing
        // is sent until every check passes.
        when {
            etShopName.text.toString().isEmpty() -> {
                showToast("请输入店铺名称")
                return
            }
            else -> map["store_name"] = etShopName.text.toString()
        }

        when {
            // isNullOrEmpty covers both no selection and the leading synthetic entry, whose id is
            // empty.
            shopCate?.id.isNullOrEmpty() -> {
                showToast("请输入分类id")
                return
            }
            else -> map["store_category_id"] = shopCate!!.id
        }

        when {
            etName.text.toString().isEmpty() -> {
                showToast("请输入商家姓名")
                return
            }
            else -> map["user_name"] = etName.text.toString()
        }

        when {
            etContact.text.toString().isEmpty() -> {
                showToast("请输入商家电话")
                return
            }
            else -> map["user_phone"] = etContact.text.toString()
        }

        when {
            etIDNumber.text.toString().isEmpty() -> {
                showToast("请输入商家身份证号码")
                return
            }
            else -> map["user_card"] = etIDNumber.text.toString()
        }

        when {
            poiBean == null -> {
                showToast("请选择店铺地址")
                return
            }
            else -> {
                map["lng"] = poiBean!!.latLng.longitude.toString()
                map["lat"] = poiBean!!.latLng.latitude.toString()
                // Sent as one string, address followed by title with no separator, matching the
                // text shown in etAddress.
                map["address"] = poiBean!!.address + poiBean!!.title
            }
        }


        when {
            // The signature is only checked here. It is saved and uploaded inside the request
            // below.
            signView.isEmpty -> {
                showToast("请签名!")
                return
            }
        }

        when {
            // These three urls start empty and are filled by observeData after each image upload.
            vmApplyMerchants.idFront.isEmpty() -> {
                showToast("请上传身份证正面")
                return
            }
            else -> {
                map["card_front_image"] = vmApplyMerchants.idFront
            }
        }

        when {
            vmApplyMerchants.idBack.isEmpty() -> {
                showToast("请上传身份证反面")
                return
            }
            else -> {
                map["card_behind_image"] = vmApplyMerchants.idBack
            }
        }

        when {
            vmApplyMerchants.license.isEmpty() -> {
                showToast("请上传营业执照")
                return
            }
            else -> {
                map["business_license_image"] = vmApplyMerchants.license
            }
        }

        val liveData = MutableLiveData<BasicResultProvider<*>>()
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<Any?>>()
        // Runs inside the launched coroutine, so the file write, the signature upload and the form
        // post happen in order as one request. Any throw goes to the shared handler and skips
        // enterStore.
        requestLaunch.requestApi {
            // Runs before the file under PathUtils.IMAGE_PATH is written.
            App.instance.initFileDir()
            val bitmap = signView.signatureBitmap
            // The name carries the current time in milliseconds, so each submit writes a new file.
            val file = File(PathUtils.IMAGE_PATH + String.format("Signature_%d.png", System.currentTimeMillis()))
            MediaStoreUtils.saveBitmap(bitmap, file, Bitmap.CompressFormat.PNG)
            // the signature image is uploaded first, its url goes along with the form
            val uploadResult = netApi.uploadFile(getMultipartBody(file.absolutePath))
            // A missing url stops the submit.
            val signatureUrl = uploadResult.data?.url
            if (signatureUrl.isNullOrEmpty()) {
                throw NetExceptionHandle.ServerException(uploadResult.code, uploadResult.msg)
            }
            // The map is built afresh on every postData call, so a retry after a failed upload
            // starts with no stale signature url.
            map["signature_image"] = signatureUrl
            netApi.enterStore(map)
        }
        // Closes the screen only when the form post succeeds. A failed signature upload or post
        // leaves the form as it is for another try.
        requestLaunch.onSuccess {
            showToast("提交成功")
            finish()
        }
        // No status callbacks are set for the submit, so it shows the loading dialog with the
        // default message and reports failures as a toast.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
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
     * Only the first path is uploaded, matching the picker's limit of one image. The slot it fills
     * depends on uploadType when the reply arrives.
     */
    override fun onImagesSelected(list: List<String>, tag: String?) {
        super.onImagesSelected(list, tag)
        uploadViewModel.upload(list[0])
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Prefetches categories with an empty callback, so the first tap on choseCateTv usually
        // finds the list ready.
        ensureCategoriesLoaded { }

        toolbar.setNavigationOnClickListener { finish() }

        tvBarTitle.text = "申请入驻"

        tvBarRight.show()
        tvBarRight.text = "入驻说明"
        tvBarRight.setOnClickListener {
            startActivity(Intent(this, ArticleActivity::class.java).apply {
                putExtra("ArticleName","store_in_instructions")
            })
        }

        // Fetches the contract text and opens it in ArticleActivity.
        dealTv.setOnClickListener(DealClickListener())

        // Each image view records its slot before asking for permissions, and observeData reads
        // that slot later.
        ivIDFront.setOnClickListener {
            vmApplyMerchants.uploadType = VMApplyMerchants.TYPE_ID_FRONT
            requestPhotoPermission()
        }

        ivIDBack.setOnClickListener {
            vmApplyMerchants.uploadType = VMApplyMerchants.TYPE_ID_BACK
            requestPhotoPermission()
        }

        ivLicense.setOnClickListener {
            vmApplyMerchants.uploadType = VMApplyMerchants.TYPE_LICENSE
            requestPhotoPermission()
        }

        etAddress.setOnClickListener {
            // The reply is handled in onActivityResult, which matches on the result code rather
            // than this request code 1.
            startActivityForResult(Intent(this,SearchAddressByMapActivity::class.java),1)
        }

        // postData runs from the AfterPermissionGranted hook for 10002, not directly from this
        // click.
        btnSubmit.setOnClickListener {
            requestPermission(
                10002, arrayListOf(
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE
                )
            )
        }

        choseCateTv.setOnClickListener {
            ensureCategoriesLoaded {
                if (getFilterPopView() == null) {
                    // The popup is built once against getCateList(), the same list object, with
                    // index 0 marked at start. It is stored for reuse.
                    setFilterPopView(XPopup.Builder(this).atView(choseCateTv)
                        .asCustom(
                            FilterAttachPopView(
                                this, getCateList(), 0
                            ).setItemClickListener(object : FilterAttachPopView.ItemClickListener {
                                override fun onItemSelected(type: Int, position: Int) {
                                    // Picking index 0 stores the synthetic entry, which postData
                                    // treats as no category.
                                    shopCate = getCateList()[position]
                                    choseCateTv.text = shopCate!!.title
                                }
                            })).show() as FilterAttachPopView)
                } else {
                    getFilterPopView()?.show()
                }
            }
        }
    }

    fun requestPhotoPermission() {
        val perms = arrayListOf(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        requestPermission(10001, perms)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 400 is acted on, whichever request produced it. Other codes and a
        // missing Bean extra leave poiBean unchanged.
        when (resultCode) {
            400 -> {
                data?.let {
                    val bean = data.getParcelableExtra<PoiBean>("Bean")
                    bean?.let {
                        poiBean = it
                        etAddress.text = it.address + it.title
                    }
                }
            }
        }
    }

    /**
     * Runs the same hand-built request flow for the store application contract, with default
     * statuses: a loading dialog and a toast on error.
     */
    inner class DealClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            val liveData = MutableLiveData<BasicResultProvider<*>>()
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val requestLaunch = RequestLaunch<NetResult<StoreApplyBean>>()
            requestLaunch.requestApi { netApi.applyStore() }
            requestLaunch.onSuccess {
                startActivity(Intent(this@ApplyMerchantsActivity, ArticleActivity::class.java).apply {
                    putExtra("ArticleName","商户申请入驻合同")
                    // The contract text comes from the reply's store_in_contract and is null when
                    // data is null.
                    putExtra("content",this@onSuccess.data?.store_in_contract)
                })
            }
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            val provider = constructor.newInstance() as BasicResultProvider<*>
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                val bean = e.toErrorBean()
                bean.status = errorStatus.viewStatus
                provider.msgBean = bean
                LogUtils.d("exceotion", e.message ?: bean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(e, bean)
                liveData.value = provider
            }) {
                val result = requestLaunch.requestCallBack?.invoke(this)
                    ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
                if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                provider.msgBean.status = ViewStatus.SUCCESS
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        }

    }

}
