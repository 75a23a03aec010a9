/*
 * Lets the user draw a signature and returns it to the calling screen as the path of a saved PNG.
 * The signature pad's callbacks enable the confirm button once drawing starts and disable it after
 * a clear. Confirm requests storage read and write permission under code 1002, the same code
 * saveBitmap is annotated with, so EasyPermissions runs saveBitmap once both are granted.
 * saveBitmap writes the file and, 200 ms later, sets result 400 with the path and finishes.
 */
package com.qualanex.runfish.home.ui

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.github.gcacace.signaturepad.views.SignaturePad
import com.qualanex.runfish.App
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.solrebex.toolslibrary.utils.MediaStoreUtils
import com.solrebex.toolslibrary.utils.PathUtils
import kotlinx.android.synthetic.main.sign_contact_activity.*
import pub.devrel.easypermissions.AfterPermissionGranted
import java.io.File

/**
 * desc: 签约合同页面
 */
class SignContractActivity : BaseActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        // The colour changes keep the button's look in step with its enabled state.
        signView.setOnSignedListener(object : SignaturePad.OnSignedListener {
            override fun onStartSigning() {
                Log.d("acmedev", "手写 onStartSigning")
                confirmTv.isEnabled = true
                confirmTv.setTextColor(Color.parseColor("#FFFF7600"))
            }

            override fun onSigned() {
                Log.d("acmedev", "手写 onSigned")
            }

            override fun onClear() {
                Log.d("acmedev", "手写 onClear")
                confirmTv.isEnabled = false
                confirmTv.setTextColor(Color.parseColor("#FF9EA0A4"))
            }
        })

        clearTv.setOnClickListener {
            signView.clear()
        }

        confirmTv.setOnClickListener {
            val perms = mutableListOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
            requestPermission(1002, perms)
        }
    }

    @AfterPermissionGranted(1002)
    private fun saveBitmap() {
        App.instance.initFileDir()
        val signatureBitmap = signView.getSignatureBitmap()
        // The name carries the current time in milliseconds: 12345 gives Signature_12345.png under
        // PathUtils.saveDir.
        val title = "Signature_%d.png".format(System.currentTimeMillis())
        val savePath = PathUtils.saveDir + title
        MediaStoreUtils.saveBitmap(signatureBitmap, File(savePath), Bitmap.CompressFormat.PNG)
        // Handler() binds to the looper of the thread that ran saveBitmap, so the result is set
        // and the activity finishes on that thread after the delay.
        Handler().postDelayed(Runnable {
            val intent = Intent()
            intent.putExtra("signPath", savePath)
            // Callers must check for result code 400, not RESULT_OK, and read the path from the
            // signPath extra.
            setResult(400, intent)
            finish()
        }, 200)
    }

    override fun getLayoutId(): Int = R.layout.sign_contact_activity

    override fun initData() {
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
