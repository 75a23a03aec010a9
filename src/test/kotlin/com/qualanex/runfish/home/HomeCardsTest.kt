/*
 * Runs the home screen from launchHome against the test server, which is started before and reset
 * after each test. Each test logs in its own way: through TestServer.login, with a new account
 * from newAccount, or with registerNewUser's SMS sign-up. Expected values are first read from the
 * server API and then compared with what the home's cards, banner, drawer and dialogs show. Each
 * click is checked by the intent it starts. The WeChat test links WXEntryActivity to the home
 * through the stored store id, advancing the main looper's clock so the delayed hand-over happens.
 */
package com.qualanex.runfish.home

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.qualanex.runfish.home.ui.ApplyMerchantsNewActivity
import com.qualanex.runfish.home.ui.MyWalletActivity
import com.qualanex.runfish.home.ui.SettingActivity
import com.qualanex.runfish.mine.ui.MineActivity
import com.qualanex.runfish.shop.ShopHomeActivity
import androidx.viewpager2.widget.ViewPager2
import com.qualanex.runfish.MainFragment
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.bean.LocationBean
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.launchHome
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.shop.ShopDetailActivity
import com.qualanex.runfish.weChatMessage
import com.qualanex.runfish.wxapi.WXEntryActivity
import com.qualanex.runfish.order.ui.OrderMangerNewActivity
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.waitFor
import com.qualanex.runfish.widget.dialog.CouponDialog
import com.to.aboomy.pager2banner.Banner
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The logged-in home's cards show what the server holds for the user, and its popups
 * (coupon, notice) act on the server; its drawer and cards open the user centre, the nearby
 * shops and the merchant application; a shop shared in WeChat opens from the home.
 */
@RunWith(RobolectricTestRunner::class)
class HomeCardsTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun userCardBannerAndWaitingOrderOpenTheirScreens() {
        TestServer.login()
        // A paid order makes the waiting-order card visible; the wait below uses that as the sign
        // the home has loaded its data.
        TestServer.placeOrder(pay = true)
        val user = runBlocking { TestServer.api().getUserInfo() }.data!!
        val activities = runBlocking { TestServer.api().getActivityList() }.data!!
        val activity = launchHome()
        val home = activity.supportFragmentManager.findFragmentById(R.id.flMain) as MainFragment
        waitFor { home.requireView().findViewById<View>(R.id.awaitOrderView).visibility == View.VISIBLE }

        assertEquals(user.nickname, activity.findViewById<TextView>(R.id.tvNickname).text.toString())
        assertEquals("ID: ${user.id}", activity.findViewById<TextView>(R.id.tvID).text.toString())

        val banner = activity.findViewById<Banner>(R.id.banner)
        assertEquals(View.VISIBLE, banner.visibility)
        // The banner's first child is its ViewPager2, and the pager's first child is the
        // RecyclerView of pages, so the shown page is found through the pager's current item.
        val pager = banner.getChildAt(0) as ViewPager2
        val pages = pager.getChildAt(0) as RecyclerView
        waitFor { pages.findViewHolderForAdapterPosition(pager.currentItem) != null }
        pages.findViewHolderForAdapterPosition(pager.currentItem)!!.itemView.performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(ActivityDetailActivity::class.java.name, detail.component?.className)
        // The banner page opens the activity detail with an activity id as a string in the
        // isActivity extra, and that id must be one of the server's activities.
        assertTrue(activities.any { it.id.toString() == detail.getStringExtra("isActivity") })

        activity.findViewById<View>(R.id.awaitOrderView).performClick()
        val orders = shadowOf(activity).nextStartedActivity
        assertEquals(OrderMangerNewActivity::class.java.name, orders.component?.className)
        // The waiting-order card opens order management with Status 2.
        assertEquals(2, orders.getIntExtra("Status", 0))
    }

    @Test
    fun newUserClaimsThePopupCouponAndSeesTheNotice() {
        registerNewUser()
        // Read before the home opens, so the coupon the dialog shows can be compared with it, and
        // the server's next offer can be compared after claiming.
        val offered = runBlocking { TestServer.api().getCouponStatus(AppUtils2.getToken()) }.data!!
        val activity = launchHome()
        val home = activity.supportFragmentManager.findFragmentById(R.id.flMain) as MainFragment
        // The coupon dialog is a child fragment of the home and counts as shown once it is added
        // and has a view; a shown dialog holding the notice WebView is expected alongside it.
        waitFor { home.couponDialog.isAdded && home.couponDialog.view != null }
        assertTrue(ShadowDialog.getShownDialogs().any { it.findViewById<WebView>(R.id.tipWebView) != null })

        val dialog = home.childFragmentManager.findFragmentByTag(CouponDialog::class.java.name) as CouponDialog
        assertEquals(offered.name, dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        dialog.requireView().findViewById<View>(R.id.ivObtain).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "领取成功" }
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast())
        val next = runBlocking { TestServer.api().getCouponStatus(AppUtils2.getToken()) }.data
        // After the claim, the server offers a different coupon or none at all.
        assertNotEquals(offered.id, next?.id)
    }

    @Test
    fun drawerAndCardsOpenTheUserCentreShopsAndMerchantApplication() {
        val user = TestServer.newAccount("13700000016")
        val activity = launchHome()
        activity.findViewById<View>(R.id.ivHomeMine).performClick()
        val menu = activity.findViewById<DrawerLayout>(R.id.dlMenu)
        // The drawer opens with an animation; advancing the looper one second and calling
        // computeScroll lets it settle before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        menu.computeScroll()
        assertTrue(menu.isDrawerVisible(GravityCompat.START))
        waitFor { activity.findViewById<TextView>(R.id.tvNickname).text.toString() == user.nickname }
        assertEquals(user.nickname, activity.findViewById<TextView>(R.id.tvNickname).text.toString())
        // nextStartedActivity takes each intent off the queue, so each check sees only the intent
        // started by its own click.
        mapOf(R.id.rlUserInfo to MineActivity::class.java, R.id.llHomeSetting to SettingActivity::class.java,
            R.id.llHomeWallet to MyWalletActivity::class.java).forEach { (item, screen) ->
            activity.findViewById<View>(item).performClick()
            assertEquals(screen.name, shadowOf(activity).nextStartedActivity.component?.className)
        }

        activity.findViewById<View>(R.id.nearlyCardView).performClick()
        // The nearby-shops card must pass a LocationBean under the bean extra.
        assertNotNull(nextStarted(activity, ShopHomeActivity::class.java).getParcelableExtra<LocationBean>("bean"))
        activity.findViewById<View>(R.id.shopInCardView).performClick()
        nextStarted(activity, ApplyMerchantsNewActivity::class.java)
    }

    /** A phone never used before logs in by SMS code, which registers it (read as the SMS is). */
    private fun registerNewUser() {
        // Builds an 11-digit phone from the clock so that each run uses an unregistered number;
        // padStart keeps the suffix at eight digits, for example 42 becomes 00000042.
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        runBlocking { TestServer.api().sendSms(phone, "mobilelogin", "", "") }
        // Reads the code the server stored, by reflection on its store field and that field's
        // smsCodes map, keyed by phone and event joined with a slash; getValue throws if no code
        // was recorded.
        val store = TestServer.server.javaClass.getDeclaredField("store").apply { isAccessible = true }.get(TestServer.server)
        @Suppress("UNCHECKED_CAST")
        val codes = store.javaClass.getDeclaredField("smsCodes").apply { isAccessible = true }.get(store) as Map<String, String>
        val user = runBlocking { TestServer.api().registerByCode(phone, codes.getValue("$phone/mobilelogin")) }.data!!.userinfo!!
        assertNotNull(user.token)
        // Storing the token, user id and user info lets launchHome treat the new user as logged
        // in.
        AppUtils2.setToken(user.token)
        AppUtils2.setUserId(user.user_id.toString())
        AppUtils2.setUserInfo(user)
    }

    @Test
    fun weChatLinkWithAStoreIdOpensTheShopPage() {
        TestServer.login()
        val home = launchHome()
        // The entry activity finishes at once after handling the message.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, weChatMessage("""{"store_id":"1"}""")).setup().get()
        assertTrue(entry.isFinishing)
        // The entry hands the id on a second later; the home looks for it 2 s after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After the home opens the shop detail with id 1, the stored store id is empty again, so
        // the same link is not acted on twice.
        val intent = nextStarted(home, ShopDetailActivity::class.java)
        assertEquals("1", intent.getStringExtra("id"))
        assertEquals("", AppUtils2.getStoreId())
        val shop = Robolectric.buildActivity(ShopDetailActivity::class.java, intent).setup().get()
        val name = shop.findViewById<TextView>(R.id.shopNameTv)
        waitFor { name.text.isNotEmpty() }
        // The detail screen loads the shop for that id from the server, and the test waits for its
        // name before comparing it.
        assertEquals("老街面馆", name.text.toString())
    }
}
