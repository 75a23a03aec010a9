/*
 * Registers Koin singletons: the shared HTTP client, a Retrofit bound to a fixed base URL under
 * the "basiclib" qualifier, and a FileApi built from it.
 */
package com.solrebex.toolslibrary.di

import com.solrebex.toolslibrary.net.FileApi
import com.solrebex.toolslibrary.net.NetManager
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

object NetModule {
    val module: Module = module {
        single(createdAtStart = false) { NetManager.client }
        single (named("basiclib"))  {
            NetManager.getRetrofit("http://203.0.113.10:8980/edu/",get())
        }
        // The qualifier selects the "basiclib" Retrofit, which is the only Retrofit registered
        // here.
        single{ get<Retrofit>(qualifier = named("basiclib")).create(FileApi::class.java)
        }
    }
}
