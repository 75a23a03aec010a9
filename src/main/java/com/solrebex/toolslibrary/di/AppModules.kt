package com.solrebex.toolslibrary.di

import org.koin.core.module.Module

/**
 * The library's Koin module: its network bindings.
 */
object AppModules {
    fun getAppModule(): Module = NetModule.module
}
