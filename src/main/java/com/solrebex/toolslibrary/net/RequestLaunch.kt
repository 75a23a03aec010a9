/*
 * Collects the pieces of one request as nullable function fields, each filled by the builder
 * function of the same name. Calling a builder twice keeps only the last block, and any part never
 * set stays null.
 */
package com.solrebex.toolslibrary.net

import com.solrebex.toolslibrary.net.bean.NetMsgBean
import kotlinx.coroutines.CoroutineScope

/**
 * DSL container of one request: the api call, how loading and errors show, and the callbacks.
 */
class RequestLaunch<T> {
    /**
     * The request block suspends inside a CoroutineScope and may return null instead of a result.
     */
    var requestCallBack: (suspend CoroutineScope.() -> T?)? = null
    var loadingStatusCallBack: (() -> ViewLoadingStatus)? = null
    var errorStatusCallBack: (() -> ViewErrorStatus)? = null
    var loadingDesCallBack: (() -> String)? = null
    var onStartCallBack: (() -> Unit)? = null
    /**
     * The success block runs with the result as its receiver, so inside it `this` is the T value.
     */
    var onSuccessCallBack: (T.() -> Unit)? = null
    var onErrorCallBack: ((Throwable, NetMsgBean) -> Unit)? = null
    var onCompleteCallBack: (() -> Unit)? = null
    /**
     * Read-only alias that reads requestCallBack on each access, so it reflects a later requestApi
     * call.
     */
    val requestApiCallBack get() = requestCallBack

    fun requestApi(block: suspend CoroutineScope.() -> T?) {
        requestCallBack = block
    }

    fun loadingStatus(block: () -> ViewLoadingStatus) {
        loadingStatusCallBack = block
    }

    fun errorStatus(block: () -> ViewErrorStatus) {
        errorStatusCallBack = block
    }

    fun loadingDes(block: () -> String) {
        loadingDesCallBack = block
    }

    fun onStart(block: () -> Unit) {
        onStartCallBack = block
    }

    fun onSuccess(block: T.() -> Unit) {
        onSuccessCallBack = block
    }

    fun onError(block: (Throwable, NetMsgBean) -> Unit) {
        onErrorCallBack = block
    }

    fun onComplete(block: () -> Unit) {
        onCompleteCallBack = block
    }
}
