/*
 * Runs the order evaluation screen. It loads comment tags and the order detail through
 * VMOrderManager. The star rating, text, formal choice, selected tag ids and one uploaded photo
 * are written onto that manager, and per-goods images go into `goods`, which is handed to the
 * submit call. Every image pick asks for permissions first, then opens the picker with an
 * identification string that onImagesSelected uses to route the result. A successful submit
 * returns OrderIndex to the caller and closes the screen.
 */
package com.qualanex.runfish.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.vm.UploadViewModel
import com.qualanex.runfish.bean.CommentTag
import com.qualanex.runfish.bean.shop.ImageBean
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.qualanex.runfish.order.vm.VMOrderManager
import com.solrebex.toolslibrary.library.flowlayout.FlowLayout
import com.solrebex.toolslibrary.library.flowlayout.TagAdapter
import com.solrebex.toolslibrary.library.flowlayout.TagView
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.showToast
import com.solrebex.toolslibrary.widget.UploadImageLayout
import kotlinx.android.synthetic.main.shop_order_eva_activity.*
import pub.devrel.easypermissions.AfterPermissionGranted

class ShopOrderEvaluateActivity : BaseActivity() {

    /**
     * photoLimit and goodsIndex are stored by onAddImage and read later in hasPermission2, because
     * the permission callback takes no arguments.
     */
    private var photoLimit = 0
    /**
     * Stays -1 when the launching intent carries no OrderIndex extra.
     */
    private var orderIndex = -1
    private var goodsIndex = 0

    private val uploadViewModel by viewModels<UploadViewModel>()
    private val orderManager by viewModels<VMOrderManager>()
    /**
     * The adapter holds this same list, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private val goods: MutableList<OrderGoodsList> = mutableListOf()
    private lateinit var goodsAdapter: GoodsEvaluatingAdapter

    override fun getLayoutId(): Int = R.layout.shop_order_eva_activity

    override fun observeData() {
        observeResult(orderManager.commentEvent, success = {
            it.data?.list?.let {
                tlfTag.adapter = object : TagAdapter<CommentTag>(it) {
                    override fun createTagView(
                        parent: FlowLayout?,
                        tagView: TagView?,
                        position: Int,
                        item: CommentTag
                    ): View {
                        return (layoutInflater.inflate(
                            R.layout.item_evaluate_tag, tlfTag, false
                        ) as TextView).apply {
                            text = item.content
                        }
                    }
                }

                // Toggles the tapped tag's id in tagIds, so tapping one tag twice adds its id and
                // then removes it; the contains check keeps an id from being added twice.
                tlfTag.setOnTagClickListener { _, position, _ ->
                    val id = it[position].id
                    if (orderManager.tagIds.contains(id)) {
                        orderManager.tagIds.remove(id)
                    } else {
                        orderManager.tagIds.add(id)
                    }
                    true
                }
            }
        })

        // RESULT_FIRST_USER plus the OrderIndex passed in lets the caller tell a submitted
        // evaluation apart from a plain back press.
        observeResult(orderManager.commentLiveData, success = {
            showToast(it.msg)
            val intent = Intent()
            intent.putExtra("OrderIndex", orderIndex)
            setResult(Activity.RESULT_FIRST_USER, intent)
            finish()
        })

        // Stores the server path for submission and swaps the upload button for the preview; a
        // response with no data leaves both views unchanged.
        observeResult(uploadViewModel.uploadLiveData, success = {
            it.data?.let {
                orderManager.image = it.url
                ivPhoto.loadRoundImage("https://app.example/" + it.url, radius = 4)
                ivUpload.visibility = View.GONE
                ivPhoto.visibility = View.VISIBLE
            }
        })

        // Replaces the list rather than appending, and resets every item's imgs, so images picked
        // before a reload or retry are dropped.
        observeResult(orderManager.orderDetailLiveData, success = {
            goods.clear()
            it.data?.let {
                goods.addAll(it.goods_info)
            }
            goods.forEach { it.imgs = mutableListOf() }
            goodsAdapter.notifyDataSetChanged()
        })
    }

    override fun initView(savedInstanceState: Bundle?) {

        Log.e("Pty_Activity", "activity enter ==> " + this::class.java.name)

        toolbar.elevation = 0f

        toolbar.setNavigationOnClickListener { finish() }

        tvBarTitle.text = "评价"

        orderManager.loadCommentTags()

        // orderNo must be set before loadOrderDetail and before any retry in onRetry.
        orderManager.orderNo = intent.getStringExtra("OrderNo")
        orderIndex = intent.getIntExtra("OrderIndex", -1)

        tvRiderName.text = intent.getStringExtra("RiderName")

        // Defaults to five stars until the rating bar reports a change; toInt truncates, so 4.5
        // becomes 4.
        orderManager.star = 5

        srbScore.setOnRatingChangeListener { _, appraiseNumber, _ ->
            orderManager.star = appraiseNumber.toInt()
        }

        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            // Updates the trimmed content on every keystroke, so the manager always holds the
            // current text without a separate read at submit time.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                orderManager.content = s.toString().trim()
            }
        })

        // Any checked id other than rbFormalYes counts as 2.
        rgFormal.setOnCheckedChangeListener { _, checkedId ->
            orderManager.formal = if (checkedId == R.id.rbFormalYes) 1 else 2
        }

        ivUpload.setOnClickListener { selectImage() }

        ivPhoto.setOnClickListener { selectImage() }

        tvSubmit.setOnClickListener {
            orderManager.submitShopComment(goods)
        }

        goodsAdapter = GoodsEvaluatingAdapter(goods, object : UploadImageLayout.UploadListener {
            // Removes one image from one goods item and then redraws the whole list.
            override fun onDeleteImage(goodsPosition: Int, imagePosition: Int) {
                goods[goodsPosition].imgs.removeAt(imagePosition)
                goodsAdapter.notifyDataSetChanged()
            }

            // Uses request code 10002, which is separate from the evaluation photo's 10001, so the
            // granted callback opens a multi-image picker for this item.
            override fun onAddImage(goodsPosition: Int, limit: Int) {
                goodsIndex = goodsPosition
                photoLimit = limit
                requestPermission(
                    10002,
                    listOf(
                        "android.permission.CAMERA",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"
                    )
                )
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = goodsAdapter

        // Runs after goodsAdapter is assigned, because the detail observer calls
        // goodsAdapter.notifyDataSetChanged and would fail on an uninitialised lateinit.
        orderManager.loadOrderDetail(orderManager.orderNo)
    }

    override fun onRetry(errorMsgBean: NetMsgBean) {
        super.onRetry(errorMsgBean)
        // A retry from the error view loads the order detail again.
        orderManager.loadOrderDetail(orderManager.orderNo)
    }

    /**
     * Request code 10001 leads to hasPermission once the permissions are granted.
     */
    fun selectImage() {
        requestPermission(
            10001,
            listOf(
                "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE"
            )
        )
    }

    /**
     * Opens a single-image picker with cropping, tagged "-1" so the result goes to the evaluation
     * photo upload.
     */
    @AfterPermissionGranted(10001)
    private fun hasPermission() {
        imagePicker().setMaxSelectCount(1).setIdentification("-1")
            .setCropEnabled(true)
            .openPicker()
    }

    @AfterPermissionGranted(10002)
    private fun hasPermission2() {
        // The goods position travels as the picker type so onImagesSelected can put the images on
        // the right item; "-1" is never a position, so it stays free for the evaluation photo.
        imagePicker().setMaxSelectCount(photoLimit).setCropEnabled(false).setIdentification("${goodsIndex}").openPicker()
    }

    /**
     * With type "2" and three paths, three ImageBeans holding local paths are appended to
     * goods[2]; with "-1" only the first path is uploaded.
     */
    override fun onImagesSelected(selected: List<String>, type: String?) {
        super.onImagesSelected(selected, type)
        // "-1" marks the evaluation photo; any other type is the position of the goods item
        when (type) {
            "-1" -> uploadViewModel.upload(selected[0])
            null, "" -> return
            else -> {
                selected.forEach {
                    val imageBean = ImageBean()
                    imageBean.local = it

                    goods[type.toInt()].imgs.add(imageBean)
                }
                goodsAdapter.notifyDataSetChanged()
            }
        }
    }
}
