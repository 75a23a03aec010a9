package com.qualanex.runfish

import android.os.Looper
import com.qualanex.runfish.base.net.ApiService
import com.qualanex.runfish.image.AppUtils2
import kotlinx.coroutines.runBlocking
import org.koin.core.context.KoinContextHandler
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

    fun api(): ApiService = KoinContextHandler.get().get()

    /** Logs in with the password and stores the login as the password login screen does. */
    fun login(phone: String = "13800000001", password: String = "abc123") {
        val user = runBlocking { api().registerByPassword(phone, password) }.data!!.userinfo!!
        AppUtils2.setToken(user.token)
        AppUtils2.setPhone(user.mobile)
        AppUtils2.setUserId(user.user_id.toString())
        AppUtils2.setUserInfo(user)
    }

    /**
     * Places a help-send order between the first user's home and company addresses; paid from the
     * wallet when [pay]. Answers the order number.
     */
    fun placeOrder(pay: Boolean, remark: String = ""): String {
        val no = runBlocking { api().createOrder(2, 1, 2, 0, null, null, null, null, null, remark, "1", null) }.data!!.no!!
        if (pay) runBlocking { api().payOrder(no, 3, 2) }
        return no
    }
}

/**
 * Runs the main looper until the condition holds (requests answer on OkHttp's threads and come
 * back to the main thread), for at most 10 seconds; the looper's clock moves on with the time
 * waited, so delayed posts (auto refresh, polls) run too.
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        Thread.sleep(20)
    }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Starts the app at its launcher with the location permissions granted and accepts the privacy
 * consent, as a first-run user does; answers the home once its map is located.
 */
fun launchHome(): MainNewActivity {
    val app = org.robolectric.RuntimeEnvironment.getApplication()
    shadowOf(app).grantPermissions(*MainFragment.locationPermissions.toTypedArray())
    val activity = org.robolectric.Robolectric.buildActivity(MainNewActivity::class.java).setup().get()
    val title = activity.getString(R.string.home_privacy_title)
    org.robolectric.shadows.ShadowDialog.getShownDialogs().filterIsInstance<android.app.AlertDialog>()
        .first { shadowOf(it).title == title }.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    waitFor { activity.findViewById<android.widget.TextView>(R.id.tvCity).text.isNotEmpty() }
    return activity
}
