/*
 * Resolves the owner through ownerProducer on each call and returns its ViewModelStore, so the
 * owner is chosen lazily.
 */
package com.qualanex.runfish.shop

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
