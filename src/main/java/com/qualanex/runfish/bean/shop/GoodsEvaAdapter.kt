/*
 * Binds each review to a goods_eva_list_item row: the reviewer's avatar and nickname, the
 * formatted creation time, the text, and a grid of the review's images. When a review has images,
 * a nested grid adapter loads each image with rounded corners. Tapping an image opens an image
 * browser over that review's list, starting at the tapped image. A review with no images removes
 * the grid from the layout.
 */
package com.qualanex.runfish.bean.shop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder
import com.solrebex.toolslibrary.library.picture.ImageBrowserActivity
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.TimeUtils

class GoodsEvaAdapter(evaList: List<GoodsEvaBean>) :
    RecyclerAdapter<GoodsEvaBean>(evaList) {
    override fun getLayoutIdByType(viewType: Int) = R.layout.goods_eva_list_item

    override fun RecyclerViewHolder.bindData(item: GoodsEvaBean, position: Int) {
        item.run {
            (this@bindData.getView(R.id.avatar) as ImageView).loadCircleAvatar(
                this.user.avatar,
                R.drawable.base_user_avatar_default
            )
            (this@bindData.getView(R.id.parse_tv) as TextView).text = TimeUtils.formatTime(createtime * 1000L)
            // item.run makes this the review, so the row holder must be reached through the
            // labelled this@bindData.
            this@bindData.setText(R.id.name, this.user.nickname)
            this@bindData.setText(R.id.content_tv, this.content)
            val nestFullGridView = this@bindData.getView(R.id.imagelist) as NestFullGridView
            // The listener below reads this captured list, so a tap opens the images of the review
            // the row was bound to.
            val images = this.images
            // Both branches set visibility, so a row bound again shows the grid state of its
            // current review rather than the previous one.
            if (images.isNotEmpty()) {
                nestFullGridView.visibility = View.VISIBLE
                nestFullGridView.adapter = object :
                    NestFullListViewAdapter<String>(R.layout.goods_eva_image_list_item, images) {
                    override fun onBind(position: Int, item: String, holder: NestFullViewHolder) {
                        val imageView = holder.getView(R.id.imageview) as ImageView
                        imageView.loadRoundImage(item, R.drawable.default_image_360_360, 6)
                    }
                }
                nestFullGridView.setOnItemClickListener(object :
                    NestFullGridView.OnItemClickListener {
                    override fun onItemClick(parent: NestFullGridView, view: View, position: Int) {
                        // The position is the grid index, so tapping the third image opens the
                        // browser at index 2.
                        ImageBrowserActivity.Companion.start(this@bindData.itemView.context, images, "", position)
                    }

                    override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {

                    }
                })
            } else {
                nestFullGridView.visibility = View.GONE
            }
        }
    }
}
