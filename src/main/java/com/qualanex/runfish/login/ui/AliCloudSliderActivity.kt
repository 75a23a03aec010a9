/*
 * Runs a slider captcha in a WebView and turns the page's result into a server-issued request id
 * for the calling screen. The page calls getSlideData on the bridge with a JSON string. The bridge
 * reads nc_token, sessionid and sig, then calls submitSlideResult on the UI thread. That method
 * posts the values to checkAliAfsUser through a RequestLaunch and drives a LiveData that the
 * activity observes for loading and error states. On success the activity sets a result carrying
 * requestId and finishes; exceptions go to ExceptionCallbackHandler.
 */
package com.qualanex.runfish.login.ui

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AliCloudRequestIdBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.BasicActivity
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * 阿里云滑动图形验证码
 * 在webView中加载验证页面，滑动验证成功后，页面通过注入接口将返回参数暴露给native。
 * native把token、sessionid、sig发送到服务器端，并返回requestId。
 * */
class AliCloudSliderActivity: BaseActivity() {
    companion object {
        /** System property that, when set, replaces the slider page's address. */
        const val CAPTCHA_URL_KEY = "runfish.captcha.url"
    }

    private var webView: WebView? = null
    override fun getLayoutId(): Int = R.layout.ali_cloud_slider_activity

    override fun initView(savedInstanceState: Bundle?) {
        showTitleBar(false)
        initWebView()
    }

    private fun initWebView() {
        webView = findViewById<View>(R.id.webview) as WebView
        // web自适应
        webView?.settings?.useWideViewPort = true;
        webView?.settings?.loadWithOverviewMode = true;
        // With no cache, every visit fetches the slider page fresh from the network.
        webView?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE;
        webView?.webViewClient = UrlLoadingWebViewClient();
        webView?.settings?.javaScriptEnabled = true
        // The page reaches getSlideData through the JavaScript name testInterface, so that name
        // must match the page script.
        webView?.addJavascriptInterface(SlideDataBridge(), "testInterface")

        // Setting the CAPTCHA_URL_KEY system property swaps in another page; otherwise the
        // built-in address is used.
        webView?.loadUrl(System.getProperty(CAPTCHA_URL_KEY) ?: "https://captcha-host.example/afs/user.html")
    }

    /**
     * Each call sends one verification request; empty inputs are sent as empty strings, and scene
     * and type are fixed values.
     */
    private fun submitSlideResult(nc_token: String, sessionid: String, sig: String) {
        val requestBody=JSONObject()
        requestBody.put("sessionId",
            if(TextUtils.isEmpty(sessionid)) "" else sessionid)
            .put("token",if(TextUtils.isEmpty(nc_token)) "" else nc_token)
            .put("sig",if(TextUtils.isEmpty(sig)) "" else sig)
            .put("scene","nc_register_h5")
            .put("type", "1")
        val activity: BasicActivity = this
        // A new LiveData is made on each call and has no observers yet, so the check below always
        // hands it to the activity.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        // Left null, so if requestCallBack is unset the result is null and the 100800
        // ServerException below is thrown.
        val requestBlock: (suspend CoroutineScope.() -> NetResult<AliCloudRequestIdBean>?)? = null
        // 没有观察者时交给页面统一处理加载和错误状态
        if (!liveData.hasActiveObservers()) {
            activity.observeLiveData(liveData)
        }
        val scope: CoroutineScope = activity.lifecycleScope
        val requestLaunch = RequestLaunch<NetResult<AliCloudRequestIdBean>>()
        requestLaunch.requestApi {
            netApi.checkAliAfsUser(requestBody.toString().toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull()))
        }
        requestLaunch.onSuccess {
            //返回request_id
            val request_id=data!!.RequestId
            val intent = Intent()
            intent.putExtra("requestId",request_id)
            // Returns RequestId in the requestId extra under result code 400, then closes the
            // screen.
            setResult(400,intent)
            finish()
        }
        // The registered error callback ignores failures; ExceptionCallbackHandler still posts the
        // error state.
        requestLaunch.onError(EmptyErrorCallback)
        // Unset status callbacks fall back to a toast for errors, a dialog for loading and the
        // text 加载中....
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // Builds an empty NetResult through its no-arg constructor, made accessible by reflection,
        // to carry loading and error message state.
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider: BasicResultProvider<*> = constructor.newInstance()
        // With LOADING_NO nothing is posted before the request, so no loading UI appears.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // The handler gets the same provider and LiveData, so exceptions thrown below end up as an
        // error state on that observer.
        scope.launch(ExceptionCallbackHandler(requestLaunch, errorStatus, provider, liveData, scope, requestBlock, this, requestBody)) {
            val result = if (requestLaunch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // 返回码不在成功码列表中按服务器异常处理
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            // Success callbacks run only after the code check passes, so onSuccess never sees a
            // code outside successCode.
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    inner class SlideDataBridge{
        @JavascriptInterface
        fun getSlideData(callData: String?){
            val jsonObject: com.alibaba.fastjson.JSONObject? = com.alibaba.fastjson.JSONObject.parseObject(callData)
            jsonObject?.also {
                // Missing keys become empty strings rather than null.
                val token: String = it.getString("nc_token") ?: ""
                val sessionid: String = it.getString("sessionid") ?: ""
                val sig: String = it.getString("sig") ?: ""
                // JavascriptInterface methods run off the main thread, and the submission sets
                // LiveData values, which requires the main thread.
                runOnUiThread {
                    submitSlideResult(token, sessionid, sig)
                }

            }
        }

    }
}
