/*
 * Holds the data for a merchant application screen: which photo type is being uploaded, the three
 * photo values, and the store status. The status is fetched on demand into storeStatusLiveData.
 */
package com.qualanex.runfish.home.vm

import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.bean.StoreStatusBean

class VMApplyMerchants : BaseViewModel(){

    private val requestLiveData = NetLiveData<Any>()
    val storeStatusLiveData =NetLiveData<StoreStatusBean>()


    /**
     * Starts at -1, outside the TYPE_ constants' range of 1 to 3.
     */
    var uploadType: Int = -1
    /**
     * Empty until the photo is uploaded.
     */
    var idFront: String = ""
    var idBack: String = ""
    var license: String = ""


    /**
     * Gives storeStatusLiveData and the getStoreStatus call to the base request helper.
     */
    fun requestStoreStatus() {
        request(storeStatusLiveData) {
            requestApi {
                netService.getStoreStatus()
            }
        }
    }




    companion object {
        const val TYPE_ID_FRONT = 1
        const val TYPE_ID_BACK = 2
        const val TYPE_LICENSE = 3
        //未提交
        private var STATE_IDLE: Int = 0
        /**
         * The state values are private vars, so outside code can only read them through these
         * getters.
         */
        val getStateIdle: Int
            get() = STATE_IDLE
        //审核中
        private var STATE_LOADING: Int = 1
        val getStateLoading: Int
            get() = STATE_LOADING

        //成功
        private var STATE_SUCCESS: Int = 2
        val getStateSuccess: Int
            get() = STATE_SUCCESS

    }
}
