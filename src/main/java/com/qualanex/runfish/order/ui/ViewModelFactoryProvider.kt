/*
 * Function object that, when invoked, returns the activity's default ViewModelProvider.Factory,
 * read again on every call.
 */
package com.qualanex.runfish.order.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ViewModelFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
