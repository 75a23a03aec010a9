/*
 * A paged list of reviews for one goods item. newInstance stores the id in the arguments, initData
 * reads it, and loadData adds it to every list request. bindItem fills each row with the
 * reviewer's avatar, rating, time, name and text. When the review has photos, it also fills a grid
 * whose taps open an image browser.
 */
package com.qualanex.runfish.shop

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseListFragment
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.shop.GoodsEvaBean
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.widget.ratingstar.RatingStarView
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.net.RequestListenerBuilder
import com.solrebex.toolslibrary.utils.TimeUtils
import com.solrebex.toolslibrary.widget.ScrollableHelper

class GoodsEvaFragment : BaseListFragment<GoodsEvaBean>(), ScrollableHelper.ScrollableContainer {

    private var goodsId: String? = null

    override suspend fun loadData(params: Map<String, String>, isLoadMore: Boolean): ListResult<GoodsEvaBean> {
        // Copies the base class's paging params into a map with nullable values and adds goods_id;
        // if goodsId is null, the key is still sent with a null value.
        val map = HashMap<String, String?>(params)
        map["goods_id"] = goodsId
        return netApi.getEvaluateList(map)
    }

    override fun bindItem(holder: RecyclerViewHolder, item: GoodsEvaBean, position: Int): Unit = with(holder) {
        val levelImageView: ImageView = getView(R.id.avatar)
        val ratingStarView: RatingStarView = getView(R.id.ratingStarView)
        GlideUtils.loadCircle(levelImageView, item.user.avatar, R.drawable.base_user_avatar_default)
        ratingStarView.setRating(item.level)

        val timeTv : TextView = getView(R.id.parse_tv)
        // createtime is multiplied by a Long, so the product is a Long; for example, 1,700,000,000
        // × 1000 would overflow an Int.
        timeTv.setText(TimeUtils.formatTime(item.createtime * 1000L))
        setText(R.id.name, item.user.nickname)
        setText(R.id.content_tv, item.content)

        val nestFullGridView: NestFullGridView = getView(R.id.imagelist)
        val list = item.images

        // Both branches set visibility, because a reused holder may still show a previous review's
        // grid.
        if (list.isNotEmpty()) {
            nestFullGridView.setVisibility(View.VISIBLE)
            nestFullGridView.setAdapter(GoodsEvaImageAdapter(list, R.layout.goods_eva_image_list_item, list))
            nestFullGridView.setOnItemClickListener(ImageClickListener(this, list))
            nestFullGridView.refresh()
        }else{
            nestFullGridView.setVisibility(View.GONE)
        }
    }

    override fun initData() {
        // Read before super.initData(), so goodsId is already set if the base class starts a load
        // there.
        goodsId = arguments?.getString("goodsid")
        super.initData()
    }

    override fun getListenerBuilder(): RequestListenerBuilder {
        val builder = RequestListenerBuilder()
        // The refresh check is a lambda that returns false.
        builder.checkCanRefresh { false }
        return builder

    }

    override fun getScrollableView(): View {
        // The list's RecyclerView is the view the enclosing ScrollableHelper tracks.
        return recyclerView
    }


    override fun getItemLayout(viewType: Int): Int {
        return R.layout.goods_eva_list_item
    }

    companion object {
        fun newInstance(id: String?): GoodsEvaFragment {
            val fragment = GoodsEvaFragment()
            val bundle = Bundle()
            // A null id is stored as given, and loadData then sends goods_id with a null value.
            bundle.putString("goodsid", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
