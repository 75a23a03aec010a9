/*
 * Runs four Robolectric tests against TestServer, which is started and reset around each one. The
 * first covers rider sign-up on InviteActivity. The other three follow share paths, each opening a
 * share sheet from the Intent the previous screen started. Results come from Robolectric's shadows
 * (latest toast, next started activity), from TestServer's tables and from the clipboard; for the
 * goods poster, they come from decoding the QR bitmap with ZXing.
 */
package com.qualanex.runfish.system

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.api
import com.qualanex.runfish.base.common.ui.ShareWebActivity
import com.qualanex.runfish.base.common.ui.ShareWebPty2Activity
import com.qualanex.runfish.home.ui.UserPosterActivity
import com.qualanex.runfish.loginAs
import com.qualanex.runfish.nextStarted
import com.qualanex.runfish.publishorder.ui.ActivityDetailActivity
import com.qualanex.runfish.shop.GoodsDetailNewActivity
import com.qualanex.runfish.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Rider sign-up, the user poster and its share sheet, the goods poster, the invite link's share sheet. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {
    @Before
    fun setUp() {
        TestServer.start()
    }

    @After
    fun tearDown() = TestServer.reset()

    @Test
    fun riderSignUpRefusesAShortPasswordThenStoresTheRider() {
        val phone = "13611120051"
        val activity = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.etPhone).setText(phone)
        activity.findViewById<View>(R.id.tvSendCode).performClick()
        // TestServer sends the code, so the test waits until it holds one for this phone and types
        // it back.
        waitFor { TestServer.smsCode(phone) != null }
        activity.findViewById<EditText>(R.id.etCode).setText(TestServer.smsCode(phone))
        activity.findViewById<EditText>(R.id.etPassword).setText("abc")
        // A 3-character password is below the 6-to-20 range and is refused with a toast.
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请输入6到20位密码", ShadowToast.getTextOfLatestToast())

        // 8 characters fit the range; the activity finishes and the rider appears in TestServer's
        // riders table.
        activity.findViewById<EditText>(R.id.etPassword).setText("rider123")
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { activity.isFinishing }
        assertEquals("申请已提交", ShadowToast.getTextOfLatestToast())
        assertTrue(TestServer.table("riders").any { it["mobile"].asString == phone })
    }

    @Test
    fun posterIsSharedThroughWeChat() {
        val poster = TestServer.server.baseUrl() + "files/poster.png"
        val activity = Robolectric.buildActivity(UserPosterActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), UserPosterActivity::class.java).putExtra("UserPoster", poster)).setup().get()
        activity.findViewById<View>(R.id.ivBarRight).performClick()
        // The share action starts ShareWebActivity with the poster's address as its url extra.
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(ShareWebActivity::class.java.name, share.component?.className)
        assertEquals(poster, share.getStringExtra("url"))

        val sheet = Robolectric.buildActivity(ShareWebActivity::class.java, share).setup().get()
        sheet.findViewById<View>(R.id.rl_wechat).performClick()
        // No WeChat client is installed under Robolectric, so the sheet shows a toast instead of
        // sharing.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun goodsPosterShowsTheQrCodeOfItsShareLink() {
        val goods = Robolectric.buildActivity(GoodsDetailNewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), GoodsDetailNewActivity::class.java).putExtra("id", "2")).setup().visible().get()
        val name = goods.findViewById<TextView>(R.id.nameTv)
        // The name is filled once the goods detail has loaded, and the share action is tapped only
        // after that.
        waitFor { name.text.isNotEmpty() }
        goods.findViewById<View>(R.id.ivBarRight).performClick()
        val share = nextStarted(goods, ShareWebPty2Activity::class.java)

        val poster = Robolectric.buildActivity(ShareWebPty2Activity::class.java, share).setup().visible().get()
        assertEquals("葱油拌面", poster.findViewById<TextView>(R.id.goods_name_tv).text.toString())
        val qr = (poster.findViewById<ImageView>(R.id.qrcode_iv).drawable as BitmapDrawable).bitmap
        // Copies the QR bitmap's ARGB pixels row by row into an array, which ZXing binarizes and
        // decodes to the encoded text.
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        val read = QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels))))
        assertEquals(TestServer.server.baseUrl() + "share/goods?id=2", read.text)

        poster.findViewById<View>(R.id.rl_wechat).performClick()
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        // Here the poster page finishes after the WeChat tap, unlike the invite sheet below, which
        // stays open.
        assertTrue(poster.isFinishing)
    }

    @Test
    fun inviteSheetCopiesTheInviteLinkAndAsksForWeChat() {
        loginAs("13800000001", "abc123")
        // Finds the invite activity by name in the server's activity list and passes its id as the
        // isActivity extra.
        val bean = runBlocking { api().getActivityList() }.data!!.first { it.activity_name == "邀请好友领好礼" }
        val detail = Robolectric.buildActivity(ActivityDetailActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity::class.java).putExtra("isActivity", bean.id.toString())).setup().get()
        waitFor { detail.findViewById<TextView>(R.id.giftTv).text.isNotEmpty() }
        detail.findViewById<View>(R.id.inviteTv).performClick()
        val sheet = Robolectric.buildActivity(ShareWebActivity::class.java, nextStarted(detail, ShareWebActivity::class.java)).setup().get()

        // The QQ button copies the link to the clipboard and confirms with a toast.
        sheet.findViewById<View>(R.id.rl_qq).performClick()
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast())
        val link = (sheet.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The inviter in the link is the logged-in user's id from TestServer's users table, so the
        // link depends on who shares it.
        val uid = TestServer.table("users").first { it["mobile"].asString == "13800000001" }["id"].asInt
        assertEquals(TestServer.server.baseUrl() + "share/activity?id=${bean.id}&inviter=$uid", link)

        sheet.findViewById<View>(R.id.rl_pyq).performClick()
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
        assertFalse(sheet.isFinishing)
    }
}
