/*
 * A part-shadow popup that lists ShopCateBean titles and highlights the row at seletPosi. onCreate
 * attaches the adapter and the tap handler, and onShow refreshes the list each time the popup
 * appears. A tap reports type and position to the optional ItemClickListener, then closes the
 * popup.
 */
package com.qualanex.runfish.shop

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.impl.PartShadowPopupView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder

/**
 * type defaults to 1 and is passed back unchanged, so one listener can tell several popups apart;
 * seletPosi is read when each row binds.
 */
class FilterAttachPopView(context: Context, var list: List<ShopCateBean>, var seletPosi: Int, var type: Int = 1) : PartShadowPopupView(context) {


    lateinit var listView: NestFullListView

    var itemClick: ItemClickListener? = null

    override fun onCreate() {
        super.onCreate()
        // listView is lateinit and only set here, so onShow, which uses it, must run after
        // onCreate.
        listView = findViewById(R.id.nestListView)

        listView.setAdapter(object : NestFullListViewAdapter<ShopCateBean>(R.layout.shop_home_filter_item, list) {
            override fun onBind(position: Int, item: ShopCateBean, holder: NestFullViewHolder) {
                val textView = holder.getView(R.id.titleTv) as TextView
                textView.setText(item.title)
                // Only the row whose position equals seletPosi gets the accent colour; every other
                // row is reset to #333333, because rows can be rebound.
                if (position == seletPosi) {
                    textView.setTextColor(Color.parseColor("#E79C3B"))
                } else {
                    textView.setTextColor(Color.parseColor("#333333"))
                }
            }

        })

        listView.setOnItemClickListener(object : NestFullListView.OnItemClickListener {
            override fun onItemClick(parent: NestFullListView, view: View, position: Int) {
                // With no listener set, the tap still reaches dismiss().
                itemClick?.onItemSelected(type,position)
                dismiss()
            }

            override fun onLongItemClick(parent: NestFullListView?, view: View?, position: Int) {

            }

        })
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    fun setItemClickListener(click: ItemClickListener): FilterAttachPopView {
        this.itemClick = click
        return this
    }

    override fun onShow() {
        super.onShow()
        listView.updateUI()
    }
    //点击监听的接口
    interface ItemClickListener {
        fun onItemSelected(type:Int,position: Int)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.shop_filter_pop
    }


}
