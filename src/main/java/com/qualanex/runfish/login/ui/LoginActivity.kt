/*
 * Collects a phone number, shows it grouped as three, four and four digits while typing, and asks
 * the view model whether the account exists once eleven digits are entered and the agreement box
 * is ticked. The answer, observed in observeData, picks the next screen: the password screen is
 * started for a result, the SMS screen is not. Spaces are only for display, so the digits sent
 * onward have them stripped, while the spaced form travels along as ShowPhone. A result code of
 * 400 coming back closes this screen as well.
 */
package com.qualanex.runfish.login.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.home.vm.VMAccount
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.widget.ClearEditText

/**
 * 1、输入手机号
 * 2、根据账户是否存在，跳转密码登录或短信登录界面
 */
class LoginActivity: BaseActivity() {

    private val viewModel: VMAccount by viewModels()

    override fun getLayoutId(): Int = R.layout.activity_login

    /**
     * Reads the phone field again when the response arrives rather than reusing the number sent to
     * checkUser, so an edit made while the request is running changes what is passed on. Code 1
     * selects the password path, and any other code falls to SMS login.
     */
    override fun observeData() {
        viewModel.accountExistLiveData.observeResult {
            it.data?.let get@{
                val tel = findViewById<ClearEditText>(R.id.phoneEt).text.toString()
                val phone = tel.replace(" ", "")
                if(it.code == 1) { // 密码登录
                    val intent = Intent(this, LoginWithPassActivity::class.java)
                    intent.putExtra("Phone", phone)
                    intent.putExtra("ShowPhone", tel)
                    // Request code 200 lets onActivityResult receive the password screen's result,
                    // though that method checks only the result code.
                    startActivityForResult(intent, 200)
                }else { // 验证码登录
                    val intent = Intent(this, LoginWithSMSActivity::class.java)
                    intent.putExtra("Phone", phone)
                    intent.putExtra("ShowPhone", tel)
                    intent.putExtra("Type", 2)
                    // Started without asking for a result, so nothing the SMS screen returns
                    // reaches onActivityResult here.
                    startActivity(intent)
                }
            }
        }
    }  //输入密码还是验证码

    override fun initView(savedInstanceState: Bundle?) {
        setTopBar("登录")
        getBackView()?.apply {
            visibility = View.GONE
        }
        findViewById<ClearEditText>(R.id.phoneEt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Rebuilds the text so that a space sits only at indices 3 and 8. A space anywhere
            // else is dropped, and when the builder reaches length 4 or 9 without a trailing
            // space, one is inserted before the last character; typing 4 after 123 gives "123 4".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (null == s || s.isEmpty()) return
                val sb = StringBuilder()
                for (i in 0 until s.length) {
                    if (i != 3 && i != 8 && s[i] == ' ') {
                        continue
                    } else {
                        sb.append(s[i])
                        if (sb.length == 4 || sb.length == 9) {
                            val c = sb[sb.length - 1]
                            if (' ' == c) {
                                continue
                            } else {
                                sb.insert(sb.length - 1, ' ')
                            }
                        }
                    }
                }
                // setText re-enters this watcher, and that second pass finds the text already
                // formatted, so it does not set it again. The caret lands one past the edit, one
                // further when a space now sits at start on insert, and one back on a delete; for
                // "123" plus 4, start 3 gives index 5, clamped to the new length.
                if (sb.toString() != s.toString()) {
                    var index: Int = start + 1
                    if (start < sb.length && sb[start] == ' ') {
                        if (before == 0) {
                            index++
                        } else {
                            index--
                        }
                    } else {
                        if (before == 1) {
                            index--
                        }
                    }
                    findViewById<ClearEditText>(R.id.phoneEt).setText(sb.toString())
                    findViewById<ClearEditText>(R.id.phoneEt).setSelection(index.coerceAtMost(sb.length))
                } else if (before == 1) {
                    val selectIndex: Int = start - 1
                    val tempStr: String = findViewById<ClearEditText>(R.id.phoneEt).text.toString()
                    //取最后一个字符
                    val lastChar = tempStr.substring(
                        findViewById<ClearEditText>(R.id.phoneEt).text.toString().length - 1,
                        findViewById<ClearEditText>(R.id.phoneEt).text.toString().length
                    )
                    if (lastChar == " ") {
                        //为空格，去除
                        val data = sb.toString().substring(0, s.toString().length - 1)
                        sb.clear()
                        findViewById<ClearEditText>(R.id.phoneEt).setText(sb.append(data).toString())
                        findViewById<ClearEditText>(R.id.phoneEt).setSelection(selectIndex)
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val tel = s?.toString() ?: ""
                val phone = tel.replace(" ", "")
                // Only the digit count matters: exactly 11 characters after removing spaces
                // enables Next and highlights the underline, and any other length, including
                // empty, disables Next and dims it.
                val isEnable = if (phone.isNotEmpty() && 11 == phone.length) {
                    true
                }else {
                    false
                }
                ( findViewById<TextView>(R.id.btnNext)).apply {
                    isEnabled = isEnable
                }
                if (isEnable) {
                    ( findViewById<View>(R.id.phoneLineView)).apply {
                        setBackgroundColor(Color.parseColor("#FFFE7900"))
                    }
                }else {
                    ( findViewById<View>(R.id.phoneLineView)).apply {
                        setBackgroundColor(Color.parseColor("#1A000000"))
                    }
                }
            }
        })
        findViewById<TextView>(R.id.btnNext).setOnClickListener {
            // The agreement toggle's selected state acts as consent, and without it no request is
            // sent.
            if( findViewById<ImageView>(R.id.ivAgree).isSelected)
            {
                val tel = findViewById<ClearEditText>(R.id.phoneEt).text.toString()
                val phone = tel.replace(" ", "")
                viewModel.checkUser(phone)
            }
            else
            {
                showToast("请先阅读同意隐私协议")
            }
        }
        findViewById<TextView>(R.id.tvAgreement1).setOnClickListener {
            openAgreement()
        }
        findViewById<TextView>(R.id.tvAgreement2).setOnClickListener {
            openAgreement()
        }
        findViewById<TextView>(R.id.dealTv).setOnClickListener {
            val intent = Intent(this, ArticleActivity::class.java)
            intent.putExtra("ArticleName", "privacy_policy")
            startActivity(intent)
        }

        findViewById<ImageView>(R.id.ivAgree).setOnClickListener {

            // Flips the selected flag on each tap, and btnNext reads that flag.
            findViewById<ImageView>(R.id.ivAgree).isSelected= !findViewById<ImageView>(R.id.ivAgree).isSelected

        }
        findViewById<TextView>(R.id.tvAgreement2).paint.flags= Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.dealTv).paint.flags= Paint.UNDERLINE_TEXT_FLAG
    }

    private fun openAgreement()
    {
        val intent = Intent(this, ArticleActivity::class.java)
        intent.putExtra("ArticleName", "agreement")
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 400 is the code the password screen sets after a completed login, so this screen closes
        // too; a plain back press returns a different code and leaves it open.
        if (resultCode == 400)
            finish()
    }
}
