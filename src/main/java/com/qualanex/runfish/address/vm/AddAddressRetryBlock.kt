/*
 * Sends the same new-address submission, but returns an untyped result provider, which matches the
 * request block type the launch blocks accept.
 */
package com.qualanex.runfish.address.vm

import com.qualanex.runfish.bean.AddressBean
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import kotlinx.coroutines.CoroutineScope

internal class AddAddressRetryBlock(
    private val model: AddressCompleteViewModel,
    private val bean: AddressBean
) : suspend CoroutineScope.() -> BasicResultProvider<*> {
    override suspend fun invoke(scope: CoroutineScope): BasicResultProvider<*> {

            // A null or empty phone becomes a fixed string, and a null place becomes empty.
            return model.netService.addAddress(if (bean.phone.isNullOrEmpty()) "00000000000" else bean.phone,
                    bean.name, bean.sex, bean.lat, bean.lng, bean.address,
                    bean.place?:"", bean.floor, bean.tag)
    }
}
