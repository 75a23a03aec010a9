/*
 * Supplies the activity's ViewModelStore through a no-argument function, reading it from the
 * activity each time it is invoked.
 */
package com.qualanex.runfish.address.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        val method = this::getViewModelStore
        return method()
    }

    fun getViewModelStore(): ViewModelStore = activity.viewModelStore
}
