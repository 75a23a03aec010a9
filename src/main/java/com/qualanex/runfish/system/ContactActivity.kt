/*
 * Shows a customer-service screen. On setup it fetches service details, shows the service time,
 * and wires two rows: one opens a WeChat customer-service chat and the other offers to dial the
 * service number. Both network calls run the same inline sequence. They configure a RequestLaunch,
 * build a status carrier by reflection, post state to a LiveData attached through observeLiveData,
 * run the request in lifecycleScope, then check the result code and report success or error. The
 * phone row reads serviceBean, so it only works once the first request has succeeded.
 */
package com.qualanex.runfish.system

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ServiceBean
import com.qualanex.runfish.widget.dialog.ActionCallback
import com.qualanex.runfish.widget.dialog.DialDialog
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.android.synthetic.main.activity_system_contacts.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ContactActivity : BaseActivity() {
    /**
     * Stays null until the service request succeeds with a non-null payload, and the phone row
     * ignores taps until then.
     */
    var serviceBean: ServiceBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        setTitle("客服")
        if (backView!=null){
            backView.setImageResource(R.drawable.ic_arrow_black_left)
            backView.setOnClickListener { finish() }
        }
        // A new LiveData has no observers, so observeLiveData is attached to it here on every
        // call.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        // With request null, the coroutine's result comes from requestLaunch.requestCallBack or is
        // null, and a null result becomes a ServerException with code 100800.
        val request: (suspend CoroutineScope.() -> NetResult<ServiceBean>?)? = null
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<ServiceBean>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi { netApi.getServiceNew() }
        requestLaunch.onSuccess {
            data?.let {data->
                serviceBean = data
                serviceBean?.let {bean->
                    serviceTimeTv.text = bean.kefu_service_date
                }
            }
        }
        // Unset callbacks fall back to defaults: a toast on error, a loading dialog, and the
        // default loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 反射创建状态载体，用于分发加载/错误状态
        val clz = NetResult::class.java
        // The no-argument constructor of NetResult is opened reflectively to get an empty result
        // whose msgBean carries the loading and error state to observers.
        val mCreate = clz.getDeclaredConstructor()
        mCreate.isAccessible = true
        val provider: BasicResultProvider<*> = mCreate.newInstance()
        // Nothing is posted before the request when the status is LOADING_NO.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // The handler catches any exception thrown in the coroutine, including both
        // ServerExceptions below. It turns the exception into an error bean with the chosen error
        // status, puts it on the carrier, calls onErrorCallBack, then posts the carrier.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A result whose code is missing from netConfig.successCode is raised with the
            // server's code and message, so it reaches the handler above instead of the success
            // callbacks.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // The carrier is marked SUCCESS, but the LiveData receives the real result, and then
            // the success and complete callbacks run in that order.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }

        // Each tap starts a new chat-link request through openWxCustomerService.
        lineLl.setOnClickListener {
            serviceBean
            openWxCustomerService()
        }

        phoneLl.setOnClickListener {
            serviceBean?.let {
                dialDialog.setPhone(it.tel,object :ActionCallback{
                    override fun onAccept() {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:${it.tel}"))
                        startActivity(intent)
                    }

                    override fun onReject() {
                    }
                })
                // The isAdded check keeps a quick second tap from showing the same dialog instance
                // again.
                if (!dialDialog.isAdded) dialDialog.show(supportFragmentManager, dialDialog::class.java.name)
            }
        }
    }

    /**
     * Runs the same request pipeline as initView, but with errors set to ERROR_NO and the response
     * payload used as the chat URL.
     */
    private  fun openWxCustomerService(){
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        val request: (suspend CoroutineScope.() -> NetResult<Any>?)? = null
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<Any>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.errorStatus { ViewErrorStatus.ERROR_NO }
        requestLaunch.requestApi { netApi.getServiceList() }
        requestLaunch.onSuccess {
            // If the installed WeChat reports an API level below the threshold, the request is not
            // sent and nothing is shown.
            val api: IWXAPI = WXAPIFactory.createWXAPI(this@ContactActivity, "YOUR_WX_APP_ID")
            if (api.getWXAppSupportAPI() >= 0x2800073A){
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_CORP_ID" // 企业ID
                // The payload is put into a string template, so a null payload becomes the text
                // "null".
                req.url = "${data}" // 客服URL
                api.sendReq(req)
            }
        }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 反射创建状态载体，用于分发加载/错误状态
        val clz = NetResult::class.java
        val mCreate = clz.getDeclaredConstructor()
        mCreate.isAccessible = true
        val provider: BasicResultProvider<*> = mCreate.newInstance()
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
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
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
     * One dialog instance serves every tap, and setPhone refreshes its number and callback before
     * each show.
     */
    private val dialDialog: DialDialog = DialDialog()

    override fun getLayoutId(): Int= R.layout.activity_system_contacts

    override fun initData() {

    }
}
