/*
 * Loads the current user's profile and sends single-field profile edits to the network service.
 * Each public call goes through executeRequest. It builds a result holder by reflection, can post
 * a loading state, and runs the request in viewModelScope. It then writes the response, or an
 * error bean, into the LiveData passed in.
 */
package com.qualanex.runfish.mine.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.bean.Userinfo
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class MineViewModel : BaseViewModel() {
    val userInfoLiveData = NetLiveData<Userinfo>()
    val updateResultLiveData = NetLiveData<Any?>()

    val sexOptions = listOf("女生","男生")
    var selectedSex = 0
        private set

    // 字段标识
    val nicknameType = 1
    val signatureType = 2
    val sexType = 3
    val avatarType = 4
    val birthdayType = 5


    fun loadUserInfo() {
        executeRequest(userInfoLiveData) {
            // With LOADING_NO, executeRequest posts no loading value, so observers get only the
            // final success or error value.
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi {
                netService.getUserInfo()
            }
        }
    }


    fun updateField(content: String, updateType: Int) {
        executeRequest(updateResultLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi {
                // For sexType, content must be an integer string such as "1". A non-numeric string
                // makes toInt throw inside the coroutine, and the exception handler turns that
                // into an error state.
                when (updateType) {
                    avatarType -> netService.modifyUserInfo(avatar = content)
                    sexType -> netService.modifyUserInfo(gender = content.toInt())
                    nicknameType -> netService.modifyUserInfo(nickname = content)
                    else -> netService.modifyUserInfo(birthday = content.toLong())
                }
            }
        }
    }

    // 发起请求，把加载、成功、失败的状态写入 liveData
    private inline fun <reified T : BasicResultProvider<*>> executeRequest(
        liveData: MutableLiveData<T>,
        block: RequestLaunch<T>.() -> Unit
    ) {
        val requestLaunch = RequestLaunch<T>()
        requestLaunch.block()
        // Any callback the block did not set falls back to toast errors, a loading dialog and the
        // default loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // T must declare a no-argument constructor, which may be private. If it has none, this
        // throws on the caller's thread before anything is launched.
        val constructor = T::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance()
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // The handler catches exceptions thrown in the launched coroutine. It replaces the
        // provider's msgBean with an error bean carrying the configured error status, then posts
        // that same provider.
        val handler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }
        viewModelScope.launch(handler) {
            // A request block that was never set is reported as a ServerException with code
            // 100800.
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // A response whose code is not in the configured success codes is rethrown with that
            // code and message. For example, if code 401 is not in the list, the handler posts an
            // error carrying result.msg.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            // The success callback runs before the complete callback. Neither runs when an
            // exception reaches the handler.
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
}
