package com.qualanex.runfish

import android.app.Activity
import android.os.Looper
import com.qualanex.runfish.base.net.ApiService
import com.qualanex.runfish.image.AppUtils2
import kotlinx.coroutines.runBlocking
import org.koin.core.context.KoinContextHandler
import android.webkit.WebView
import com.google.gson.JsonObject
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.login.ui.AliCloudSliderActivity
import com.solrebex.toolslibrary.net.NetManager
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stub.server.ApiServer
import java.net.URL

/**
 * The stand-in API server on loopback, started once for the test run; the app's base URL setting
 * points at it. Each Robolectric test starts a new App, so Koin is stopped after each.
 */
object TestServer {
    val server: ApiServer by lazy {
        ApiServer.start(0).also {
            System.setProperty(NetManager.BASE_URL_KEY, it.baseUrl())
            System.setProperty(AliCloudSliderActivity.CAPTCHA_URL_KEY, it.baseUrl() + "afs/user.html")
        }
    }

    fun start() = server

    /**
     * After a test: requests still under way answer on the main thread and the frames they ask
     * for are drawn (not in the next test's start-up), Koin stops (the next test starts a new App) and the shop cart is emptied (its
     * Room database is a process-wide singleton).
     */
    fun reset() {
        idleRequests()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        stopKoin()
        com.qualanex.runfish.room.DataBase.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).clearAllTables()
    }

    /** Waits until the app's requests have answered (a later answer would overwrite a newer one). */
    fun idleRequests() = waitFor { shadowOf(Looper.getMainLooper()).idle(); NetManager.client.dispatcher.runningCallsCount() == 0 }

    fun api(): ApiService = com.qualanex.runfish.api()

    /** Logs in with the password and stores the login as the password login screen does. */
    fun login(phone: String = "13800000001", password: String = "abc123") = loginAs(phone, password)

    /**
     * Places a help-send order between the first user's home and company addresses; paid from the
     * wallet when [pay]. Answers the order number.
     */
    fun placeOrder(pay: Boolean, remark: String = ""): String {
        val no = runBlocking { api().createOrder(2, 1, 2, 0, null, null, null, null, null, remark, "1", null) }.data!!.no!!
        if (pay) runBlocking { api().payOrder(no, 3, 2) }
        return no
    }

    private val store get() = ApiServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(server)

    /** The last SMS code the server sent to the phone, as its owner reads it. */
    @Suppress("UNCHECKED_CAST")
    fun smsCode(phone: String): String? = synchronized(store) {
        (store.javaClass.getDeclaredField("smsCodes").apply { isAccessible = true }.get(store) as Map<String, String>)["$phone/"]
    }

    /** A table of the server's state (users, storeApplies, opinions ...). */
    @Suppress("UNCHECKED_CAST")
    fun table(name: String): List<JsonObject> =
        store.javaClass.getDeclaredMethod("table", String::class.java).apply { isAccessible = true }.invoke(store, name) as List<JsonObject>

    /**
     * Plays the slider page the activity opened (its last startActivityForResult): reads the data
     * the server's page carries, hands it to the page's "testInterface" bridge as the page's script
     * does, and returns the slider's result to the activity.
     */
    fun passSlider(from: Activity) {
        val started = shadowOf(from).nextStartedActivityForResult
        val slider = Robolectric.buildActivity(AliCloudSliderActivity::class.java, started.intent).setup().get()
        val web = shadowOf(slider.findViewById<WebView>(R.id.webview))
        val data = Regex("data-slide='([^']*)'").find(URL(web.lastLoadedUrl).readText())!!.groupValues[1]
        (web.getJavascriptInterface("testInterface") as AliCloudSliderActivity.SlideDataBridge).getSlideData(data)
        waitFor { slider.isFinishing }
        shadowOf(from).receiveResult(started.intent, shadowOf(slider).resultCode, shadowOf(slider).resultIntent)
    }

    /** The phone of the user the server knows by the stored token (null when logged out). */
    fun loggedInPhone(): String? =
        runBlocking { KoinContextHandler.get().get<ApiService>().getUserInfo() }.data?.mobile

    /** Registers a new account through the API (SMS code, then register) and stores its login as the login screens do. */
    fun newAccount(phone: String, password: String = "pass123"): Userinfo {
        val api = KoinContextHandler.get().get<ApiService>()
        runBlocking { api.sendSms(phone, "register", "1", "") }
        val info = runBlocking { api.register(phone, smsCode(phone), password) }.data!!.userinfo!!
        storeLogin(info)
        return info
    }
}

/**
 * Runs the main looper until the condition holds (requests answer on OkHttp's threads and come
 * back to the main thread), for at most 10 seconds; the looper's clock stays, so a delayed post
 * runs only once a test moves the clock on (idleFor).
 */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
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

/** The app's API service, as its screens get it from Koin. */
fun api(): com.qualanex.runfish.base.net.ApiService =
    org.koin.core.context.KoinContextHandler.get().get()

/** The logged-in user's stored addresses, on one long page (tests add addresses as they go). */
fun myAddresses() = runBlocking { api().getAddressList(mutableMapOf("page" to "1", "limit" to "100")) }.data!!.list!!

/** Logs in through the app's password login request and stores it as LoginWithPassActivity does. */
fun loginAs(phone: String, password: String) {
    storeLogin(kotlinx.coroutines.runBlocking { api().registerByPassword(phone, password) }.data!!.userinfo!!)
}

/** Stores a login as the login screens do. */
fun storeLogin(userinfo: Userinfo) {
    AppUtils2.setToken(userinfo.token)
    AppUtils2.setPhone(userinfo.mobile)
    AppUtils2.setUserId(userinfo.user_id.toString())
    AppUtils2.setUserInfo(userinfo)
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

/** The markers, circles and polylines the map stand-in holds. */
@Suppress("UNCHECKED_CAST")
fun com.tencent.tencentmap.mapsdk.maps.TencentMap.overlays(): List<Any> =
    com.tencent.tencentmap.mapsdk.maps.TencentMap::class.java.getDeclaredField("overlays").apply { isAccessible = true }.get(this) as List<Any>

/** The row at the position of a list, after laying it out. */
fun androidx.recyclerview.widget.RecyclerView.row(position: Int): android.view.View {
    measure(
        android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY)
    )
    layout(0, 0, 1080, 1920)
    return findViewHolderForAdapterPosition(position)!!.itemView
}

/** Clicks the row at the position of a list (or the view of that id in it), after laying it out. */
fun androidx.recyclerview.widget.RecyclerView.clickRow(position: Int, viewId: Int = android.view.View.NO_ID) {
    val row = row(position)
    (if (viewId == android.view.View.NO_ID) row else row.findViewById(viewId)).performClick()
}

/** The next screen of that class the activity started (a slider page may have been started too). */
fun nextStarted(from: Activity, screen: Class<*>): android.content.Intent {
    var found: android.content.Intent? = null
    waitFor {
        while (found == null) {
            val next = shadowOf(from).nextStartedActivity ?: break
            if (next.component?.className == screen.name) found = next
        }
        found != null
    }
    return found!!
}

/**
 * Opens an order list screen (OrderMangerActivity or OrderMangerNewActivity) at the tab of the
 * status, as the home opens it; its lists ask 200 ms after opening.
 */
fun <T : androidx.fragment.app.FragmentActivity> openOrders(screen: Class<T>, status: Int): T =
    Robolectric.buildActivity(screen, android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen)
        .putExtra("Status", status)).setup().get()
        .also { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300)) }

/** The list of the order tab built for the status (1 to 5). */
fun androidx.fragment.app.FragmentActivity.orderTab(status: Int): androidx.recyclerview.widget.RecyclerView =
    supportFragmentManager.fragments.first { it.arguments?.getInt("Status") == status }.requireView().findViewById(R.id.recyclerView)

/** The orders the tab of the status lists. */
@Suppress("UNCHECKED_CAST")
fun androidx.fragment.app.FragmentActivity.orderRows(status: Int): List<com.qualanex.runfish.bean.OrderListBean> =
    (orderTab(status).adapter as com.solrebex.toolslibrary.base.RecyclerAdapter<com.qualanex.runfish.bean.OrderListBean>?)?.list.orEmpty()

/** The intent WeChat opens the app's entry (WXEntryActivity) with for a shared message carrying the extra data, signed as WeChat signs it. */
fun weChatMessage(ext: String): android.content.Intent {
    val req = com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX.Req()
        .apply { message = com.tencent.mm.opensdk.modelmsg.WXMediaMessage().apply { messageExt = ext } }
    val content = "weixin://sendreq?appid=runfish"
    val sdk = 0x27000D00
    val checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a")
        .getMethod("a", String::class.java, Int::class.javaPrimitiveType, String::class.java)
        .invoke(null, content, sdk, "com.tencent.mm") as ByteArray
    return android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.qualanex.runfish.wxapi.WXEntryActivity::class.java)
        .putExtras(android.os.Bundle().also { req.toBundle(it) })
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        .putExtra("_mmessage_content", content)
        .putExtra("_mmessage_sdkVersion", sdk)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        .putExtra("_mmessage_checksum", checksum)
}
