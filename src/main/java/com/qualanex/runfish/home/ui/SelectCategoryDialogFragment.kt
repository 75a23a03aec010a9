/*
 * Shows the categories passed to setData as a grid of tiles in a dialog and hands the one the user
 * picks to a CateSelectListener on confirm. initView finds the two buttons and the grid, then
 * setupGridView builds the adapter over the categories list. A tap clears the selected flag on
 * every bean, sets it on the tapped one, records it in selectedBean and refreshes the grid. onBind
 * colours each tile from that flag, and confirm reads selectedBean.
 */
package com.qualanex.runfish.home.ui

import android.graphics.Color
import android.util.Log
import android.view.View
import android.widget.TextView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.widget.dialog.BaseDialogFragment
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder
import com.solrebex.toolslibrary.utils.showToast

/**
 * desc: 店铺分类选择
 */
class SelectCategoryDialogFragment : BaseDialogFragment(), View.OnClickListener {

    /**
     * Holds the same bean objects as the caller's list, since addAll copies references, so
     * selected flags set here are also seen on the caller's beans.
     */
    private val categories: MutableList<ShopCateBean> = mutableListOf()

    /**
     * Returns the live list, not a copy.
     */
    fun getCategories(): MutableList<ShopCateBean> {
        return categories

    }

    private lateinit var nestGridAdapter: NestFullAdapter<ShopCateBean>

    /**
     * Null until a tile is tapped; confirm will not close while it is null.
     */
    private var selectedBean: ShopCateBean? = null

    private var listener: ApplyMerchantsNewActivity.CateSelectListener? = null

    override fun getStyleResId(): Int = R.style.myDialogActivity

    override fun getLayoutId(): Int = R.layout.select_category_dialog_fragment

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Appends rather than replaces, so calling it twice lists the items of both calls.
     */
    fun setData(list: ArrayList<ShopCateBean>, listener: ApplyMerchantsNewActivity.CateSelectListener) {
        categories.addAll(list)
        this.listener = listener
        Log.d("acmedev", "店铺分类 size = ${categories.size}")
    }

    private lateinit var cancelTv: TextView
    private lateinit var confirmTv: TextView
    private lateinit var nestListView: NestFullGridView

    override fun initView(view: View) {
        cancelTv = view.findViewById(R.id.cancel_tv)
        confirmTv = view.findViewById(R.id.confirm_tv)
        nestListView = view.findViewById(R.id.nestListView)
        cancelTv.setOnClickListener(this)
        confirmTv.setOnClickListener(this)
        setupGridView()
    }

    private fun setupGridView() {
        nestGridAdapter = object : NestFullAdapter<ShopCateBean>(R.layout.select_category_item, categories) {
            // Runs once per tile, and its styling depends only on bean.selected, so the refresh
            // after a tap repaints every tile. The !! throws if the holder or view is missing.
            override fun onBind(position: Int, bean: ShopCateBean?, holder: NestFullViewHolder?) {
                val v = holder?.getView<TextView>(R.id.itemTv)
                bean?.let { cateBean ->
                    v!!.text = cateBean.title
                    Log.d("acmedev", "店铺分类 onBind = ${cateBean.title}, ${cateBean.selected}")
                    if (cateBean.selected) {
                        v.setTextColor(Color.parseColor("#FFFFFF"))
                        v.setBackgroundResource(R.drawable.select_category_yes_bg)
                    } else {
                        v.setTextColor(Color.parseColor("#FFC7C7CC"))
                        v.setBackgroundResource(R.drawable.select_category_no_bg)
                    }
                }
            }
        }
        nestListView.setAdapter(nestGridAdapter)
        nestListView.setOnItemClickListener(object : NestFullGridView.OnItemClickListener {
            override fun onItemClick(parent: NestFullGridView, view: View, position: Int) {
                // 把所有取消选择
                for (index in 0 until categories.size) {
                    categories[index].selected = false
                }
                // 设置选择
                selectedBean = categories[position]
                categories[position].selected = true
                nestListView.refresh()
            }

            override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.cancel_tv -> {
                dismiss()
            }
            R.id.confirm_tv -> {
                // Shows a toast and keeps the dialog open.
                if (selectedBean == null) {
                    showToast("请选择分类")
                    return
                }
                // The callback gets the bean itself. The dialog closes even when no listener was
                // set.
                listener?.onCateSelected(selectedBean!!)
                dismiss()
            }
        }
    }

}
