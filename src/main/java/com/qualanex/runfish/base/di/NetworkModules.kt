/*
 * Builds the Koin module list for networking, with a Retrofit registered under the "app" name and
 * ApiService created from it.
 */
package com.qualanex.runfish.base.di

import com.qualanex.runfish.base.net.ApiService
import com.solrebex.toolslibrary.net.NetManager
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Retrofit

private val networkModule = module {
    single<Retrofit>(qualifier = named("app")) {
        NetManager.getRetrofit("https://api.service.example/api/", get<OkHttpClient>())
    }
    single {
        // Must ask for the same qualifier, because the Retrofit is registered only under that
        // name.
        get<Retrofit>(qualifier = named("app")).create(ApiService::class.java)
    }
}

private val modules = listOf(networkModule)

fun getModules() : List<Module> = modules
