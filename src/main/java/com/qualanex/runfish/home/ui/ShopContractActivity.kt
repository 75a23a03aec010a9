/*
 * Shows a merchant contract fetched from the server in a WebView, collects the applicant's
 * signature and submits the shop application. The signature comes either from
 * SignContractActivity, which returns a file path into signPath, or from the on-page SignaturePad,
 * which is saved to a PNG once storage permission is granted. signPath is the shared state: when
 * it is empty, a pad signature still has to be saved; otherwise submitContract can upload the file
 * directly. Both network calls follow one pattern: a RequestLaunch holds callbacks, a reflectively
 * built NetResult carries loading and error status to observeLiveData, and a lifecycleScope
 * coroutine runs the request and checks its code.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.github.gcacace.signaturepad.views.SignaturePad
import com.qualanex.runfish.App
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.StoreApplyBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.file.toMultipartBody
import com.solrebex.toolslibrary.utils.MediaStoreUtils
import com.solrebex.toolslibrary.utils.PathUtils
import com.solrebex.toolslibrary.utils.toast
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.android.synthetic.main.shop_contract_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import pub.devrel.easypermissions.AfterPermissionGranted
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

class ShopContractActivity : BaseActivity() {

    /**
     * Path of the signature image file to upload. It stays empty until a signature is returned or
     * saved, and it is reset to empty whenever drawing starts on the pad.
     */
    private var signPath: String = ""


    override fun getLayoutId(): Int {
        return R.layout.shop_contract_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> " + javaClass.name)

        toolbar.setNavigationOnClickListener { finish() }
        toolbar.findViewById<TextView>(R.id.tvBarTitle).text = "商户入驻合同"

        // A freshly created MutableLiveData has no observers, so observeLiveData is always
        // attached here before any status is posted.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<StoreApplyBean>>()
        // The store_in_contract field of the applyStore result holds the contract HTML that the
        // onSuccess block renders.
        requestLaunch.requestApi { netApi.applyStore() }
        requestLaunch.onSuccess {
            val data = this.data

            webView.loadDataWithBaseURL(null, data?.store_in_contract, "text/html", "UTF-8", null)
            webView.requestFocus()
            // Opens tapped links inside this WebView; returning true stops the URL from being
            // handed to another app.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    url: String
                ): Boolean {
                    view.loadUrl(url)
                    return true
                }
            }
        }
        // Each of these falls back to a toast for errors, a loading dialog, or the default loading
        // text when the RequestLaunch has no matching callback.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // Empty result that carries the loading and error state to the observer
        val mCreate = NetResult::class.java.getDeclaredConstructor()
        // The no-argument constructor may not be public, so access checks are turned off before
        // newInstance is called.
        mCreate.isAccessible = true
        val provider = mCreate.newInstance() as BasicResultProvider<*>
        // With LOADING_NO the provider is not posted, so no loading indicator appears; the same
        // provider still carries any later error state.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // Any exception thrown in the block below ends up here, where it becomes an error bean
        // that is posted through the same provider.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            // A missing request callback is reported as ServerException 100800 rather than leaving
            // the coroutine without a result.
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // If the result's code is not in the configured successCode list, a ServerException
            // with the server's code and msg goes to the handler above, and onSuccess never runs.
            if (!BaseApplication.instance.getNetConfig().successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // The provider is marked SUCCESS before the real result is posted, and then the
            // onSuccess block fills the WebView.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }

        signFl.setOnClickListener {
            val intent = Intent(this, SignContractActivity::class.java)
            // Request code 1001 is the one matched in onActivityResult.
            startActivityForResult(intent, 1001)
        }


        signView.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                Log.d("AppTrace", "手写 onStartSigning")
                // Drawing on the pad discards any path returned earlier, so the button click will
                // save and submit the new drawing instead.
                signPath = ""
                btnNext.isEnabled = true
                btnNext.setTextColor(Color.parseColor("#FFFF7600"))
            }

            override fun onSigned() {
                Log.d("AppTrace", "手写 onSigned")

            }

            override fun onClear() {
                Log.d("AppTrace", "手写 onClear")
                // Clearing the pad disables and greys btnNext, even if an image signature was
                // returned earlier.
                btnNext.isEnabled = false
                btnNext.setTextColor(Color.parseColor("#FF9EA0A4"))
            }

        })
        btnNext.setOnClickListener {
            // A signature drawn on this page is saved first; saveBitmap then submits.
            if (signPath.isEmpty()) {
                // Request code 10002 matches the @AfterPermissionGranted annotation on saveBitmap.
                requestPermission(10002, listOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE))
            } else {
                submitContract()
            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SignContractActivity reports a signature with result code 400; any other result, such as
        // a cancel, leaves signPath unchanged.
        if (resultCode == 400) {
            when (requestCode) {
                1001 -> {
                    // If the extra is missing, signPath becomes empty, so the next click saves the
                    // pad bitmap instead.
                    signPath = data!!.getStringExtra("signPath") ?: ""
                    Log.d("AppTrace", "ShopContractActivity 签名Path = $signPath")
                    showSignImage(signPath)
                    btnNext.isEnabled = true
                    btnNext.setTextColor(Color.parseColor("#FFFF7600"))
                }
            }
        }
    }


    /**
     * Decodes the image at path and shows it in signIv. If the file is missing or cannot be read,
     * the stack trace is printed and the shown image stays unchanged.
     */
    private fun showSignImage(path: String) {
        var imageStream: InputStream? = null
        try {
            val file = FileInputStream(path)
            imageStream = BufferedInputStream(file)
            val scaledBitmap = BitmapFactory.decodeStream(imageStream)
            imageStream.close()
            signIv.setImageBitmap(scaledBitmap)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }


    private fun initListeners() {

    }

    /**
     * EasyPermissions calls this when the permissions for request 10002 are granted.
     */
    @AfterPermissionGranted(10002)
    private fun saveBitmap() {
        App.instance.initFileDir()
        val bitmap = signView.getSignatureBitmap()
        // The name uses the current time in milliseconds, for example Signature_1234567890123.png,
        // so each save writes a new file.
        signPath =
            PathUtils.savePath + String.format("Signature_%d.png", System.currentTimeMillis())

        MediaStoreUtils.saveBitmap(bitmap, File(signPath), Bitmap.CompressFormat.PNG)

        // Handler() binds to this thread's looper, so submitContract runs on the main thread about
        // 200 ms after the save call returns.
        val handler = Handler()
        handler.postDelayed({ submitContract() }, 200)
    }

    private object EmptyRunnable : Runnable {
        override fun run() {
        }
    }

    private fun submitContract() {
        // Values come from the launching intent's extras; an absent extra is stored as null rather
        // than left out of the map.
        val map = mutableMapOf<String, String?>()
        map["store_name"] = intent.getStringExtra("store_name")
        map["user_card"] = intent.getStringExtra("user_card")
        map["lng"] = intent.getStringExtra("store_lng")
        map["lat"] = intent.getStringExtra("store_lat")
        map["address"] = intent.getStringExtra("store_address")
        map["store_category_id"] = intent.getStringExtra("store_category_id")
        map["user_name"] = intent.getStringExtra("user_name")
        map["user_phone"] = intent.getStringExtra("user_phone")
        map["business_license_image"] = intent.getStringExtra("business_license_image")
        map["card_front_image"] = intent.getStringExtra("card_front_image")
        map["card_behind_image"] = intent.getStringExtra("card_behind_image")
        // A new LiveData and observer are created for each submission, in the same way as the
        // contract request.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<Any?>>()
        // Uploads the signature image first, then submits the form with its url
        requestLaunch.requestApi {
            val file = File(signPath)
            // Both calls run in order inside the coroutine; if the upload throws, enterStore is
            // never called and the error handler reports the failure.
            val uploadData = netApi.uploadFile(file.absolutePath.toMultipartBody())
            // An upload response without a url sends an empty signature_image.
            map["signature_image"] = uploadData.data?.url ?: ""
            netApi.enterStore(map)
        }
        requestLaunch.onSuccess {
            "提交成功".toast()
            // Result code 500 tells the launching screen that the application was submitted.
            setResult(500)
            finish()
        }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // Empty result that carries the loading and error state to the observer
        val mCreate = NetResult::class.java.getDeclaredConstructor()
        mCreate.isAccessible = true
        val provider = mCreate.newInstance() as BasicResultProvider<*>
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
            // Same guard as the contract request: a missing callback becomes ServerException
            // 100800.
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // A code outside successCode skips the toast and finish, so the user stays on this
            // page with the error shown.
            if (!BaseApplication.instance.getNetConfig().successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }

    }
}
