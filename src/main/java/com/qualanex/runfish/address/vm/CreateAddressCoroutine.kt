/*
 * Sends the view model's current address fields to the add-address endpoint and returns whatever
 * the service call yields.
 */
package com.qualanex.runfish.address.vm

internal class CreateAddressCoroutine(private val model: AddressCompleteViewModel) {
    /**
     * A null place is sent as an empty string; all other fields are passed as they stand.
     */
    suspend operator fun invoke(): Any? {
        // A placeholder phone number is sent when none was entered
        return model.netService.addAddress(model.address.phone.run {
            if (isNullOrEmpty()) "00000000000" else model.address.phone
        }, model.address.name, model.address.sex, model.address.lat, model.address.lng, model.address.address,
                model.address.place ?: "", model.address.floor, model.address.tag)
    }
}
