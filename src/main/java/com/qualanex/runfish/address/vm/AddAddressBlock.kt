/*
 * Submits the bean as a new address through the view model's network service and returns the typed
 * result unchanged.
 */
package com.qualanex.runfish.address.vm

import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.base.net.NetResult
import kotlinx.coroutines.CoroutineScope

internal class AddAddressBlock(
    private val model: AddressCompleteViewModel,
    private val bean: AddressBean
) : suspend CoroutineScope.() -> NetResult<AddressBean> {
    override suspend fun invoke(scope: CoroutineScope): NetResult<AddressBean> {

            // A null or empty phone is replaced by a fixed string, and a null place by an empty
            // one.
            return model.netService.addAddress(if (bean.phone.isNullOrEmpty()) "00000000000" else bean.phone,
                    bean.name, bean.sex, bean.lat, bean.lng, bean.address,
                    bean.place?:"", bean.floor, bean.tag)
    }
}
