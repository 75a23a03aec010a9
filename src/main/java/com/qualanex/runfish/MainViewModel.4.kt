package com.qualanex.runfish

import androidx.lifecycle.MutableLiveData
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
import com.qualanex.runfish.utils.AppUtils
import com.solrebex.toolslibrary.library.unpeeklivedata.UnPeekLiveData
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.tencent.lbssearch.httpresponse.AdInfo
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class MainViewModel : BaseViewModel() {

    private val locationLiveData = UnPeekLiveData<LocationBean>()

    val adLiveData = UnPeekLiveData<AdInfo>()

    val latLngLiveData = UnPeekLiveData<LatLng>()

    /**
     * Both values are read once, when the companion is first initialized, and never refreshed
     * afterwards. Each one calls AppUtils.getLocation() separately.
     */
    companion object{
        val defaultLocation: LatLng = AppUtils.getLocation().location
        val defaultCity: String = AppUtils.getLocation().city
    }

    val textLiveData = MutableLiveData<String>()

    private val resultLiveData = NetLiveData<String>()

    val tokenLiveData = NetLiveData<String>()

    val versionLiveData = NetLiveData<VersionBean>()

    val couponLiveData = NetLiveData<ResCouponListItem>()

    val objectLiveData = NetLiveData<Any>()

    val homeDialogLiveData=NetLiveData<HomeDialogBean>()


    val activityLiveData = NetLiveData<List<ActivityBean>>()

    private val nearbyMsgLiveData = NetLiveData<List<HomeNearyMsg>>()

    val riderListLiveData = NetLiveData<RiderListBean>()

    var userInfoLiveData = NetLiveData<Userinfo>()

    val messageListLiveData = NetLiveData<ResultListChildBean<MessageBean>>()

    /**
     * 获取首页重要通知
     */
    fun requestHomeDialog() {
        // Every request in this class passes LOADING_NO as its loading status.
        request(homeDialogLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { BaseService.instance.getHmoeDailogMsg() }
        }
    }
    fun requestActivities() {
        request(activityLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            // Only this call and requestCoupon set an error status. The other requests leave it at
            // the request default.
            errorStatus { ViewErrorStatus.ERROR_PLACE_HOLDER }
            requestApi { BaseService.instance.activities() }
        }
    }

    fun requestToken() {
        request(tokenLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { BaseService.instance.getToken() }
        }
    }

    /**
     * 获取用户信息
     */
    fun requestUserInfo() {
        request(userInfoLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { BaseService.instance.getUserInfo() }
        }
    }

    /**
     * 获取消息列表
     */
    fun requestMessages() {
        request(messageListLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            // Always asks for page "1". There is no paging parameter here.
            requestApi { BaseService.instance.messages(mutableMapOf("page" to "1")) }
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
                // "tid" is always "3".
                BaseService.instance.riders(mutableMapOf("lat" to lat.latitude.toString(),
                    "lng" to lat.longitude.toString(),
                    "tid" to "3"))
            }
        }
    }

    /**
     * 获取版本信息
     */
    fun requestVersion() {
        request(versionLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { BaseService.instance.getVersion() }
        }
    }

    fun requestCoupon() {
        request(couponLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            errorStatus { ViewErrorStatus.ERROR_PLACE_HOLDER }
            requestApi {
                BaseService.instance.couponList(getQueryMap(BaseService.PAGE_SIZE.toString()))
            }
        }
    }

    /**
     * 获取附近消息
     */
    fun requestNearbyMsgs() {
        request(nearbyMsgLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            // The coordinates come from the fixed companion defaultLocation, not from
            // latLngLiveData. The query keeps using the location read at first initialization.
            requestApi {
                BaseService.instance.nearbyMsg(
                    mutableMapOf("lat" to MainViewModel.defaultLocation.latitude.toString(),
                        "lng" to MainViewModel.defaultLocation.longitude.toString()))
            }
        }
    }

    fun requestResult() {
        request(resultLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { BaseService.instance.getInfo() }
        }
    }
    /**
     * Results go to objectLiveData, typed Any, through the paged activities(page) overload. They
     * never go to activityLiveData.
     */
    fun requestObject(page: Int) {
        request(objectLiveData) {
            loadingStatus { ViewLoadingStatus.LOADING_NO }
            requestApi { BaseService.instance.activities(page) }
        }
    }
}
