/*
 * Collects a feedback text and an optional single image, then submits them. Tapping the upload
 * view asks for camera and storage permissions. Once they are granted, the picker opens with crop
 * and compression, and the picked path goes to UploadViewModel. A successful upload stores the
 * returned url in settingViewModel.image and swaps the upload placeholder for a rounded preview.
 * Clearing resets the image and the views, and submit passes the typed text to VMSetting, whose
 * reply is shown as a toast before the screen closes.
 */
package com.qualanex.runfish.home.ui

import android.Manifest
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.vm.UploadViewModel
import com.qualanex.runfish.home.vm.VMSetting
import com.solrebex.toolslibrary.utils.extensions.loadRoundCenterImage
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.android.synthetic.main.activity_feedback.*
import pub.devrel.easypermissions.AfterPermissionGranted

class FeedbackActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_feedback

    private val settingViewModel: VMSetting by viewModels()
    private val uploadViewModel : UploadViewModel by viewModels()

    override fun observeData() {
        uploadViewModel.uploadLiveData.observeResult {
            val data = it.data
            if (data != null) {
                // The url is kept on the settings view model rather than in the activity, and the
                // clear button sets it back to an empty string.
                settingViewModel.image = data.url
                ivUpload.visibility = View.GONE
                ivPhoto.visibility = View.VISIBLE
                ivClear.visibility = View.VISIBLE
                ivPhoto.loadRoundCenterImage("https://cdn.example/${data.url}", radius = 4)
            }
        }

        settingViewModel.feedbackLiveData.observeResult {
            showToast(it.msg)
            // The screen closes right after the returned message is shown.
            finish()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = "意见反馈"

        ivClear.setOnClickListener {
            //清理图片
            settingViewModel.image = ""
            ivUpload.visibility = View.VISIBLE
            ivPhoto.visibility = View.GONE
            ivClear.visibility = View.GONE
        }

        ivUpload.setOnClickListener {
            //上传图片
            requestUploadPermissions()
        }

        btnSubmit.setOnClickListener {
            //发送反馈
            settingViewModel.submitFeedback(etContent.text.toString())
        }

    }

    /**
     * 权限申请
     */
    fun requestUploadPermissions() {
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // Request code 10001 must equal the value in @AfterPermissionGranted so that hasPermission
        // runs once the permissions are granted.
        requestPermission(10001, perms.asList())
    }

    @AfterPermissionGranted(10001)
    private fun hasPermission() {
        imagePicker().setCropEnabled(true)
            .setCompressEnabled(true)
            .setMaxSelectCount(1)
            .openPicker()
    }

    /**
     * 相册，相机回调处理
     */
    override fun onImagesSelected(list: List<String>, images: String?) {
        super.onImagesSelected(list, images)
        // The picker is limited to one image by setMaxSelectCount(1), so only the first path is
        // uploaded.
        uploadViewModel.upload(list[0])
    }

}
