/*
 * Takes the raw and display phone numbers from the starting intent, enables Next for passwords of
 * 6 to 20 characters, and submits them through the view model. When the observed login result
 * carries user info, the push alias is cleared and rebound to that user. The token and user data
 * are saved and the main screen opened only after both push calls succeed. Result code 400 is
 * passed back to the caller, so a finished login also closes the phone entry screen.
 */
package com.qualanex.runfish.login.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.LinearLayoutCompat
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ClearEditText
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.login.vm.state.VMLogin
import com.solrebex.toolslibrary.utils.ActivityUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.showToast

/**
 * 1、获取密码
 * 2、根据密码登录，根据返回值判断，是否跳转主页
  */
class LoginWithPassActivity: BaseActivity() {

    private val viewModel: VMLogin by viewModels()

    private lateinit var phoneNumber: String
    private lateinit var showPhoneNumber: String

    override fun getLayoutId(): Int = R.layout.activity_login_with_pass

    override fun observeData() {
        // Results without data or user info pass through this block without any action.
        viewModel.loginLiveData.observeResult {
            it.data?.userinfo?.let{
                pushLoginSuccess(it)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> ${javaClass.name}")
        // Both extras are required, and starting this screen without them throws on these non-null
        // assertions. Phone holds the digits used for requests, and ShowPhone holds the spaced
        // form used for display.
        phoneNumber = intent.getStringExtra("Phone")!!
        showPhoneNumber = intent.getStringExtra("ShowPhone")!!
        findViewById<TextView>(R.id.phoneTv).text = "账户 $showPhoneNumber 的密码"
        // Started for a result so that a 400 from the SMS screen reaches onActivityResult below.
        setTopBar("", "短信登录") {
            val intent = Intent(this, LoginWithSMSActivity::class.java)
            intent.putExtra("Phone", phoneNumber)
            intent.putExtra("ShowPhone", showPhoneNumber)
            startActivityForResult(intent, 200)
        }
        findViewById<LinearLayoutCompat>(R.id.llForgetPass).setOnClickListener {
            val intent = Intent(this, ForgetPassActivity::class.java)
            intent.putExtra("Phone", phoneNumber)
            intent.putExtra("ShowPhone", showPhoneNumber)
            startActivity(intent)
        }
        (findViewById<TextView>(R.id.btnNext)).isEnabled=false
        // Length counts the raw text as typed, so 5 or 21 characters leave Next disabled.
        findViewById<ClearEditText>(R.id.cetPassword).setTextChangeListener {
            (findViewById<TextView>(R.id.btnNext)).isEnabled = it.toString().length in 6..20
        }

        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            val password = findViewById<ClearEditText>(R.id.cetPassword).text
            viewModel.loginByPassword(phoneNumber, password)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards 400 to LoginActivity, whose handler finishes on the same code, then closes this
        // screen.
        if (resultCode == 400) {
            setResult(400)
            finish()
        }
    }

    /**
     * If either push callback fails, it only shows a toast and logs. No token is stored and this
     * screen stays open for another attempt.
     */
    private fun pushLoginSuccess(userinfo: Userinfo){
        val pushService: CloudPushService =
            PushServiceFactory.getCloudPushService()
        // Clears the existing alias first. addAlias runs only from this call's success callback,
        // so the two calls never overlap.
        pushService.removeAlias(null, object : CommonCallback {
            override fun onSuccess(response: String?) {
                pushService.addAlias(
                    "user_${userinfo.user_id}",
                    object : CommonCallback {
                        override fun onSuccess(response: String?) {
                            showToast("登录成功")
                            ActivityUtils.hideSoftInput(this@LoginWithPassActivity)
                            // Session data is written before MainNewActivity is started.
                            AppUtils2.setToken(userinfo.token)
                            AppUtils2.setPhone(userinfo.mobile)
                            AppUtils2.setUserId(
                                userinfo.user_id.toString()
                            )
                            AppUtils2.setUserInfo(userinfo)
                            val intent = Intent(
                                this@LoginWithPassActivity,
                                MainNewActivity::class.java
                            )
                            startActivity(intent)
                            // Closes this screen, and with 400 the login screen below, so Back
                            // from the main screen does not return to login.
                            setResult(400)
                            finish()
                        }

                        override fun onFailed(
                            errorCode: String,
                            errorMsg: String
                        ) {
                            showToast("登录失败")
                            LogUtils.d("$errorCode$errorMsg" + "succcess2")
                        }
                    })
            }

            override fun onFailed(errorCode: String, errorMsg: String) {
                showToast("登录失败")
                LogUtils.d("$errorCode$errorMsg" + "succcess2")
            }
        })
    }
}
