/*
 * Takes a new password after phone verification and sends it either as a password reset or as an
 * account registration, depending on the "Type" extra. initView reads the phone, code and type
 * from the launching intent, enables the next button only for valid password lengths, and calls
 * the view model on click. observeData handles the results. A reset opens LoginWithPassActivity
 * with the phone. A registration that returns user info first binds a push alias, and only then
 * saves the login state.
 */
package com.qualanex.runfish.login.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ClearEditText
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.home.vm.VMAccount
import com.qualanex.runfish.image.AppUtils2
import com.solrebex.toolslibrary.utils.ActivityUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.showToast

class SetPassActivity : BaseActivity() {

    override fun observeData() {
        observeResult(viewModel.resetLiveData) {
            val intent = Intent(this, LoginWithPassActivity::class.java)
            intent.putExtra("Phone", phone)
            intent.putExtra("ShowPhone", phone)
            startActivity(intent)
        }

        // Login continues only when the response has both data and userinfo; otherwise nothing
        // happens.
        observeResult(viewModel.userParentLiveData) {
            it.data?.userinfo?.let { it1 -> registerPushAndLogin(it1) }
        }
    }

    private val viewModel by viewModels<VMAccount>()
    private lateinit var phone: String
    /**
     * The phone without spaces, e.g. "138 0000 0000" becomes "13800000000". This form goes to the
     * server, while the raw form goes to the next screen.
     */
    private lateinit var phoneDigits: String
    private lateinit var authCode: String
    /**
     * A value of 1 means reset and 2 means registration; any other value makes the next button do
     * nothing.
     */
    private var type: Int = -1

    override fun getLayoutId(): Int {
        return R.layout.activity_set_pass
    }

    override fun initView(savedInstanceState: Bundle?) {
        setTopBar("","跳过") { showToast("跳过")  }
        getRightTextView()?.setTextColor(Color.parseColor("#FFFF6700"))
        phone = intent.getStringExtra("Phone")
        phoneDigits = phone.replace(" ", "")
        authCode = intent.getStringExtra("AuthCode")
        // A missing extra falls back to 1, the reset path.
        type = intent.getIntExtra("Type", 1)
        val password = findViewById<ClearEditText>(R.id.cetPassword)
        password.setTextChangeListener { editable ->
            val passText = editable.toString()
            // A 5-character input such as "abcde" keeps the button disabled, "abcdef" enables it,
            // and 21 characters disable it again.
            findViewById<AppCompatButton>(R.id.btnNext).isEnabled = passText.length in 6..20
        }
        findViewById<AppCompatButton>(R.id.btnNext).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (type == 1) {
                    viewModel.resetPassword(phoneDigits, authCode, findViewById<ClearEditText>(R.id.cetPassword).text)
                } else if (type == 2) {
                    viewModel.registerAccount(phoneDigits, authCode, findViewById<ClearEditText>(R.id.cetPassword).text)
                }
            }
        })
    }


    /**
     * The alias "user_" plus the id (user id 42 gives "user_42") is added only inside
     * removeAlias's success callback. Credentials are stored and the main screen opens only after
     * both calls succeed.
     */
    private fun registerPushAndLogin(userinfo: Userinfo) {
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.removeAlias(null, object : CommonCallback {
            override fun onSuccess(response: String?) {
                pushService.addAlias("user_" + userinfo.user_id, object : CommonCallback {
                    override fun onSuccess(response: String?) {
                        showToast("登录成功")
                        // Other activities are closed first; this one is closed by finish() after
                        // the main screen starts.
                        ActivityUtils.finishOthers(this@SetPassActivity)
                        AppUtils2.setToken(userinfo.token)
                        AppUtils2.setPhone(userinfo.mobile)
                        AppUtils2.setUserId(userinfo.user_id.toString())
                        AppUtils2.setUserInfo(userinfo)
                        val intent = Intent(this@SetPassActivity, MainNewActivity::class.java)
                        startActivity(intent)
                        finish()
                    }

                    // On failure nothing is stored and the user stays on this screen.
                    override fun onFailed(errorCode: String?, errorMsg: String?) {
                        showToast("登录失败")
                        LogUtils.d(errorCode + errorMsg + "succcess2")
                    }
                })
            }

            override fun onFailed(errorCode: String?, errorMsg: String?) {
                showToast("登录失败")
                LogUtils.d(errorCode + errorMsg + "succcess2")
            }
        })
    }
}
