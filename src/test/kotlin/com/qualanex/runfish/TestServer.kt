package com.qualanex.runfish

import android.os.Looper
import com.solrebex.toolslibrary.net.NetManager
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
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

/**
 * Runs the main looper until the condition holds (requests answer on OkHttp's threads and come
 * back to the main thread), for at most 10 seconds.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}
