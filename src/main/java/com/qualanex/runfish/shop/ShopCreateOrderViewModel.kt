/*
 * Holds the state for creating a shop order: an observable delivery address, a network live-data
 * holder for the pre-order response, and a pre-order request object built with its default
 * constructor.
 */
package com.qualanex.runfish.shop

import androidx.databinding.ObservableField
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.ReqPreOrder
import com.qualanex.runfish.bean.ResPreOrder

class ShopCreateOrderViewModel : BaseViewModel(){
    private val className = ShopCreateOrderViewModel::class.java.name

    // 收货地址
    private val addressField = ObservableField<AddressBean>()
    // 请求预置订单
    private var preOrderLiveData = NetLiveData<ResPreOrder>()
    private var preOrderRequest = ReqPreOrder()


    private var initialized = true

    companion object {
        /**
         * Two string codes, "0" and "1", private to this class.
         */
        private val CODE_DEFAULT = "0"
        private val CODE_ALT = "1"
    }

}
