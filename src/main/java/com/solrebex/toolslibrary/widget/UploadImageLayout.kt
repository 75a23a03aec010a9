package com.solrebex.toolslibrary.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.utils.extensions.dp2px

/**
 * A row of picked images, each with a delete button, and an add cell while fewer than the limit
 * are shown. Adding and deleting are left to the [UploadListener], told which row (the parent
 * position) and which image.
 */
class UploadImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface UploadListener {
        /** The add cell of row [goodsPosition] was tapped; at most [limit] more images fit. */
        fun onAddImage(goodsPosition: Int, limit: Int)

        fun onDeleteImage(goodsPosition: Int, imagePosition: Int)
    }

    private val images = mutableListOf<String>()
    private var limitSize = 1
    private var parentPosition = 0
    private var uploadListener: UploadListener? = null

    init {
        orientation = HORIZONTAL
    }

    fun setImageList(paths: List<String>) {
        images.clear()
        images.addAll(paths)
        refresh()
    }

    fun setLimitSize(limit: Int) {
        limitSize = limit
        refresh()
    }

    fun setParentPosition(position: Int) {
        parentPosition = position
    }

    fun setUploadManager(listener: UploadListener) {
        uploadListener = listener
    }

    private fun refresh() {
        removeAllViews()
        val size = context.dp2px(72)
        val gap = context.dp2px(8)
        images.forEachIndexed { index, path ->
            val cell = FrameLayout(context)
            cell.addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(this).load(path).placeholder(R.drawable.default_image_360_360).into(this)
            }, FrameLayout.LayoutParams(size, size))
            cell.addView(ImageView(context).apply {
                setImageResource(R.drawable.toolslibrary_ic_upload_delete)
                setOnClickListener { uploadListener?.onDeleteImage(parentPosition, index) }
            }, FrameLayout.LayoutParams(size / 4, size / 4, Gravity.END or Gravity.TOP))
            addView(cell, LayoutParams(size, size).apply { rightMargin = gap })
        }
        if (images.size < limitSize) {
            addView(ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setImageResource(R.drawable.toolslibrary_ic_upload_add)
                setOnClickListener { uploadListener?.onAddImage(parentPosition, limitSize - images.size) }
            }, LayoutParams(size, size))
        }
    }
}
