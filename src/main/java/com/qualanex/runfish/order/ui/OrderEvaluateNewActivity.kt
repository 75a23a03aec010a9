/*
 * Lets the user rate a rider for one order and submit the rating. Star rating, trimmed text, a
 * yes/no choice, toggled tag ids and an optional photo URL are written into the VMOrderManager as
 * the user edits, and the toolbar's right button calls submitRiderComment on whatever has been
 * collected. Tags are requested from the manager on start and arrive through commentEvent to fill
 * the tag layout. A photo goes through a permission request, the image picker, onImagesSelected
 * and UploadViewModel.upload, and the uploaded URL comes back through uploadLiveData. A submission
 * result shows its message, returns result code 1 with the order index and finishes.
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
import com.solrebex.toolslibrary.library.flowlayout.TagView
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.android.synthetic.main.activity_order_evaluate_new.*
import pub.devrel.easypermissions.AfterPermissionGranted

class OrderEvaluateNewActivity : BaseActivity() {
    /**
     * Stays -1 when the caller gives no "OrderIndex", and is only echoed back in the result so the
     * caller can tell which row was evaluated.
     */
    private var orderIndex = -1
    private val uploadLazy by viewModels<UploadViewModel>()
    private fun getUploadViewModel() = uploadLazy
    private val orderManagerLazy by viewModels<VMOrderManager>()
    private fun getOrderManager() = orderManagerLazy

    override fun getLayoutId(): Int = R.layout.activity_order_evaluate_new

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> ${this::class.java.name}")
        toolbar.elevation = 0F
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = "评价"
        tvBarRight.text = "提交"
        tvBarRight.show()
        // Nothing here checks the collected fields first, so what is sent is whatever the
        // listeners below have stored by the time of the tap.
        tvBarRight.setOnClickListener { getOrderManager().submitRiderComment() }
        getOrderManager().loadCommentTags()
        // The !! throws if the launching intent lacks "OrderNo", so every caller must supply it.
        getOrderManager().orderNo = intent.getStringExtra("OrderNo")!!
        orderIndex = intent.getIntExtra("OrderIndex", -1)
        tvRiderName.text = intent.getStringExtra("RiderName")
        // toInt truncates, so a rating of 3.5 is stored as 3.
        srbScore.setOnRatingChangeListener { _, rating, _ -> getOrderManager().star = rating.toInt() }
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) = Unit
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit
            override fun onTextChanged(charSequence: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Runs on every edit, so content always holds the latest text with outer spaces
                // removed, e.g. "  good " becomes "good".
                getOrderManager().content = charSequence.toString().trim()
            }
        })
        rgFormal.setOnCheckedChangeListener { _, checkedId ->
            getOrderManager().formal = if (checkedId == R.id.rbFormalYes) 1 else 2
        }
        ivUpload.setOnClickListener { requestStoragePermissions() }
        ivPhoto.setOnClickListener { requestStoragePermissions() }
    }

    fun requestStoragePermissions() {
        requestPermission(
            10001,
            listOf(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
        )
    }

    // Invoked by EasyPermissions once the requested permissions are granted; opens the image picker.
    @AfterPermissionGranted(10001)
    private fun hasPermission() {
        // Only one image, cropped and compressed, can be chosen, matching the single path read in
        // onImagesSelected.
        imagePicker().setCropEnabled(true)
            .setCompressEnabled(true)
            .setMaxSelectCount(1)
            .openPicker()
    }

    override fun onImagesSelected(perms: List<String>, requestCode: String?) {
        super.onImagesSelected(perms, requestCode)
        // Only the first path is uploaded; the code assumes the list holds at least one entry.
        val path = perms[0]
        getUploadViewModel().upload(path)
    }

    override fun observeData() {
        observeResult(getOrderManager().commentEvent) {
            // With no data the tag layout is left without an adapter.
            val tagList = it.data?.list ?: return@observeResult
            tlfTag.adapter = object : TagAdapter<CommentTag>(tagList) {
                override fun createTagView(layout: FlowLayout?, view: TagView?, pos: Int, t: CommentTag): View {
                    return (layoutInflater.inflate(R.layout.item_evaluate_tag, tlfTag, false) as TextView).apply { text = t.content }
                }
            }
            // First tap on a tag adds its id to tagIds and a second tap removes it; returning true
            // marks the click as handled.
            tlfTag.setOnTagClickListener { _, position, _ ->
                val id = tagList[position].id
                val ids = getOrderManager().tagIds
                if (ids.contains(id)) ids.remove(id)
                else ids.add(id)
                true
            }
        }
        observeResult(getOrderManager().commentLiveData) {
            showToast(it.msg)
            // Result code 1 plus the index lets the caller update that order's row.
            setResult(1, Intent().apply { putExtra("OrderIndex", orderIndex) })
            finish()
        }
        observeResult(getUploadViewModel().uploadLiveData) {
            val item = it.data ?: return@observeResult
            // The manager keeps the URL as returned, while the thumbnail prefixes a host to it for
            // display.
            getOrderManager().image = item.url
            ivPhoto.loadRoundImage("https://images.example/${item.url}", radius = 4)
            // The placeholder is hidden and the photo shown; tapping the photo opens the picker
            // again to replace it.
            ivUpload.visibility = View.GONE
            ivPhoto.visibility = View.VISIBLE
        }
    }
}
