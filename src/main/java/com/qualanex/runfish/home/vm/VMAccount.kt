/*
 * Runs four account requests (password reset, account closing, mobile lookup and registration) and
 * publishes each one's progress, failure or server result through its own NetLiveData. Every
 * method follows the same steps: configure a RequestLaunch, resolve its optional status callbacks
 * to defaults, build an empty NetResult holder, post it as a loading state, then launch the call
 * in viewModelScope. A response whose code is outside the application's configured success codes
 * is thrown as a ServerException, so the exception handler posts the holder with an error bean
 * instead of the response. One LiveData can therefore carry the holder or the real result.
 */
package com.qualanex.runfish.home.vm

import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AccountExist
import com.qualanex.runfish.bean.UserParent
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Each public method is fire-and-forget: it returns immediately and reports only through the
 * matching LiveData field.
 */
class VMAccount : BaseViewModel() {
    /**
     * Carries the loading holder, the error holder or the server result of resetPassword.
     */
    val resetLiveData=NetLiveData<Any?>()
    /**
     * Filled by closeAccount in the same way as resetLiveData.
     */
    val closeAccountLiveData=NetLiveData<Any?>()
    /**
     * Filled by checkUser, which posts no loading holder, so observers see only the result or the
     * error holder.
     */
    val accountExistLiveData=NetLiveData<AccountExist>()
    /**
     * Filled by registerAccount.
     */
    val userParentLiveData=NetLiveData<UserParent>()
    /**
     * Validates the new password locally before any request is made, so a rejected input posts
     * nothing to resetLiveData.
     */
    fun resetPassword(phone: String, code: String, newPass: String) {

        // Checks run in order, so an empty password gets the first toast rather than the format
        // toast.
        when{
            newPass.isEmpty()->{
                showToast("请输入新密码")
                return
            }
            // The password must be 6 to 22 ASCII letters or digits: "abc123" passes, while "abc12"
            // (five characters) and "abc_123" (underscore) are rejected.
            !newPass.matches("[0-9a-zA-Z]{6,22}".toRegex())->{
                showToast("密码格式不对")
                return
            }
        }

        val liveData=resetLiveData
        // Used only when requestLaunch has no requestCallBack; if both are absent, result is null
        // and the coroutine throws.
        val requestBlock: (suspend CoroutineScope.() -> NetResult<Any?>)? = null
        val requestLaunch=RequestLaunch<NetResult<Any?>>()
        // Registers the call with requestLaunch; the coroutine below invokes requestCallBack and
        // falls back to requestBlock only when that is null.
        requestLaunch.requestApi {
            netService.resetPassword(phone,newPass,code)
        }
        // No status callbacks are set here, so these resolve to a toast on error, a loading dialog
        // and the default loading text.
        val errorStatus=requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus=requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes=requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // holder that carries the loading and error state to the view
        val constructor=NetResult::class.java.getDeclaredConstructor()
        // Lets newInstance succeed even if the no-argument constructor is not public.
        constructor.isAccessible=true
        @Suppress("UNCHECKED_CAST")
        val provider=constructor.newInstance() as NetResult<Any?>
        // The holder is posted before the coroutine starts, so observers see the loading state
        // first; with LOADING_NO nothing is posted until the request ends.
        if (loadingStatus!=ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status=loadingStatus.viewStatus
            provider.msgBean.loadingMsg=loadingDes
            liveData.value=provider
        }
        // Called after the loading holder is posted and before the coroutine is launched.
        requestLaunch.onStartCallBack?.invoke()
        // Every throwable from the block lands here, including the two ServerExceptions below. The
        // holder's msgBean is replaced by an error bean carrying errorStatus, and the same holder
        // object is posted again. onCompleteCallBack is not invoked on this path.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            val bean=throwable.toErrorBean()
            bean.status=errorStatus.viewStatus
            provider.msgBean=bean
            LogUtils.d("exceotion", throwable.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(throwable, bean)
            liveData.value=provider
        }) {
            val result=if (requestLaunch.requestCallBack==null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            // A missing result becomes a ServerException with a fixed code, so it reaches the same
            // error path as a server failure.
            if (result==null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // For example, if successCode holds only 200 and the response code is 401, a
            // ServerException(401, msg) is thrown and observers receive the error holder, not the
            // response.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // Only the holder's status changes here; the holder itself is not posted again,
            // because the response object replaces it on the LiveData.
            provider.msgBean.status=ViewStatus.SUCCESS
            liveData.value=result
            // Success and complete callbacks run only after the result has been posted.
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }

    }



    /**
     * Runs the same request flow as resetPassword, with the captcha and content passed to
     * cancelMembership and no local input checks.
     */
    fun closeAccount(captcha:String,content:String)
    {
        val liveData=closeAccountLiveData
        val requestBlock: (suspend CoroutineScope.() -> NetResult<Any?>)? = null
        val requestLaunch=RequestLaunch<NetResult<Any?>>()
        requestLaunch.requestApi {
            netService.cancelMembership(captcha,content)
        }
        val errorStatus=requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus=requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes=requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        val constructor=NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible=true
        @Suppress("UNCHECKED_CAST")
        val provider=constructor.newInstance() as NetResult<Any?>
        if (loadingStatus!=ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status=loadingStatus.viewStatus
            provider.msgBean.loadingMsg=loadingDes
            liveData.value=provider
        }
        requestLaunch.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            val bean=throwable.toErrorBean()
            bean.status=errorStatus.viewStatus
            provider.msgBean=bean
            LogUtils.d("exceotion", throwable.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(throwable, bean)
            liveData.value=provider
        }) {
            val result=if (requestLaunch.requestCallBack==null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result==null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status=ViewStatus.SUCCESS
            liveData.value=result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }

    }

    /**
     * Same flow, but loading is turned off so the lookup shows no loading dialog.
     */
    fun checkUser(mobile:String) {
        val liveData=accountExistLiveData
        val requestBlock: (suspend CoroutineScope.() -> NetResult<AccountExist>)? = null
        val requestLaunch=RequestLaunch<NetResult<AccountExist>>()
        // Makes loadingStatus resolve to LOADING_NO, so the holder is never posted before the
        // request.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi {
            netService.checkUser(mobile)
        }
        val errorStatus=requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus=requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes=requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        val constructor=NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible=true
        @Suppress("UNCHECKED_CAST")
        val provider=constructor.newInstance() as NetResult<AccountExist>
        if (loadingStatus!=ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status=loadingStatus.viewStatus
            provider.msgBean.loadingMsg=loadingDes
            liveData.value=provider
        }
        requestLaunch.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            val bean=throwable.toErrorBean()
            bean.status=errorStatus.viewStatus
            provider.msgBean=bean
            LogUtils.d("exceotion", throwable.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(throwable, bean)
            liveData.value=provider
        }) {
            val result=if (requestLaunch.requestCallBack==null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result==null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status=ViewStatus.SUCCESS
            liveData.value=result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    /**
     * Same flow as closeAccount with a loading dialog; the password is sent without the format
     * check that resetPassword applies.
     */
    fun registerAccount(mobile:String,code:String,password:String) {
        val liveData=userParentLiveData
        val requestBlock: (suspend CoroutineScope.() -> NetResult<UserParent>)? = null
        val requestLaunch=RequestLaunch<NetResult<UserParent>>()
        requestLaunch.requestApi {
            netService.register(mobile,code,password)
        }
        val errorStatus=requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus=requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes=requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        val constructor=NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible=true
        @Suppress("UNCHECKED_CAST")
        val provider=constructor.newInstance() as NetResult<UserParent>
        if (loadingStatus!=ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status=loadingStatus.viewStatus
            provider.msgBean.loadingMsg=loadingDes
            liveData.value=provider
        }
        requestLaunch.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            val bean=throwable.toErrorBean()
            bean.status=errorStatus.viewStatus
            provider.msgBean=bean
            LogUtils.d("exceotion", throwable.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(throwable, bean)
            liveData.value=provider
        }) {
            // The result posted on success is the NetResult<UserParent> returned by register.
            val result=if (requestLaunch.requestCallBack==null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result==null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status=ViewStatus.SUCCESS
            liveData.value=result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
