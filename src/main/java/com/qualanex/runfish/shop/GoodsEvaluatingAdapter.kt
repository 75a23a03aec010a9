/*
 * Adapter for the review form of an order: one row per OrderGoodsList. Each row shows the goods'
 * icon, name and price, and holds a rating bar, a text field and an image picker of up to three
 * images. Listeners write the star rating and the text straight back into the bean, so after
 * editing, the list itself holds what the user entered.
 */
package com.qualanex.runfish.shop

import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.OrderGoodsList
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.widget.UploadImageLayout
import com.willy.ratingbar.ScaleRatingBar

class GoodsEvaluatingAdapter(
    result: MutableList<OrderGoodsList>, private val uploadListener: UploadImageLayout.UploadListener
) : RecyclerAdapter<OrderGoodsList>(result) {

    override fun getLayoutIdByType(viewType: Int): Int {
        return R.layout.shop_goods_eva_add_item
    }

    override fun RecyclerViewHolder.bindData(bean: OrderGoodsList, position: Int) {
        val icon = getView(R.id.icon) as ImageView
        val des = getView(R.id.des) as EditText
        val star = getView(R.id.star) as ScaleRatingBar
        val uploadImageLayout = getView(R.id.uploadImageLayout) as UploadImageLayout
        //默认五星好评
        if (bean.scores == 0) bean.scores = 5
        star.setOnRatingChangeListener(RatingChangeListener(bean))
        val textView2 = getView(R.id.textView2) as TextView
        val textView3 = getView(R.id.textView3) as TextView

        star.rating = bean.scores.toFloat()
        icon.loadRoundImage(bean.image,R.drawable.default_image_360_360)
        textView2.text = bean.goods_name
        // Price is prefixed with the yuan sign; for example, a price of 12.50 shows as ¥12.50.
        textView3.text = "¥" + bean.price
        val selectPaths = mutableListOf<String>();
        // Collects the local path of each saved image; a null or empty imgs leaves the picker
        // empty.
        if (!bean.imgs.isNullOrEmpty()){
            for (img in bean.imgs) {
                selectPaths.add(img.local)
            }
        }
        uploadImageLayout.setImageList(selectPaths)
        uploadImageLayout.setLimitSize(3)
        // Every row shares one uploadListener; the row position is handed to the layout alongside
        // it.
        uploadImageLayout.setParentPosition(position)
        uploadImageLayout.setUploadManager(uploadListener)
        //ViewHolder 复用时先移除旧的监听，避免编辑内容写入其他条目的 bean
        val contentTextWatcher = ContentTextWatcher(bean)
        // The tag holds the watcher added on the previous bind of this EditText, or null on its
        // first bind.
        var editvodcontentTextWatcher = des.tag
        if (editvodcontentTextWatcher != null) {
            des.removeTextChangedListener(editvodcontentTextWatcher as TextWatcher)
        }

        // setText runs after the old watcher is removed and before the new one is added, so
        // loading the text writes into no bean.
        des.setText(bean.content)
        des.addTextChangedListener(contentTextWatcher)
        // Stores the new watcher so the next bind of this holder can find and remove it.
        des.setTag(contentTextWatcher)


    }
}
