/*
 * Collects a merchant's shop application (name, ID number, map-picked address, category, contact
 * details and three uploaded images), checks it and passes everything as extras to
 * ShopContractActivity. Tapping an image stores a type in VMApplyMerchants and asks for permission
 * request 10001; once granted, a single-image cropping picker opens, its path goes to
 * UploadViewModel, and observeData files the returned url under the current type. Categories are
 * fetched once into categories and reported back through cateListener when picked in a dialog.
 * Submitting asks for permission request 10002, whose grant runs postData.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.vm.UploadViewModel
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.PoiBean
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.home.vm.VMApplyMerchants
import com.qualanex.runfish.publishorder.ui.SearchAddressByMapNewActivity
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.android.synthetic.main.activity_apply_merchants_new.*
import pub.devrel.easypermissions.AfterPermissionGranted

/**
 * 商户开店认证
 */
class ApplyMerchantsNewActivity : BaseActivity() {
    /**
     * Built in initView and passed to the category dialog, which calls it to set selectedCate and
     * the label text.
     */
    private var cateListener: CateSelectListener? = null
    var selectedCate: ShopCateBean? = null
    private var poi: PoiBean? = null
    private val uploadViewModel: UploadViewModel by viewModels()
    private val applyViewModel: VMApplyMerchants by viewModels()
    /**
     * Cache shared by the dialog and loadCategoriesThen; when filled, index 0 is always the
     * synthetic all-categories entry with an empty id.
     */
    val categories: MutableList<ShopCateBean> = mutableListOf()
    fun requestCameraPermissions() {
        requestPermission(10001,
            listOf(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE))
    }

    /**
     * Runs block only after categories is ready: immediately when cached, otherwise inside the
     * success callback. On a failed request block never runs, so tapping the category field does
     * nothing until a fetch succeeds.
     */
    fun loadCategoriesThen(block: () -> Unit) {
        if (this.categories.isEmpty()) {
            request<NetResult<MutableList<ShopCateBean>>> {
                loadingStatus { ViewLoadingStatus.LOADING_NO }
                errorStatus { ViewErrorStatus.ERROR_NO }
                requestApi { netApi.getStoreCate() }
                onSuccess {
                    this@ApplyMerchantsNewActivity.categories.clear()
                    // If the response carries no data, the list stays empty and block still runs,
                    // so the next call fetches again.
                    data?.let { itData ->
                        this@ApplyMerchantsNewActivity.categories.add(ShopCateBean("",
                            "全部分类"))
                        this@ApplyMerchantsNewActivity.categories.addAll(itData)
                    }
                    block()
                }
            }
        } else {
            block()
        }
    }

    // 权限通过后选择一张图片
    @AfterPermissionGranted(10001)
    private fun hasPermission() {
        // Reached through request code 10001 once the camera and storage permissions are held; the
        // picked path arrives in onImagesSelected.
        imagePicker()
            .setCropEnabled(true)
            .setMaxSelectCount(1)
            .setCompressEnabled(true)
            .openPicker()
    }

    /**
     * Runs after storage permission request 10002 from the submit button. Each check returns at
     * the first missing field with one toast, in screen order: shop name, ID number, address,
     * category, name, phone, license, ID front, ID back.
     */
    @AfterPermissionGranted(10002)
    private fun postData() {
        val params = mutableMapOf<String, Any>()
        if (etShopName.text.isEmpty()) {
            showToast("请输入店铺名称")
            return
        } else {
            params["store_name"] = etShopName.text.toString()
        }
        if (etIDNumber.text.isEmpty()) {
            showToast("请输入商家身份证号码")
            return
        } else {
            params["user_card"] = etIDNumber.text.toString()
        }
        poi?.let {
            params["lng"] = it.latLng.longitude.toString()
            params["lat"] = it.latLng.latitude.toString()
            // Address and title are joined with no separator, e.g. "12 River Rd" and "Mall" become
            // "12 River RdMall"; the same string is shown in addressTv and sent as store_address.
            params["address"] = "${it.address}${it.title}"
        } ?: let {
            showToast("请选择店铺地址")
            return
        }
        selectedCate?.let {
            params["store_category_id"] = it.id
        } ?: let {
            showToast("请选择分类")
            return
        }
        if (etName.text.isEmpty()) {
            showToast("请输入商家姓名")
            return
        } else {
            params["user_name"] = etName.text.toString()
        }
        if (etContact.text.isEmpty()) {
            showToast("请输入商家电话")
            return
        } else {
            params["user_phone"] = etContact.text.toString()
        }

        // These three urls are empty until an upload for that type returns in observeData.
        val licenseUrl = applyViewModel.license
        if (licenseUrl.isEmpty()) {
            showToast("请上传营业执照")
            return
        } else {
            params["business_license_image"] = licenseUrl
        }

        val idFront = applyViewModel.idFront
        if (idFront.isEmpty()) {
            showToast("请上传身份证正面")
            return
        } else {
            params["card_front_image"] = idFront
        }
        val idBack = applyViewModel.idBack
        if (idBack.isEmpty()) {
            showToast("请上传身份证反面")
            return
        } else {
            params["card_behind_image"] = idBack
        }
        //没问题就跳转显示合同
        Intent(this, ShopContractActivity::class.java).apply {
            putExtra("store_name", etShopName.text.toString())
            putExtra("user_card", etIDNumber.text.toString())
            poi?.let {
                putExtra("store_lng", it.latLng.longitude.toString())
                putExtra("store_lat", it.latLng.latitude.toString())
                putExtra("store_address", "${it.address}${it.title}")
            }
            // The category check above returned early if none was chosen, so selectedCate is
            // non-null here.
            putExtra("store_category_id", selectedCate!!.id)
            putExtra("user_name", etName.text.toString())
            putExtra("user_phone", etContact.text.toString())
            putExtra("business_license_image", licenseUrl)
            putExtra("card_front_image", idFront)
            putExtra("card_behind_image", idBack)
        }.let {
            startActivity(it)
        }
        // The form closes once the contract screen starts, so going back from the contract does
        // not return here.
        finish()
    }

    override fun getLayoutId(): Int = R.layout.activity_apply_merchants_new

    override fun observeData() {
        // Fires once per finished upload; a result with null data leaves every slot and image
        // unchanged.
        uploadViewModel.uploadLiveData.observeResult(
            {
                val data = it.data
                if (data != null) {
                    // uploadType is set by the image tapped before the permission request.
                    // Whichever type is current when the upload returns decides the slot it fills,
                    // so tapping another image mid-upload redirects the result.
                    if (applyViewModel.uploadType == VMApplyMerchants.TYPE_ID_FRONT) {
                        applyViewModel.idFront = data.url
                        ivIDFront.loadRoundImage("https://images.example/" + data.url, radius = 4)
                    } else if (applyViewModel.uploadType == VMApplyMerchants.TYPE_ID_BACK) {
                        applyViewModel.idBack = data.url
                        ivIDBack.loadRoundImage("https://images.example/" + data.url, radius = 4)
                    } else if (applyViewModel.uploadType == VMApplyMerchants.TYPE_LICENSE) {
                        applyViewModel.license = data.url
                        ivLicense.loadRoundImage("https://images.example/" + data.url, radius = 4)
                    }
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 页面加载时就获取到分类数据
        loadCategoriesThen { }
        Log.e("Pty_Activity", "activity enter ==> ${javaClass.name}")

        toolbar.setNavigationOnClickListener {
            finish()
        }
        tvBarTitle.text = "商户注册"

        tvBarRight.show()

        cateListener = object : CateSelectListener {
            override fun onCateSelected(cate: ShopCateBean) {
                selectedCate = cate
                choseCateTv.text = selectedCate!!.title
            }
        }

        // All three image views share one flow and differ only in the type they record before
        // asking for permissions.
        ivIDFront.setOnClickListener {
            applyViewModel.uploadType = VMApplyMerchants.TYPE_ID_FRONT
            requestCameraPermissions()
        }
        ivIDBack.setOnClickListener {
            applyViewModel.uploadType = VMApplyMerchants.TYPE_ID_BACK
            requestCameraPermissions()
        }
        ivLicense.setOnClickListener {
            applyViewModel.uploadType = VMApplyMerchants.TYPE_LICENSE
            requestCameraPermissions()
        }
        //地址选择
        addressTv.setOnClickListener {
            // Request code 0x01 is not checked in onActivityResult; only the result code decides
            // the branch.
            startActivityForResult(Intent(this@ApplyMerchantsNewActivity,
                SearchAddressByMapNewActivity::class.java)
                .putExtra("from", "store_apply"), 0x01)
        }
        btnSubmit.setOnClickListener {
            //申请开店
            requestPermission(10002, listOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE))
        }
        choseCateTv.setOnClickListener {
            loadCategoriesThen {
                // 加载分类对话框
                with(SelectCategoryDialogFragment()) {
                    // The cast relies on mutableListOf giving a java.util.ArrayList on the JVM.
                    setData(categories as ArrayList<ShopCateBean>, cateListener as CateSelectListener)
                    show(supportFragmentManager, "")
                }
            }
        }
    }

    override fun onImagesSelected(photos: List<String>, tag: String?) {
        super.onImagesSelected(photos, tag)
        // setMaxSelectCount(1) yields one path. An empty list would throw here.
        val firstPath = photos[0]
        uploadViewModel.upload(firstPath)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 0x190 with a PoiBean under "Bean" sets poi, which postData requires; a
        // missing bean leaves the earlier choice in place.
        if (resultCode == 0x190) {
            data?.let {
                val bean = data.getParcelableExtra<PoiBean>("Bean")
                bean?.let {
                    this.poi = it
                    this.addressTv.text = "${it.address}${it.title}"
                }
            }
        }
        // A result code of 0x1f4 closes this screen as well.
        if (resultCode == 0x1f4) {
            this@ApplyMerchantsNewActivity.finish()
        }
    }

    /**
     * Callback from SelectCategoryDialogFragment; the activity keeps one instance in cateListener.
     */
    interface CateSelectListener {
        fun onCateSelected(cate: ShopCateBean)
    }
}
