package com.qualanex.runfish

import com.solrebex.toolslibrary.net.NetManager
import org.koin.core.context.stopKoin
import stub.server.ApiServer

/**
 * The stand-in API server on loopback, started once for the test run; the app's base URL setting
 * points at it. Each Robolectric test starts a new App, so Koin is stopped after each.
 */
object TestServer {
    val server: ApiServer by lazy {
        ApiServer.start(0).also { System.setProperty(NetManager.BASE_URL_KEY, it.baseUrl()) }
    }

    fun start() = server

    fun reset() = stopKoin()
}
