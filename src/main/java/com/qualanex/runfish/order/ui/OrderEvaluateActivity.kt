/*
 * Collects a rider evaluation for one order and submits it through VMOrderManager. Each input
 * widget writes straight into the manager's fields (star, content, formal, tagIds, image) as the
 * user edits, so the submit tap sends whatever those fields hold at that moment. Comment tags are
 * requested at startup and drawn once commentEvent succeeds. A photo goes through a permission
 * request, the picker and UploadViewModel, and the returned url is stored on the manager. A
 * successful submission hands the order index back to the caller and closes the screen.
 */
package com.qualanex.runfish.order.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.vm.UploadViewModel
import com.qualanex.runfish.bean.CommentTag
import com.qualanex.runfish.order.vm.VMOrderManager
import com.solrebex.toolslibrary.library.flowlayout.FlowLayout
import com.solrebex.toolslibrary.library.flowlayout.TagAdapter
import com.solrebex.toolslibrary.library.flowlayout.TagFlowLayout
import com.solrebex.toolslibrary.library.flowlayout.TagView
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.showToast
import com.willy.ratingbar.BaseRatingBar
import kotlinx.android.synthetic.main.activity_order_evaluate.*
import pub.devrel.easypermissions.AfterPermissionGranted

class OrderEvaluateActivity : BaseActivity() {
    private val uploadViewModel: UploadViewModel by viewModels()
    private val orderManager: VMOrderManager by viewModels()

    /**
     * Stays -1 when the starting intent has no "OrderIndex" extra; it is only echoed back in the
     * result intent.
     */
    private var orderIndex = -1
    override fun getLayoutId(): Int {
        return R.layout.activity_order_evaluate
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> ${this::class.java.name}")
        toolbar.elevation = 0f
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = "评价"
        orderManager.loadCommentTags()
        orderManager.orderNo = intent.getStringExtra("OrderNo").orEmpty()
        orderIndex = intent.getIntExtra("OrderIndex", -1)
        tvRiderName.text = intent.getStringExtra("RiderName")
        // toInt truncates the rating, so a rating of 3.5 is stored as star 3.
        srbScore.setOnRatingChangeListener { ratingView: BaseRatingBar?, rating: Float, fromUser: Boolean ->
            orderManager.star = rating.toInt()
        }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Runs on every keystroke, so content always equals the current field text without
            // leading or trailing whitespace.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                orderManager.content = s.toString().trim()
            }
        })
        rgFormal.setOnCheckedChangeListener { group, checkedId ->
            orderManager.formal = if (checkedId == R.id.rbFormalYes) {
                1
            } else {
                2
            }
        }
        ivUpload.setOnClickListener {
            requestPhotoPermissions()
        }
        ivPhoto.setOnClickListener {
            requestPhotoPermissions()
        }
        tvSubmit.setOnClickListener {
            orderManager.submitRiderComment()
        }
    }

    fun requestPhotoPermissions() {
        // Request code 10001 must match the @AfterPermissionGranted(10001) annotation on
        // hasPermission, or the picker is never opened after the grant.
        requestPermission(
            10001,
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
    }


    /**
     * EasyPermissions invokes this once every permission under request code 10001 is granted; the
     * picker then allows one cropped, compressed image.
     */
    @AfterPermissionGranted(10001)
    private fun hasPermission() {
        imagePicker()
            .setCropEnabled(true)
            .setCompressEnabled(true)
            .setMaxSelectCount(1)
            .openPicker()
    }

    override fun onImagesSelected(paths: List<String>, type: String?) {
        super.onImagesSelected(paths, type)
        // The picker is capped at setMaxSelectCount(1), so only the first selected path is uploaded.
        uploadViewModel.upload(paths[0])
    }

    override fun observeData() {
        observeResult(orderManager.commentEvent, success = {
            it.data?.list?.let { tags ->
                tlfTag.adapter = object : TagAdapter<CommentTag>(tags) {
                    override fun createTagView(
                        parent: FlowLayout?,
                        tagView: TagView?,
                        position: Int,
                        item: CommentTag
                    ): View {
                        return (layoutInflater.inflate(
                            R.layout.item_evaluate_tag,
                            tlfTag,
                            false
                        ) as TextView).apply {
                            text = item.content
                        }
                    }
                }
                tlfTag.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                        // Each tap toggles the tag id: the first tap adds it and a second tap
                        // removes it. Returning true marks the click as handled.
                        if (orderManager.tagIds.contains(tags[position].id)) {
                            orderManager.tagIds.remove(tags[position].id)
                        } else {
                            orderManager.tagIds.add(tags[position].id)
                        }
                        return true
                    }

                })
            }
        })
        // Result code 1 with "OrderIndex" tells the caller which order was just evaluated.
        observeResult(orderManager.commentLiveData, success = {
            showToast(it.msg)
            val intent = Intent()
            intent.putExtra("OrderIndex",orderIndex)
            setResult(1,intent)
            finish()
        })
        observeResult(uploadViewModel.uploadLiveData, success = {
            it.data?.let {
                // Only the url from the response is kept for submission. The preview adds the
                // image host in front of it.
                orderManager.image = it.url
                ivPhoto.loadRoundImage("https://images.example/${it.url}", radius = 4)
                // Swapping the upload icon for the photo keeps a tap target visible, since tapping
                // the photo reopens the picker and a new upload replaces the stored image.
                ivUpload.visibility = View.GONE
                ivPhoto.visibility = View.VISIBLE
            }
        })
    }
}
