/*
 * Shows one of three states chosen by the "verifyResult" extra ("1", "2" or "3"). Each state sets
 * whether verifyBg is enabled, btnNext's visibility and text, contentTv's text and colour, and
 * whether the underlined download link appears. In state "3" contentTv shows the "verifyReject"
 * extra. In state "2" the link's address comes from the "download_store_app" extra. btnNext opens
 * ApplyMerchantsNewActivity for "2" and "3", and every click finishes this screen.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import kotlinx.android.synthetic.main.verify_result_activity.*

class VerifyResultActivity : BaseActivity() {
    // Stays empty unless verifyResult is "2", the only state in which downloadStoreAppTv is
    // visible.
    private var downloadUrl = ""
    override fun observeData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener {
            finish()
        }
        toolbar.findViewById<TextView>(R.id.tvBarTitle).text = ""
        val verifyResult = intent.getStringExtra("verifyResult")
        val verifyReject = intent.getStringExtra("verifyReject")
        // A value matching none of the branches, including null, leaves the views as inflated from
        // the layout.
        when (verifyResult) {
            "1" -> {
                verifyBg.isEnabled = true
                btnNext.visibility = View.GONE
                stateTv.text = ""
                contentTv.text = "\u5e73\u53f0\u4f1a\u5c3d\u5feb\u5b8c\u6210\u5165\u9a7b\u5ba1\u6838\uff0c\u8bf7\u60a8\u8010\u5fc3\u7b49\u5f85"
                contentTv.setTextColor(Color.parseColor(""))
                downloadStoreAppTv.visibility = View.GONE
            }
            "2" -> {
                verifyBg.isEnabled = true
                btnNext.text = ""
                btnNext.visibility = View.VISIBLE
                stateTv.text = ""
                contentTv.text = "\u606d\u559c\u60a8\u5ba1\u6838\u901a\u8fc7\uff0c\u53ef\u4e0b\u8f7d\"\u8dd1\u817f\u9c7c\u5546\u5bb6\"APP\u8fdb\u884c\u5e97\u94fa\u7ba1\u7406"
                contentTv.setTextColor(Color.parseColor(""))
                downloadStoreAppTv.visibility = View.VISIBLE
                val paint = downloadStoreAppTv.paint//获取画笔
                //添加下划线
                paint.flags = Paint.UNDERLINE_TEXT_FLAG
                downloadUrl=intent.getStringExtra("download_store_app")
            }
            "3" -> {
                // State "3" is the only one that disables verifyBg.
                verifyBg.isEnabled = false
                btnNext.text = ""
                btnNext.visibility = View.VISIBLE
                stateTv.text = ""
                contentTv.text = verifyReject
                contentTv.setTextColor(Color.parseColor(""))
                downloadStoreAppTv.visibility = View.GONE
            }
        }
        // In state "1" the button is hidden. For "2" and "3" it starts the same activity, and
        // finish runs whichever branch is taken.
        btnNext.setOnClickListener {
            if (verifyResult == "2") {
                startActivity(Intent(this, ApplyMerchantsNewActivity::class.java))
            } else if (verifyResult == "3") {
                startActivity(Intent(this, ApplyMerchantsNewActivity::class.java))

            }
            finish()
        }



        // Opens downloadUrl with a plain VIEW intent, so the system picks the handler, such as a
        // browser for an http address.
        downloadStoreAppTv.setOnClickListener {

            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(downloadUrl)
            startActivity(intent)

        }


    }

    override fun getLayoutId(): Int {
        return R.layout.verify_result_activity
    }


}
