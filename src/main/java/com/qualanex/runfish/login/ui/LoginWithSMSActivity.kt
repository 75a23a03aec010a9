/*
 * Runs the SMS verification-code step for three flows chosen by the "Type" extra: 0 logs in by
 * code, 1 checks a code for a password reset and 2 moves on to setting a password after
 * registration. On start it opens AliCloudSliderActivity, and the requestId that comes back is
 * used to send the SMS, with the purpose ("mobilelogin", "resetpwd" or "register") taken from the
 * type. LiveData observers drive the resend countdown, the error banner and what happens after the
 * code is checked. After a login by code, a push alias is registered first, and only then is the
 * user stored and the main screen opened.
 */
package com.qualanex.runfish.login.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AnimationUtils
import androidx.activity.viewModels
import com.a.a.g
import com.al.open.OnInputListener
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.bean.SmsSendStatus
import com.qualanex.runfish.bean.Userinfo
import com.qualanex.runfish.image.AppUtils2
import com.qualanex.runfish.login.vm.state.SMSViewModel
import com.qualanex.runfish.login.vm.state.VMLogin
import com.solrebex.toolslibrary.utils.ActivityUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.showToast
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.activity_login_with_sms.*

/**
 * 验证码登录界面
 * 此界面有三个不同的状态
 * 1. 使用密码登录跳转而来 用于修改该用户的密码
 * 2. 注册跳转而来 需要设置一个密码
 * 3. 验证码登录界面 通过验证码登录成功 不需要设置密码
 */
class LoginWithSMSActivity : BaseActivity() {
    // Set only in onInputFinished, and read by jumpToSetPassword. Both paths to that method start
    // from a finished input, so it is always assigned before it is read.
    private lateinit var authCode:String
    private val smsViewModel: SMSViewModel by viewModels()
    private val vmLogin:VMLogin by viewModels()
    private lateinit var phoneNumber:String
    private lateinit var showPhoneNumber:String
    // Comes from the "Type" extra and defaults to 0. For any value other than 0, 1 or 2, no SMS is
    // sent and a finished input does nothing.
    private var type = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_login_with_sms
    }

    override fun observeData() {

        smsViewModel.smsSuccessLiveData.observe(this, {
            Log.d("qiaotongtianxia","LoginWithSMSActivity smsLiveData2 code = ${it.code}, msg = ${it.msg}")
            // Any code other than 1 counts as a failure, and its msg is shown in the sliding top
            // banner.
            if (it.code != 1){
                tipContentTv.text = it.msg
                showTopTipAnimation()
            }
        })

        smsViewModel.smsBeanLiveData.observe(this, {
            when(it.status){

                SmsSendStatus.onTimeCountChange ->{
                    sendStatusTv.text = "${it.time}s"
                }
                // The button is disabled and shows "60s" before the first countdown tick arrives.
                SmsSendStatus.onSendCodeBegin ->{
                    sendStatusTv.requestFocus()
                    sendStatusTv.isClickable = false
                    sendStatusTv.text = "60s"
                }
                // The button becomes clickable again both when the countdown ends and when sending
                // fails, so the user can always retry.
                SmsSendStatus.onTimeComplete, SmsSendStatus.onSendFailed ->{
                    sendStatusTv.isClickable = true
                    sendStatusTv.text = "重新发送"
                }
                else -> {}
            }
        })

        // Request code 102 lets onActivityResult tell a resend apart from the first send, which
        // uses 101. The resend sends with "mobilelogin" whatever the type is.
        sendStatusTv.setOnClickListener {
            if("1" != "0"){
                val it = Intent(this,AliCloudSliderActivity::class.java)
                startActivityForResult(it,102)
            } else {
                smsViewModel.sendSmsCode(this, phoneNumber, "mobilelogin", false)
            }
        }

        // This is reached only in flow 1, because verifyCode is called only when type is 1.
        smsViewModel.verifyCodeLiveData.observeResult {
            jumpToSetPassword()
        }


        // Nothing is stored here. Storing the session waits until the push alias is registered,
        // and it is skipped if data or userinfo is null.
        vmLogin.loginLiveData.observeResult { it ->
            it.data?.run {
                userinfo?.run {
                    registerPushAlias(this)
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.initStatusBarStyle(this, false)
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> ${javaClass.name}")
        makeStatusBarTransparent()
        type = intent.getIntExtra("Type", 0)
        // The !! throws if the caller leaves out "Phone" or "ShowPhone", so every launcher must
        // supply both extras.
        phoneNumber = intent.getStringExtra("Phone")!!
        showPhoneNumber = intent.getStringExtra("ShowPhone")!!
        phoneTv.text = "已发送至 $showPhoneNumber"
        setvCode.setOnInputListener(object : OnInputListener{
            override fun onInputChanged(str: String?) {
            }

            // Each finished code is saved in authCode first, so that jumpToSetPassword can pass it
            // on later.
            override fun onInputFinished(str: String?) {
               run {
                   str?.run {
                       authCode = this
                       if(type == 0){
                          vmLogin.loginBySms(phoneNumber, this)
                       }else if(type == 1){
                           smsViewModel.verifyCode(phoneNumber,"resetpwd",this)
                       }else if(type == 2){
                           //注册界面验证码登录跳转到设置密码界面
                           jumpToSetPassword()
                       }
                   }
               }
            }

        })

        // The first SMS is sent only after the slider check returns to onActivityResult with
        // request code 101.
        if("1" != "0"){
            val intent = Intent(this,AliCloudSliderActivity::class.java)
            startActivityForResult(intent,101)
        } else {
            sendVerifyRequest("")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 400 with a non-empty requestId leads to a send. If the slider is left
        // any other way, no SMS is sent and the top bar set up in sendVerifyRequest is never
        // configured.
        if (requestCode == 101 && resultCode == 400){
            Log.d("qiaotongtianxia","LoginWithSMSActivity onActivityResult() ==> requestCode=$requestCode resultCode=$resultCode")
            data?.apply {
                val requestId = getStringExtra("requestId")
                if(!requestId.isNullOrEmpty()){
                    sendVerifyRequest(requestId)
                }
            }
        } else if (requestCode == 102 && resultCode == 400){
            data?.apply {
                val requestId = getStringExtra("requestId")
                if(!requestId.isNullOrEmpty()){
                    smsViewModel.sendSmsCode(this@LoginWithSMSActivity, phoneNumber, "mobilelogin", false,requestId)
                }
            }
        }
    }

    /**
     * 发送验证码的请求
     */
    private fun sendVerifyRequest( requestId:String) {
        Log.d("qiaotongtianxia","LoginWithSMSActivity sendMsg() = $type, requestId $requestId")
        // Each type sets up a see-through toolbar, since "#00FFFFFF" has zero alpha. Only type 0
        // gets a "密码登录" action, and it closes this screen.
        if (type == 0) {
            setTopBar("", "密码登录") { finish() }
            ToolbarUtils.fitStatusBar(getToolbar())
            getToolbar().setBackgroundColor(Color.parseColor("#00FFFFFF"))
            smsViewModel.sendSmsCode(this, phoneNumber, "mobilelogin", false,requestId)
        } else if (type == 1) {
            setTopBar("", "") { finish() }
            ToolbarUtils.fitStatusBar(getToolbar())
            getToolbar().setBackgroundColor(Color.parseColor("#00FFFFFF"))
            smsViewModel.sendSmsCode(this, phoneNumber, "resetpwd", false,requestId)
        }else if (type == 2) {
            setTopBar("", "") { finish() }
            ToolbarUtils.fitStatusBar(getToolbar())
            getToolbar().setBackgroundColor(Color.parseColor("#00FFFFFF"))
            smsViewModel.sendSmsCode(this, phoneNumber, "register", false,requestId)
        }
    }

    // On API 24 and later, reflection writes 0 into a hidden DecorView field. Any exception is
    // swallowed, so if the field is missing the status bar keeps its default tint.
    private fun makeStatusBarTransparent() {
        val clazzOfDecorView: Class<*>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                clazzOfDecorView = Class.forName("com.android.internal.policy.DecorView")
                val mSemiTransparentStatusBarColorField = clazzOfDecorView.getDeclaredField("mSemiTransparentStatusBarColor")
                mSemiTransparentStatusBarColorField.isAccessible = true
                mSemiTransparentStatusBarColorField.setInt(window.decorView, 0x00000000)
            } catch (e: Exception) {
            }
        }
    }

    // The banner slides in, and 2000 ms later it is given the disappear animation. Handler() binds
    // to the looper of the calling thread, so the delayed block runs on the UI thread.
    private fun showTopTipAnimation(){
        topTipLl.visibility = View.VISIBLE
        var animation = AnimationUtils.loadAnimation(this, R.anim.from_top_popup)
        topTipLl.animation = animation
        animation.startNow()

        Handler().postDelayed(Runnable {
            animation = AnimationUtils.loadAnimation(this, R.anim.from_top_disappear)
            topTipLl.animation = animation
            animation.startNow()
            // GONE is set right after the exit animation starts, so the banner may vanish before
            // that animation plays.
            topTipLl.visibility = View.GONE
        }, 2000)
    }

    // The phone, code and type are passed to SetPassActivity, and this screen is finished so Back
    // does not return to the code entry.
    private fun jumpToSetPassword(){
        val intent = Intent(this,SetPassActivity::class.java)
        intent.putExtra("Phone",phoneNumber)
        intent.putExtra("AuthCode",authCode)
        intent.putExtra("Type", type)
        startActivity(intent)
        finish()
    }

    // The old alias is removed first, and the new alias "user_<id>" is added only in its success
    // callback, so user_id 42 becomes "user_42". If either step fails, a toast is not shown,
    // nothing is saved and the user stays on this screen.
    private fun registerPushAlias(userinfo: Userinfo) {
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.removeAlias(null, object : CommonCallback {
            override fun onSuccess(response: String?) {
                pushService.addAlias("user_${userinfo.user_id}", object : CommonCallback {
                    override fun onSuccess(response: String?) {
                        showToast("登录成功")
                        ActivityUtils.hideSoftInput(this@LoginWithSMSActivity)
                        // Token, phone, id and the full user info are saved only after the alias
                        // succeeds, so a failed alias leaves no stored session.
                        AppUtils2.setToken(userinfo.token)
                        AppUtils2.setPhone(userinfo.mobile)
                        AppUtils2.setUserId(userinfo.user_id.toString())
                        AppUtils2.setUserInfo(userinfo)
                        val it = Intent(this@LoginWithSMSActivity, MainNewActivity::class.java)
                        startActivity(it)
                        // Result code 400 is set before finishing, so a caller that started this
                        // screen for a result is told the login succeeded.
                        setResult(400)
                        finish()
                    }

                    override fun onFailed(errorCode: String?, errorMessage: String?) {
                        g.a("登录失败")
                        LogUtils.d("${errorCode}${errorMessage}succcess2")
                    }
                })
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                g.a("登录失败")
                LogUtils.d("${errorCode}${errorMessage}succcess2")
            }
        })
    }
}
