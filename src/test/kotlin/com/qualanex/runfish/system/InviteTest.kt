package com.qualanex.runfish.system

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.qualanex.runfish.R
import com.qualanex.runfish.TestServer
import com.qualanex.runfish.base.common.ui.ShareWebActivity
import com.qualanex.runfish.home.ui.UserPosterActivity
import com.qualanex.runfish.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J46: rider sign-up, the user poster and its share sheet. */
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
        waitFor { TestServer.smsCode(phone) != null }
        activity.findViewById<EditText>(R.id.etCode).setText(TestServer.smsCode(phone))
        activity.findViewById<EditText>(R.id.etPassword).setText("abc")
        activity.findViewById<View>(R.id.btnSubmit).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("请输入6到20位密码", ShadowToast.getTextOfLatestToast())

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
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(ShareWebActivity::class.java.name, share.component?.className)
        assertEquals(poster, share.getStringExtra("url"))

        val sheet = Robolectric.buildActivity(ShareWebActivity::class.java, share).setup().get()
        sheet.findViewById<View>(R.id.rl_wechat).performClick()
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }
}
