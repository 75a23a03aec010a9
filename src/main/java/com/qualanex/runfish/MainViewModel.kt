/*
 * Runs the home screen's network requests on viewModelScope and publishes each result or failure
 * through LiveData. loadData, checkVersion, refreshList, fetchPopup, update and release pick a
 * request, run it, and accept the response only if its code is in the app net config's
 * successCode. Otherwise they throw ServerException, which the coroutine's exception handler turns
 * into an error bean on the caller's provider and posts to the same LiveData. The request*
 * functions instead pass one of the shared NetLiveData fields to the base request helper, so
 * repeated calls write into the same field that observers already hold.
 */
package com.qualanex.runfish

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.ResultListChildBean
import com.qualanex.runfish.bean.ActivityBean
import com.qualanex.runfish.bean.HomeDialogBean
import com.qualanex.runfish.bean.HomeNearyMsg
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.bean.MessageBean
import com.qualanex.runfish.bean.ResCouponListItem
import com.qualanex.runfish.bean.RiderListBean
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.bean.VersionBean
import com.qualanex.runfish.image.AppUtils2
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.library.unpeeklivedata.UnPeekLiveData
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.PhoneUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.tencent.lbssearch.httpresponse.AdInfo
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainViewModel : BaseViewModel() {

    /**
     * Each call makes a new MutableLiveData and gives that same object to the handler, so this
     * caller's LiveData receives both the success and the error outcome. The method returns at
     * once; the value arrives later on viewModelScope's main dispatcher.
     */
    fun loadData(
        launch: RequestLaunch<BasicResultProvider<*>>,
        provider: BasicResultProvider<*>,
        errorStatus: ViewErrorStatus
    ): LiveData<BasicResultProvider<*>> {
        val data = MutableLiveData<BasicResultProvider<*>>()
        // getPoster runs only when the caller's launch sets no requestCallBack.
        val callback: suspend CoroutineScope.() -> BasicResultProvider<*> = { loadDataCoroutine() }
        // Passing the CoroutineExceptionHandler companion as the key lets this element take the
        // standard handler slot in the coroutine context, so launch routes uncaught exceptions to
        // it.
        val handler = ErrorHandler(
            CoroutineExceptionHandler, launch, errorStatus, provider, data, viewModelScope, callback, this
        )
        requestData(data, provider, launch, handler, callback)
        return data
    }

    private suspend fun loadDataCoroutine(): BasicResultProvider<*> {
        return netService.getPoster()
    }

    /**
     * Because viewModelScope is supervised and the handler sits in this root launch's context, a
     * throw from safeRequestCoroutine reaches handleException instead of cancelling the scope or
     * crashing.
     */
    fun requestData(
        data: MutableLiveData<BasicResultProvider<*>>,
        provider: BasicResultProvider<*>,
        launch: RequestLaunch<BasicResultProvider<*>>,
        errorHandler: CoroutineExceptionHandler,
        callback: (suspend CoroutineScope.() -> BasicResultProvider<*>)? = null
    ) {
        viewModelScope.launch(errorHandler) {
            safeRequestCoroutine(launch, provider, data, this, callback)
        }
    }

    // The launch's own request callback wins; the given callback is only used when it has none.
    private suspend fun safeRequestCoroutine(
        launch: RequestLaunch<BasicResultProvider<*>>, basicResultProvider: BasicResultProvider<*>,
        data: MutableLiveData<BasicResultProvider<*>>,
        scope: CoroutineScope,
        callback: (suspend CoroutineScope.() -> BasicResultProvider<*>)? = null
    ) {
        var requestSucceed: BasicResultProvider<*>? = null
        val call = launch.requestCallBack
        // Example: if the launch has no requestCallBack and callback is null, requestSucceed stays
        // null and the branch below throws ServerException with code 100800.
        requestSucceed = if (call == null) {
            if (callback != null) {
                callback(scope)
            } else {
                null
            }
        } else {
            call(scope)
        }

        if (requestSucceed == null) {
            throw NetExceptionHandle.ServerException(
                100800,
                "请求异常"
            )
        } else {
            // The response code must be one of the configured success codes. If successCode held
            // only 200, a response with code 401 would throw ServerException(401, msg), and the
            // handler would then post the provider with an error bean.
            if (!BaseApplication.instance.netConfig.successCode.contains(requestSucceed.code)) {
                throw NetExceptionHandle.ServerException(
                    requestSucceed.code,
                    requestSucceed.msg
                )
            } else {
                // The SUCCESS status goes on the caller's provider, while the LiveData gets the
                // response itself. The value is set before onSuccessCallBack, so the callback
                // already sees the LiveData updated.
                basicResultProvider.msgBean.status = ViewStatus.SUCCESS
                data.value = requestSucceed
                launch.onSuccessCallBack?.invoke(requestSucceed)
            }
        }
        // Runs only when nothing above threw. On the error paths the throw skips it, and the
        // handlers never call it.
        launch.onCompleteCallBack?.invoke()
    }

    /**
     * Turns any uncaught exception into an error bean whose status comes from the caller's
     * ViewErrorStatus. It stores the bean on the provider's msgBean and posts the provider, not a
     * response, so observers of the same LiveData can tell failure from success by its msgBean.
     * onErrorCallBack runs before the post. Used by checkVersion.
     */
    class BasicErrorHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        val launch: RequestLaunch<BasicResultProvider<*>>,
        val status: ViewErrorStatus,
        val data: BasicResultProvider<*>,
        val liveData: MutableLiveData<BasicResultProvider<*>>,
        val scope: CoroutineScope,
        val block: (suspend CoroutineScope.() -> BasicResultProvider<*>)? = null,
        val model: MainViewModel,

        ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val bean = (exception.toErrorBean())
            bean.status = status.viewStatus
            data.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(exception, bean)
            liveData.value = data
        }
    }

    /**
     * Performs the same error steps as BasicErrorHandler and is used by loadData.
     */
    private class ErrorHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        val launch: RequestLaunch<BasicResultProvider<*>>,
        val status: ViewErrorStatus,
        val data: BasicResultProvider<*>,
        val liveData: MutableLiveData<BasicResultProvider<*>>,
        val scope: CoroutineScope,
        val block: (suspend CoroutineScope.() -> BasicResultProvider<*>)? = null,
        val model: MainViewModel
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val bean = (exception.toErrorBean())
            bean.status = status.viewStatus
            data.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(exception, bean)
            liveData.value = data
        }
    }

    /**
     * Performs the same error steps as BasicErrorHandler and also holds the page index that
     * refreshList requested.
     */
    private class IndexedErrorHandler(
        key: CoroutineContext.Key<CoroutineExceptionHandler>,
        val launch: RequestLaunch<BasicResultProvider<*>>,
        val status: ViewErrorStatus,
        val data: BasicResultProvider<*>,
        val liveData: MutableLiveData<BasicResultProvider<*>>,
        val scope: CoroutineScope,
        val block: (suspend CoroutineScope.() -> BasicResultProvider<*>)? = null,
        val model: MainViewModel,
        val index: Int
    ) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            val bean = (exception.toErrorBean())
            bean.status = status.viewStatus
            data.msgBean = bean
            LogUtils.d("exceotion", exception.message ?: bean.errorMsg)
            launch.onErrorCallBack?.invoke(exception, bean)
            liveData.value = data
        }

    }

    /**
     * Works like loadData, but by default asks the server for an update check with the installed
     * version name and reports failures through BasicErrorHandler.
     */
    fun checkVersion(
        launch: RequestLaunch<BasicResultProvider<*>>,
        provider: BasicResultProvider<*>,
        errorStatus: ViewErrorStatus
    ): LiveData<BasicResultProvider<*>> {
        val data = MutableLiveData<BasicResultProvider<*>>()
        val callback: suspend CoroutineScope.() -> BasicResultProvider<*> = { checkVersionCoroutine() }
        val handler = BasicErrorHandler(
            CoroutineExceptionHandler, launch, errorStatus, provider, data, viewModelScope, callback, this
        )
        requestData(data, provider, launch, handler, callback)
        return data
    }

    private suspend fun checkVersionCoroutine(): BasicResultProvider<*> {
        // The version name is read when the request runs, not when checkVersion is called.
        val versionName = PhoneUtils.getAppVersionName()
        return netService.checkUpdate(versionName)
    }

    /**
     * Each call gets its own LiveData, so results for different pages never mix in one stream.
     */
    fun refreshList(
        index: Int,
        launch: RequestLaunch<BasicResultProvider<*>>,
        provider: BasicResultProvider<*>,
        errorStatus: ViewErrorStatus
    ): LiveData<BasicResultProvider<*>> {
        val data = MutableLiveData<BasicResultProvider<*>>()
        val callback: suspend CoroutineScope.() -> BasicResultProvider<*> = { loadPageCoroutine(index) }
        val handler = IndexedErrorHandler(
            CoroutineExceptionHandler, launch, errorStatus, provider, data, viewModelScope, callback, this, index
        )
        requestData(data, provider, launch, handler, callback)
        return data
    }

    private suspend fun loadPageCoroutine(index: Int): BasicResultProvider<*> {
        // The page number is sent as a decimal string, so index 3 becomes "page" to "3". No
        // page_size is sent here.
        return netService.getArticleList(mutableMapOf("page" to index.toString()))
    }


    /*
     * fetchPopup, update and release share one flow and differ only in the default request;
     * release has none, so it needs a requestCallBack on RequestLaunch.
     */

    /**
     * 请求最新数据
     * @param requestLoadingStatus () -> ViewLoadingStatus 页面加载状态
     * @param errorStatus ViewErrorStatus 错误状态
     * @param provider BasicResultProvider 出错时回传的数据
     * @param data MutableLiveData<BasicResultProvider<*>> 数据回调
     * @param defaultCallBack 默认请求逻辑
     * @param launch RequestLaunch NetCallback回调
     */
    fun fetchPopup(requestLoadingStatus: () -> ViewLoadingStatus = { ViewLoadingStatus.LOADING_NO },
               errorStatus: ViewErrorStatus,
               provider: BasicResultProvider<*>,
               data : MutableLiveData<BasicResultProvider<*>>,
               defaultCallBack: (suspend CoroutineScope.() -> BasicResultProvider<*>?)? = { netService.getPopupDialog() },
               launch : RequestLaunch<BasicResultProvider<*>>.() -> Unit) {
        // The launch block runs once here, before the coroutine starts, so the callbacks and
        // request it sets are fixed for this request.
        val requestLaunchBean = RequestLaunch<BasicResultProvider<*>>().apply(launch)
        // Writes the error into the caller's provider and data, so the caller's LiveData carries
        // both outcomes.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunchBean.onErrorCallBack?.invoke(e, bean)
            data.value = provider
        }
        viewModelScope.launch(exceptionHandler) {
            // the request set on RequestLaunch takes precedence over the default one
            val response = if(requestLaunchBean.requestCallBack == null){
                // If neither a requestCallBack nor a defaultCallBack exists, or the chosen request
                // returns null, the elvis below throws ServerException(100800).
                defaultCallBack?.invoke(this)
            }else{
                requestLaunchBean.requestCallBack?.invoke(this)
            } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

            // Applies the same success-code check as safeRequestCoroutine.
            if(!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)){
                throw NetExceptionHandle.ServerException(response.code,response.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = response
            requestLaunchBean.onSuccessCallBack?.invoke(response)
            // Runs only on success, because every failure above throws before reaching it.
            requestLaunchBean.onCompleteCallBack?.invoke()
        }
    }
/**
     * 请求最新数据
     * @param requestLoadingStatus () -> ViewLoadingStatus 页面加载状态
     * @param errorStatus ViewErrorStatus 错误状态
     * @param provider BasicResultProvider 出错时回传的数据
     * @param data MutableLiveData<BasicResultProvider<*>> 数据回调
     * @param defaultCallBack 默认请求逻辑
     * @param launch RequestLaunch NetCallback回调
     */
    fun update(requestLoadingStatus: () -> ViewLoadingStatus = { ViewLoadingStatus.LOADING_NO },
               errorStatus: ViewErrorStatus,
               provider: BasicResultProvider<*>,
               data : MutableLiveData<BasicResultProvider<*>>,
               defaultCallBack: (suspend CoroutineScope.() -> BasicResultProvider<*>?)? = { netService.checkUpdate(PhoneUtils.getAppVersionName()) },
               launch : RequestLaunch<BasicResultProvider<*>>.() -> Unit) {
        // Follows the same flow as fetchPopup, but the default request is the update check with
        // the current version name.
        val requestLaunchBean = RequestLaunch<BasicResultProvider<*>>().apply(launch)
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunchBean.onErrorCallBack?.invoke(e, bean)
            data.value = provider
        }
        viewModelScope.launch(exceptionHandler) {
            // the request set on RequestLaunch takes precedence over the default one
            val response = if(requestLaunchBean.requestCallBack == null){
                defaultCallBack?.invoke(this)
            }else{
                requestLaunchBean.requestCallBack?.invoke(this)
            } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

            if(!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)){
                throw NetExceptionHandle.ServerException(response.code,response.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = response
            requestLaunchBean.onSuccessCallBack?.invoke(response)
            requestLaunchBean.onCompleteCallBack?.invoke()
        }
    }

/**
     * 请求最新数据
     * @param errorStatus ViewErrorStatus 错误状态
     * @param provider BasicResultProvider 出错时回传的数据
     * @param data MutableLiveData<BasicResultProvider<*>> 数据回调
     * @param defaultCallBack 默认请求逻辑
     * @param launch RequestLaunch NetCallback回调
     */
    fun release(errorStatus: ViewErrorStatus,
               provider: BasicResultProvider<*>,
               data : MutableLiveData<BasicResultProvider<*>>,
               defaultCallBack: (suspend CoroutineScope.() -> BasicResultProvider<*>?)? = null,
               launch : RequestLaunch<BasicResultProvider<*>>.() -> Unit) {
        // Without a requestCallBack set in the launch block and without a defaultCallBack
        // argument, every call ends in the exception handler with code 100800.
        val requestLaunchBean = RequestLaunch<BasicResultProvider<*>>().apply(launch)
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunchBean.onErrorCallBack?.invoke(e, bean)
            data.value = provider
        }
        viewModelScope.launch(exceptionHandler) {
            // the request set on RequestLaunch takes precedence over the default one
            val response = if(requestLaunchBean.requestCallBack == null){
                defaultCallBack?.invoke(this)
            }else{
                requestLaunchBean.requestCallBack?.invoke(this)
            } ?: throw NetExceptionHandle.ServerException(100800, "请求异常")

            if(!BaseApplication.getInstance().getNetConfig().successCode.contains(response.code)){
                throw NetExceptionHandle.ServerException(response.code,response.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = response
            requestLaunchBean.onSuccessCallBack?.invoke(response)
            requestLaunchBean.onCompleteCallBack?.invoke()
        }
    }

    // Loads the first page of the article list, ten items per page
    val infoListLiveData = apiCall {
        // Both values are sent as strings: "page_size" to "10" and "page" to "1".
        val params = mutableMapOf<String, String>()
        params["page_size"] = 10.toString()
        params["page"] = 1.toString()
        netService.getArticleList(params)
    }

    /**
     * A request that starts when its LiveData is first observed, shown as request() shows it.
     */
    private inline fun <reified T : BasicResultProvider<*>> apiCall(noinline block: suspend CoroutineScope.() -> T): LiveData<T> =
        object : MutableLiveData<T>() {
            // onActive fires each time the LiveData goes from no active observers to one. The null
            // check means the request starts only while no value has been set yet, so a later
            // reactivation after a value exists does not fetch again.
            override fun onActive() {
                if (value == null) request(this) { requestApi(block) }
            }
        }

    private val locationLiveData = UnPeekLiveData<LocationBean>()

    val adLiveData = UnPeekLiveData<AdInfo>()

    val latLngLiveData = UnPeekLiveData<LatLng>()

    /** The map's centre, as the host MainNewActivity and the order tabs read it. */
    val currentLatLng get() = latLngLiveData

    /**
     * The last stored location and its city (the map's last centre or the picked city), read on
     * each call.
     */
    companion object{
        val defaultLocation: LatLng get() = AppUtils2.getLocation().location
        val defaultCity: String get() = AppUtils2.getLocation().city
        /**
         * The defaultLatLng property and the defaultLatLng() and defaultCity() functions all
         * delegate to the two getters above, so they always return the same values.
         */
        val defaultLatLng: LatLng get() = defaultLocation
        fun defaultLatLng(): LatLng = defaultLocation
        fun defaultCity(): String = defaultCity
    }

    val textLiveData = MutableLiveData<String>()

    private val serviceLiveData = NetLiveData<String>()

    /**
     * Each NetLiveData below is the target of one request* function, and repeated calls keep
     * writing into that same instance.
     */
    val posterLiveData = NetLiveData<String>()

    val versionLiveData = NetLiveData<VersionBean>()

    val couponLiveData = NetLiveData<ResCouponListItem>()

    val receiveCouponLiveData = NetLiveData<Any?>()

    val objectLiveData = NetLiveData<MutableList<ActivityBean>>()

    val homeDialogLiveData=NetLiveData<HomeDialogBean>()


    val activityLiveData = NetLiveData<MutableList<ActivityBean>>()

    private val nearbyMsgLiveData = NetLiveData<MutableList<HomeNearyMsg>>()

    val riderListLiveData = NetLiveData<RiderListBean>()

    /**
     * Because this is a var, replacing the instance would leave existing observers on the old one,
     * while requestUserInfo writes to whichever instance is current.
     */
    var userInfoLiveData = NetLiveData<Userinfo>()

    val messageListLiveData = NetLiveData<ResultListChildBean<MessageBean>>()

    /**
     * 获取首页重要通知
     */
    fun requestHomeDialog() {
        // Calls the same endpoint as fetchPopup's default request, but the result goes to
        // homeDialogLiveData through the base request helper.
        request(homeDialogLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { netService.getPopupDialog() }
        }
    }
    fun requestActivities() {
        request(activityLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            // Only requestActivities and requestCoupon set an errorStatus in these request*
            // functions.
            errorStatus { ViewErrorStatus.ERROR_PLACE_HOLDER }
            requestApi { netService.getActivityList() }
        }
    }

    fun requestPoster() {
        request(posterLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { netService.getPoster() }
        }
    }

    /**
     * 获取用户信息
     */
    fun requestUserInfo() {
        request(userInfoLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { netService.getUserInfo() }
        }
    }

    /**
     * 获取消息列表
     */
    fun requestMessages() {
        request(messageListLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            // Always asks the article list endpoint for page "1", without page_size.
            requestApi { netService.getArticleList(mutableMapOf("page" to "1")) }
        }
    }

    /**请求附近的骑手信息
     *
     */
    fun requestRiders(lat: LatLng) {
        request(riderListLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi {
                // Coordinates are sent as their Double string form, so 31.23 becomes "31.23".
                netService.getRiderList(lat.latitude.toString(), lat.longitude.toString())
            }
        }
    }

    /**
     * 获取版本信息
     */
    fun requestVersion() {
        request(versionLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            // Sends the same request as checkVersion and update's default, with the result going
            // to versionLiveData.
            requestApi { netService.checkUpdate(PhoneUtils.getAppVersionName()) }
        }
    }

    fun requestCoupon() {
        request(couponLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            errorStatus { ViewErrorStatus.ERROR_PLACE_HOLDER }
            // The view model itself is passed to fetchCouponStatus, and whatever it returns
            // becomes couponLiveData's result.
            requestApi { fetchCouponStatus(this@MainViewModel) }
        }
    }

    /**
     * Claims the popup coupon [id].
     */
    fun receiveCoupon(id: Int) {
        request(receiveCouponLiveData) {
            // The only request* function here that sets no loadingStatus.
            requestApi { netService.receiveCoupon(id) }
        }
    }

    /**
     * 获取附近消息
     */
    fun requestNearbyMsgs() {
        request(nearbyMsgLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { netService.getNearbyNews() }
        }
    }

    fun requestService() {
        request(serviceLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { netService.getService() }
        }
    }
    /**
     * Results go to objectLiveData, never to activityLiveData. The server's activity list has no
     * pages, so [page] is not sent.
     */
    fun requestObject(page: Int) {
        request(objectLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { netService.getActivityList() }
        }
    }
}
