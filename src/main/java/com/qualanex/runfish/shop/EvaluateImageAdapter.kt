/*
 * Fills a nested list with images, one row per string item.
 */
package com.qualanex.runfish.shop

import android.widget.ImageView
import com.qualanex.runfish.R
import com.qualanex.runfish.image.GlideUtils
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder

class EvaluateImageAdapter(
    mLayoutResId: Int,
    datas: MutableList<String>?
) : NestFullListViewAdapter<String>(mLayoutResId, datas) {

    override fun onBind(pos: Int, item: String, helper: NestFullViewHolder) {
        loadImage(pos, item, helper)
    }

    fun loadImage(pos: Int, item: String, helper: NestFullViewHolder) {
        val mImageView = helper.getView(R.id.imageview) as ImageView
        // The item string and a default image go to GlideUtils.loadRounded, along with the value
        // 6.
        GlideUtils.loadRounded(mImageView, item, R.drawable.default_image_360_360, 6)
    }
}
