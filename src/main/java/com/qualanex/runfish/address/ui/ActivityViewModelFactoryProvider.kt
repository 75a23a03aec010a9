/*
 * Supplies the activity's default ViewModel factory through a no-argument function, so it can be
 * passed wherever a factory function is expected.
 */
package com.qualanex.runfish.address.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ActivityViewModelFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        val method = this::getViewModelFactory
        return method()
    }

    fun getViewModelFactory(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
