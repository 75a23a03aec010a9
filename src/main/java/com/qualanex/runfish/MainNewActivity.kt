/*
 * Builds the home screen around MainFragment and wires the controls outside the map. initView
 * places the fragment, hooks the city and orders buttons, keeps any store or goods id from the
 * launch intent and, until consent is stored, shows the privacy dialog. onPostCreate then wires
 * the drawer and cards, which live in the fragment's view. Several paths run through MainFragment:
 * the picked city, location permission requests 1000 and 2000, and the store status
 * merchantViewModel fetches. Event bus messages set the order badge, keep deep-link ids and open
 * WangHongStoreActivity at the stored location.
 */
package com.qualanex.runfish

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.blankj.utilcode.util.SpanUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.home.ui.ChoseCityActivity
import com.qualanex.runfish.home.ui.HomeMessageActivity
import com.qualanex.runfish.home.ui.MyWalletActivity
import com.qualanex.runfish.home.ui.SettingActivity
import com.qualanex.runfish.home.ui.TopupActivity
import com.qualanex.runfish.home.ui.UserPosterActivity
import com.qualanex.runfish.home.ui.WangHongStoreActivity
import com.qualanex.runfish.home.vm.VMApplyMerchants
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.mine.ui.MineActivity
import com.qualanex.runfish.order.ui.OrderMangerActivity
import com.qualanex.runfish.order.ui.OrderMangerNewActivity
import com.qualanex.runfish.publishorder.ui.CouponActivity
import com.qualanex.runfish.system.ContactActivity
import com.qualanex.runfish.system.InviteActivity
import com.solrebex.toolslibrary.utils.ClickUtils

/**
 * The launcher and the home the other screens return to: hosts MainFragment (the map home), asks
 * for the privacy consent on first run, shows the city the map is in and keeps the deep-link ids
 * until MainFragment opens their pages. Around the map it gives what MainActivity gives around
 * its own: the drawer menu (in MainFragment's view, whose user card it fills) and the home cards.
 */
class MainNewActivity : BaseActivity(), MainFragment.SendValue {

    /** Shared with MainFragment, so currentLatLng is the map's centre. */
    val mainViewModel: MainViewModel by viewModels()

    /** Shared with MainFragment, which routes the store status requested here. */
    private val merchantViewModel: VMApplyMerchants by viewModels()

    /**
     * Looked up on each access rather than cached, so it names whichever fragment the manager
     * holds now, including one restored after recreation; the cast throws if flMain holds no
     * MainFragment.
     */
    private val mainFragment get() = supportFragmentManager.findFragmentById(R.id.flMain) as MainFragment

    override fun getLayoutId(): Int = R.layout.activity_main_new

    override fun initView(savedInstanceState: Bundle?) {
        // On a fresh start the fragment is added here; after recreation the fragment manager
        // restores the old one, and replacing it would discard its state. commitNow runs the
        // transaction at once, so mainFragment resolves for the rest of startup.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.flMain, MainFragment.newInstance()).commitNow()
        }
        // The picked city comes back to MainFragment.onActivityResult (request 200, result 400).
        findViewById<TextView>(R.id.tvCity).setOnClickListener {
            // Started from the fragment, not the activity, so the result lands in the fragment's
            // onActivityResult.
            mainFragment.startActivityForResult(Intent(this, ChoseCityActivity::class.java), 200)
        }
        findViewById<TextView>(R.id.tvOrders).setOnClickListener {
            if (AppUtils2.requireLogin(this)) startActivity(Intent(this, OrderMangerNewActivity::class.java))
        }
        // A cold start from a shared link delivers its ids here; an instance already running gets
        // them through onNewIntent.
        keepDeepLink(intent)
        showPrivacyDialog()
    }

    /** The drawer and the cards are in MainFragment's view, which is made as the activity starts. */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Called after onStart, so the lookups in initMenu find the views inside MainFragment.
        initMenu()
    }

    private fun initMenu() {
        findViewById<ImageView>(R.id.ivHomeMine).setOnClickListener {
            if (AppUtils2.requireLogin(this))
                findViewById<DrawerLayout>(R.id.dlMenu).openDrawer(GravityCompat.START)
        }
        findViewById<ImageView>(R.id.ivHomeMsg).setOnClickListener {
            if (AppUtils2.requireLogin(this))
                startActivity(Intent(this, HomeMessageActivity::class.java))
        }
        // Pairs each drawer entry id with the screen it opens; these eight open directly, with no
        // requireLogin check.
        mapOf(
            R.id.rlUserInfo to MineActivity::class.java, R.id.llHomeMsg to HomeMessageActivity::class.java,
            R.id.llHomeSetting to SettingActivity::class.java, R.id.llHomeWallet to MyWalletActivity::class.java,
            R.id.tvHomeTopup to TopupActivity::class.java, R.id.llHelper to InviteActivity::class.java,
            R.id.llHomeCoupon to CouponActivity::class.java, R.id.llService to ContactActivity::class.java
        ).forEach { (id, screen) ->
            findViewById<View>(id).setOnClickListener { startActivity(Intent(this, screen)) }
        }
        findViewById<View>(R.id.llUserGuide).setOnClickListener { openArticle("user_guide") }
        // Status 1-4: to pay, waiting, running, done.
        listOf(R.id.llOrderPay, R.id.llOrderWait, R.id.llOrderDoing, R.id.llOrderDone).forEachIndexed { index, id ->
            findViewById<View>(id).setOnClickListener {
                // The status is the index plus one: llOrderPay at index 0 sends Status 1,
                // llOrderDone at index 3 sends Status 4.
                startActivity(Intent(this, OrderMangerActivity::class.java).putExtra("Status", index + 1))
            }
        }
        // If the poster has not arrived, or its data is null, the click does nothing.
        findViewById<View>(R.id.llInvite).setOnClickListener {
            // MainFragment requests the poster for a logged-in user.
            mainViewModel.posterLiveData.value?.data?.let {
                startActivity(Intent(this, UserPosterActivity::class.java).putExtra("UserPoster", it))
            }
        }
        findViewById<View>(R.id.llApplyMerchants).setOnClickListener { merchantViewModel.requestStoreStatus() }

        // MainFragment's startToShop runs on request 2000.
        ClickUtils.setOnClickListener(object : ClickUtils.OnClickListener<View> {
            override fun onClick(view: View) {
                if (AppUtils2.requireLogin(this@MainNewActivity))
                    // Code 2000 keeps this request apart from the 1000 the privacy dialog sends,
                    // so the fragment can tell the two grants apart.
                    mainFragment.requestPermission(2000, MainFragment.locationPermissions)
            }
        }, findViewById<CardView>(R.id.nearlyCardView))
        findViewById<CardView>(R.id.helpInCardView).setOnClickListener {
            if (AppUtils2.requireLogin(this))
                startActivity(Intent(this, InviteActivity::class.java))
        }
        findViewById<CardView>(R.id.shopInCardView).setOnClickListener {
            if (AppUtils2.requireLogin(this))
                // The same status request as llApplyMerchants, but only once requireLogin passes.
                merchantViewModel.requestStoreStatus()
        }
    }

    override fun observeData() {
        LiveEventBus.get("order_again", String::class.java).observe(this) {
            // Re-broadcast with an empty string, so nothing of the original value is carried over.
            LiveEventBus.get<String>("main_activity_update").post("")
        }
        LiveEventBus.get("await_order_main_update", String::class.java).observe(this) {
            // Only the exact string "1" shows the badge; any other value, empty included, hides
            // it.
            findViewById<View>(R.id.vOrderBadge).visibility = if (it == "1") View.VISIBLE else View.GONE
        }
        // Ids from the event bus are stored just as keepDeepLink stores intent extras.
        LiveEventBus.get("wx_open_app_good_id", String::class.java).observe(this) { AppUtils2.setGoodsId(it) }
        LiveEventBus.get("wx_open_app_store_id", String::class.java).observe(this) { AppUtils2.setStoreId(it) }
        LiveEventBus.get("look_net_hot_store", String::class.java).observe(this) {
            // Uses the stored last location, not a fresh fix, and sends latitude and longitude as
            // strings, e.g. 31.2 becomes "31.2".
            val location = AppUtils2.getLocation().location
            startActivity(Intent(this, WangHongStoreActivity::class.java)
                .putExtra("lat", location.latitude.toString()).putExtra("lng", location.longitude.toString()))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A null intent is ignored; without this call, ids in a link opened while the activity
        // runs would be lost.
        intent?.let { keepDeepLink(it) }
    }

    /** A shared store or goods link opened the app: MainFragment opens its page on resume. */
    private fun keepDeepLink(intent: Intent) {
        // An absent extra leaves the stored id unchanged, so a plain launch does not clear a
        // pending id.
        intent.getStringExtra("store_id")?.let { AppUtils2.setStoreId(it) }
        intent.getStringExtra("goods_id")?.let { AppUtils2.setGoodsId(it) }
    }

    override fun send(s: String) {
        // MainFragment calls this through SendValue with the city name to show.
        findViewById<TextView>(R.id.tvCity).text = s
    }

    private fun showPrivacyDialog() {
        // The dialog appears only until the consent is stored.
        if (AppUtils2.isRegistered()) return
        // SpanUtils applies setUnderline and setClickSpan to the piece appended just before, so
        // only the two bracketed titles are underlined and tappable, each opening its own article.
        val message = SpanUtils()
            .append("1.为向您提供基本服务,我们会遵守正当、合法、必要的原则手机和使用必要的信息;\n")
            .append("2.基于您的授权,我们后续可能会收集和使用您的设备和位置(以便为您推荐周边的跑腿骑手)等进行,您有权拒绝或者取消授权;\n")
            .append("3.我们可能会申请相册(存储)权限已实现设置、更换头像、完成应用升级等功能;\n")
            .append("4.未经您的授权同意,我们不会将您的信息共享给第三方或用于您未授权的其他用途;\n")
            .append("5.您可以查询、更正、删除您的个人信息\n")
            .append("6.您可以查看完整版").append("《用户协议》").setUnderline()
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) = openArticle("agreement")
            })
            .append("和").append("《隐私政策》").setUnderline()
            .setClickSpan(object : ClickableSpan() {
                override fun onClick(view: View) = openArticle("privacy_policy")
            })
            .append("请您在使用前仔细阅读并了解。\n   若您同意上用户协议和隐私政策,请点击\"同意\"并开始使用我们的产品和服务。我们必会竭尽全力保护您的隐私和信息安全。")
            .create()
        // Back and outside taps cannot dismiss it. Agreeing stores the consent, starts the SDK and
        // asks for location with code 1000. Refusing closes the activity.
        val dialog = AlertDialog.Builder(this)
            .setTitle(R.string.home_privacy_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.home_privacy_agree) { _, _ ->
                AppUtils2.setRegistered(true)
                // The same start App.onCreate makes on later launches once isRegistered is true.
                App.instance.initSdk()
                mainFragment.requestPermission(1000, MainFragment.locationPermissions)
            }
            .setNegativeButton(R.string.home_privacy_disagree) { _, _ -> finish() }
            .show()
        // The message view exists only after show(); LinkMovementMethod lets its click spans react
        // to taps, and ?. skips this if the view is not found.
        dialog.findViewById<TextView>(android.R.id.message)?.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun openArticle(name: String) {
        // ArticleActivity picks its page by the ArticleName extra, such as agreement or
        // privacy_policy.
        startActivity(Intent(this, ArticleActivity::class.java).putExtra("ArticleName", name))
    }
}
