/*
 * Calls ownerProducer every time it is invoked and hands back that owner's viewModelStore, never
 * caching it.
 */
package com.qualanex.runfish.shop

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProviderAlt(private val ownerProducer: () -> ViewModelStoreOwner) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
