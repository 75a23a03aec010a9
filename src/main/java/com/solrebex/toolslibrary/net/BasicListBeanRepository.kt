/*
 * Loads a paged list through a caller-supplied suspend callback and publishes each outcome as a
 * NetListManager on itself. request() resets or advances the page, rebuilds the shared params map,
 * then launches in the given scope. The callback's result is checked against the configured
 * success codes, merged into the accumulated list, and reported. Any throw inside the coroutine
 * lands in the exception handler, which undoes a load-more page step and posts REQUEST_FAILED;
 * this includes the throws raised here for a null result or a non-success code. Page keys, start
 * page and page size come from the application's request config at construction.
 */
package com.solrebex.toolslibrary.net

import androidx.lifecycle.LifecycleOwner
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.bean.BasicListResultProvider
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.net.bean.NetRequestConfig
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BasicListBeanRepository<T, S : BasicListResultProvider<T>, R : BasicResultProvider<S>>(
        private val coroutineScope: CoroutineScope
) : SingleLiveEvent<NetListManager>() {

    /**
     * Read once at construction, so BaseApplication.instance() must be usable before this object
     * is created.
     */
    private var netRequestConfig: NetRequestConfig = BaseApplication.instance().getNetRequestConfig()
    private var pageInitial: Int = netRequestConfig.pageInitial
    private var page: Int = pageInitial
    /**
     * Sent as the page size and also used as the threshold for haveMoreData; a change applies from
     * the next request.
     */
    var pageSize: Int = netRequestConfig.pageSizeInitial
    private var pageKey: String = netRequestConfig.pageKey
    private var pageSizeKey: String = netRequestConfig.pageSizeKey
    var resultLiveDataBase = SingleLiveEvent<R>()
    /**
     * Holds the items across pages: it is replaced on refresh and appended to on load-more.
     */
    var list = mutableListOf<T>()
    /**
     * Rebuilt on each request and handed to the callback as paramsMap.
     */
    var params = mutableMapOf<String, String>()

    fun request(
            isRefresh: Boolean = true,
            map: Map<String, String>? = null,
            requestCallBack: (suspend CoroutineScope.(isRefresh: Boolean, paramsMap: Map<String, String>) -> R?)? = null
    ) {
        params.clear()
        if (isRefresh) {
            page = pageInitial
        } else {
            // Load-more steps the page forward before the call; a failure or an empty page steps
            // it back.
            page += 1
        }
        params[pageKey] = "${page}"
        params[pageSizeKey] = "${pageSize}"
        // Caller entries are written after the page keys, so a map holding pageKey or pageSizeKey
        // overrides them.
        map?.let {
            it.forEach { (t, u) -> params[t] = u }
        }
        coroutineScope.launch(CoroutineExceptionHandler { _, throwable ->
            val errorBean = throwable.toErrorBean()
            LogUtils.d("exceotion", throwable.message ?: errorBean.errorMsg)
            // Reflects the items already held, not the failed response.
            val isEmpty = list.isEmpty()
            if (!isRefresh) {
                page--
            }
            val errorMsg = NetListManager(
                    listenerStatus = NetListListenerStatus.REQUEST_FAILED,
                    netMsgBean = errorBean,
                    isRefresh = isRefresh,
                    haveMoreData = true,
                    isEmpty = isEmpty
            )
            this@BasicListBeanRepository.value = errorMsg
        }) {
            var resultProvider = requestCallBack?.invoke(this, isRefresh, params)
            if (resultProvider != null) {
                if (BaseApplication.instance().getNetResultConfig().successCode.contains(resultProvider.code)) {//请求成功
                    resultLiveDataBase.value = resultProvider
                    // Shadows the field, hence the qualified this@ references below.
                    val list = resultProvider.data?.list

                    var haveMoreData: Boolean
                    var isEmpty: Boolean
                    // Example: with pageSize 20, a page of 20 items gives haveMoreData true and a
                    // page of 12 gives false.
                    if (list != null) {
                        //是否还有更多的数据
                        haveMoreData = list.size >= pageSize
                        //是否为空状态
                        isEmpty = list.isEmpty()
                        //如果是刷新，把数据清空后再加入，如果是加载加入之前数据的尾部
                        if (isRefresh) {
                            this@BasicListBeanRepository.list.clear()
                            this@BasicListBeanRepository.list.addAll(list)
                        } else {
                            if (isEmpty) {
                                // Example: loading page 4 returns nothing, so page goes back to 3
                                // and the next load-more asks for 4 again.
                                this@BasicListBeanRepository.page--
                            }
                            this@BasicListBeanRepository.list.addAll(list)
                        }
                    } else {
                        isEmpty = true
                        haveMoreData = false
                    }
                    val successMsg = NetListManager(
                            listenerStatus = NetListListenerStatus.REQUEST_SUCCESS,
                            netMsgBean = NetMsgBean().apply { this.status = ViewStatus.SUCCESS },
                            isRefresh = isRefresh,
                            haveMoreData = haveMoreData,
                            isEmpty = isEmpty
                    )
                    this@BasicListBeanRepository.value = successMsg
                } else {
                    throw NetExceptionHandle.ServerException(resultProvider.code, resultProvider.msg)
                }
            } else {
                // A null result, including the case where no callback was passed, becomes a
                // ServerException so it reaches the handler above.
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
        }
    }

    /**
     * Binds this loader to a list screen that is also the lifecycle owner.
     */
    fun bindListView(provider: IListViewProvider) {
        // Throws ClassCastException if the provider does not also implement LifecycleOwner.
        bindListView(provider as LifecycleOwner, provider)
    }
}
