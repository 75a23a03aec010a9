/*
 * On each call, takes the owner from the producer and returns its view model store; the owner must
 * implement ViewModelStoreOwner or the cast throws.
 */
package com.qualanex.runfish

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreSupplier(
    private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }

}
