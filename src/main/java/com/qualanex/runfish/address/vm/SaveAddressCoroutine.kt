package com.qualanex.runfish.address.vm

import kotlinx.coroutines.CoroutineScope

/**
 * Sends model.address with model.addressId as the first argument. A null place is sent as an
 * empty string.
 */
internal suspend fun CoroutineScope.SaveAddressCoroutine(model: AddressCompleteViewModel) =
    model.netService.saveAddress(
        model.addressId,
        model.address.phone,
        model.address.name,
        model.address.sex,
        model.address.lat,
        model.address.lng,
        model.address.address,
        model.address.place ?: "",
        model.address.floor,
        model.address.tag
    )
