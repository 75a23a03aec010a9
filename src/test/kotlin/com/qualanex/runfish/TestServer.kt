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

/** The app's API service, as its screens get it from Koin. */
fun api(): com.qualanex.runfish.base.net.ApiService =
    org.koin.core.context.KoinContextHandler.get().get()

/** Logs in through the app's password login request and stores it as LoginWithPassActivity does. */
fun loginAs(phone: String, password: String) {
    val userinfo = kotlinx.coroutines.runBlocking { api().registerByPassword(phone, password) }.data!!.userinfo!!
    com.qualanex.runfish.image.AppUtils2.setToken(userinfo.token)
    com.qualanex.runfish.image.AppUtils2.setPhone(userinfo.mobile)
    com.qualanex.runfish.image.AppUtils2.setUserId(userinfo.user_id.toString())
    com.qualanex.runfish.image.AppUtils2.setUserInfo(userinfo)
}

/** The dialog fragment of the given type the activity shows, once the looper has shown it. */
inline fun <reified T : androidx.fragment.app.Fragment> androidx.fragment.app.FragmentActivity.shownDialog(): T {
    var found: T? = null
    waitFor {
        found = supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.view != null }
        found != null
    }
    return found!!
}

/** Clicks the row at the position of a list, after laying it out. */
fun androidx.recyclerview.widget.RecyclerView.clickRow(position: Int) {
    measure(
        android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)
    )
    layout(0, 0, 1080, 1920)
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
}
