/*
 * On each call, asks the owner producer for its owner and returns that owner's view model store; a
 * non-owner makes the cast throw.
 */
package com.qualanex.runfish

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(
    private val ownerProducer: () -> Any) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return (ownerProducer() as ViewModelStoreOwner).viewModelStore
    }
}
