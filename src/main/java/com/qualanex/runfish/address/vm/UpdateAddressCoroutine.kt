/*
 * Sends the given bean's fields, including its id, to the save-address endpoint. A null place is
 * replaced by an empty string, while phone is passed unchanged.
 */
package com.qualanex.runfish.address.vm

import com.qualanex.runfish.bean.AddressBean

internal class UpdateAddressCoroutine(
        private val model: AddressCompleteViewModel,
        private val bean: AddressBean
) {
    suspend operator fun invoke() =
            model.netService.saveAddress(bean.id, bean.phone, bean.name, bean.sex, bean.lat, bean.lng, bean.address,
                    bean.place ?: "", bean.floor, bean.tag)

}
