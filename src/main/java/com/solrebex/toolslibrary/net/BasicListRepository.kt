/*
 * Follows the same paging flow as the bean-based loader, but the result's data is the item list
 * itself and the callback receives only isRefresh. request() resets or advances the page, rebuilds
 * params and launches the callback. On a success code it merges the items into list and posts
 * REQUEST_SUCCESS on itself. A non-success code or a null result is thrown as ServerException, so
 * the exception handler rolls back a load-more page and posts REQUEST_FAILED.
 */
package com.solrebex.toolslibrary.net

import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.net.bean.NetRequestConfig
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BasicListRepository<T, R : BasicResultProvider<List<T>>>(
        private val coroutineScope: CoroutineScope
) : SingleLiveEvent<NetListManager>() {

    /**
     * Read once at construction from the application's request config.
     */
    private var netRequestConfig: NetRequestConfig = BaseApplication.instance().getNetRequestConfig()
    private var pageInitial: Int = netRequestConfig.pageInitial
    private var page: Int = pageInitial
    var pageSize: Int = netRequestConfig.pageSizeInitial
    private var pageKey: String = netRequestConfig.pageKey
    private var pageSizeKey: String = netRequestConfig.pageSizeKey
    var resultLiveDataBase = SingleLiveEvent<R>()
    var list = mutableListOf<T>()
    /**
     * The callback does not receive this map, so a callback that needs the page values must read
     * them from this field.
     */
    var params = mutableMapOf<String, String>()

    fun request(
            isRefresh: Boolean = true,
            map: Map<String, String>? = null,
            requestCallBack: (suspend CoroutineScope.(isRefresh: Boolean) -> R?)? = null
    ) {
        // Cleared first so keys from a previous call's map do not carry over.
        params.clear()
        if (isRefresh) {
            page = pageInitial
        } else {
            page += 1
        }
        params[pageKey] = "${page}"
        params[pageSizeKey] = "${pageSize}"
        // Applied after the page keys, so caller entries with the same key win.
        map?.let {
            it.forEach { (t, u) -> params[t] = u }
        }
        coroutineScope.launch(CoroutineExceptionHandler { _, throwable ->
            val errorBean = throwable.toErrorBean()
            // Based on the items already held, so a failed first refresh reports isEmpty true.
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
            this@BasicListRepository.value = errorMsg
        }) {
            var resultProvider = requestCallBack?.invoke(this, isRefresh)
            if (resultProvider != null) {
                if (BaseApplication.instance().getNetResultConfig().successCode.contains(resultProvider.code)) {//请求成功
                    // Published with the raw result before list is updated.
                    resultLiveDataBase.value = resultProvider
                    val list = resultProvider.data
                    var haveMoreData: Boolean
                    var isEmpty: Boolean
                    // Example: with pageSize 10, 10 returned items give haveMoreData true because
                    // another page may follow; 7 items give false.
                    if (list != null) {
                        //是否还有更多的数据
                        haveMoreData = list.size >= pageSize
                        //是否为空状态
                        isEmpty = list.isEmpty()
                        //如果是刷新，把数据清空后再加入，如果是加载加入之前数据的尾部
                        if (isRefresh) {
                            this@BasicListRepository.list.clear()
                            this@BasicListRepository.list.addAll(list)
                        } else {
                            // An empty load-more keeps page on the last page that had data, so the
                            // next load-more requests the same number.
                            if (isEmpty) {
                                this@BasicListRepository.page--
                            }
                            this@BasicListRepository.list.addAll(list)
                        }
                    } else {
                        // A null data field is reported as an empty, final page and leaves list
                        // untouched.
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
                    this@BasicListRepository.value = successMsg
                } else {
                    throw NetExceptionHandle.ServerException(resultProvider.code, resultProvider.msg)
                }
            } else {
                // Also reached when no callback was passed.
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
        }
    }

}
