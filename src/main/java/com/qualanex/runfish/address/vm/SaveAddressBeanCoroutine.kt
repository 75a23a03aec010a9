/*
 * Saves bean through model.netService.saveAddress, passing its fields positionally with bean.id
 * first and a null place sent as an empty string.
 */
package com.qualanex.runfish.address.vm

import com.qualanex.runfish.bean.AddressBean
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.SaveAddressBeanCoroutine(model: AddressCompleteViewModel, bean: AddressBean) =
    model.netService.saveAddress(
        bean.id,
        bean.phone,
        bean.name,
        bean.sex,
        bean.lat,
        bean.lng,
        bean.address,
        bean.place ?: "",
        bean.floor,
        bean.tag
    )
