/*
 * Registers a rider account by validating the phone, captcha and password, building a request map,
 * and running the network call in viewModelScope. Every call, whether it fails validation or sends
 * a request, reports through the same userLiveData and returns it. Validation stops at the first
 * failing check and returns without any network call. A sent request first posts a loading
 * provider, then posts either the response on success or the provider carrying an error bean.
 */
package com.qualanex.runfish.system

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.UserParent
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.retrunToast
import com.solrebex.toolslibrary.utils.showToastExt
import java.util.regex.Pattern
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class RegisterViewModel : BaseViewModel() {

    /**
     * Shared across calls, so each register call writes into this same LiveData.
     */
    private val userLiveData = NetLiveData<UserParent>()

    fun register(
        phone: String,
        captcha: String,
        password: String,
        inviteCode: String? = "",
        platform: String? = "",
        extraCode: String? = "",
        json: String? = ""
    ): NetLiveData<UserParent> {

        if (TextUtils.isEmpty(phone)) {
            userLiveData.retrunToast("请输入手机号")
            return userLiveData
        }
        if (TextUtils.isEmpty(captcha)) {
            userLiveData.retrunToast("请输入短信验证码")
            return userLiveData
        }
        if (TextUtils.isEmpty(password)) {
            userLiveData.retrunToast("密码不能为空")
            return userLiveData
        }
        // Length is checked before characters: "abc12" (5) and a 21-character password are
        // rejected here, while 6 to 20 pass on.
        if (password.length < 6 || password.length > 20) {
            userLiveData.retrunToast("请输入6到20位密码")
            return userLiveData
        }

        // Only digits, ASCII letters and underscore are allowed: "abc_12" matches, "abc-12" fails.
        val regex = "^[0-9a-zA-Z_]{1,}$"
        val pattern: Pattern?
        pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(password)
        if(!matcher.matches()){
            showToastExt("密码格式不正确(数字、字母或下划线)")
            userLiveData.retrunToast("密码格式不正确(数字、字母或下划线)")
            return userLiveData
        }
        val map = mutableMapOf<String, String?>()
        map["mobile"] = phone
        // The phone number doubles as the username.
        map["username"] = phone
        map["code"] = captcha
        map["password"] = password
        if (!inviteCode.isNullOrEmpty())
            map["invite_code"] = inviteCode
        if (!platform.isNullOrEmpty())
            map["platform"] = platform
        if (!extraCode.isNullOrEmpty())
            // A non-empty extraCode overwrites the captcha stored under "code", so the captcha is
            // not sent in that case.
            map["code"] = extraCode
        if (!json.isNullOrEmpty())
            map["json"] = json

        // The cast lets both the placeholder provider and the response be posted to the one
        // LiveData.
        @Suppress("UNCHECKED_CAST")
        val liveData = userLiveData as MutableLiveData<BasicResultProvider<*>>
        // 未通过 requestApi 设置请求时使用的请求块，此处未传入
        val requestBlock: (suspend CoroutineScope.() -> BasicResultProvider<*>?)? = null
        val requestLaunch = RequestLaunch<BasicResultProvider<*>>()
        requestLaunch.requestApi {
            netService.registerRider(map)
        }
        // Each setting falls back to a default when requestLaunch has no callback for it.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // NetResult is built through its no-argument constructor, with access forced on, to carry
        // the loading and error state.
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO, nothing is posted before the request starts.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // Any exception thrown in the block, including the ServerExceptions below, lands here and
        // is posted as the provider with an error status.
        viewModelScope.launch(CoroutineExceptionHandler { _, exception ->
            val bean = exception.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d(
                "exceotion", exception.message ?: bean.errorMsg
            )
            requestLaunch.onErrorCallBack?.invoke(exception, bean)
            liveData.value = provider
        }) {
            // requestBlock is null, so when requestCallBack is unset the response is null and the
            // 100800 exception follows.
            val response = if (requestLaunch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (response == null) {
                throw NetExceptionHandle.ServerException(
                    100800,
                    "请求异常"
                )
            }
            // A code outside the configured success codes becomes a ServerException carrying the
            // server's code and message.
            if (!BaseApplication.instance().netConfig().successCode.contains(response.code)) {
                throw NetExceptionHandle.ServerException(
                    response.code, response.msg
                )
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // On success the response itself replaces the provider as the LiveData value.
            liveData.value = response
            requestLaunch.onSuccessCallBack?.invoke(response)
            requestLaunch.onCompleteCallBack?.invoke()
        }
        // Returned at once, and the request results arrive later through this LiveData.
        return userLiveData
    }

}
