/*
 * Binds each image URL into a rounded ImageView with radius 6, showing the default image until it
 * loads.
 */
package com.qualanex.runfish.shop

import android.widget.ImageView
import com.qualanex.runfish.R
import com.qualanex.runfish.image.GlideUtils
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder

class GoodsEvaImageAdapter(images: MutableList<String>, layoutId: Int, data: MutableList<String>?) : NestFullListViewAdapter<String>(layoutId, data) {
    override fun onBind(position: Int, item: String, holder: NestFullViewHolder) {
        val img: ImageView = holder.getView(R.id.imageview)
        GlideUtils.loadRounded(img, item, R.drawable.default_image_360_360,6)
    }
}
