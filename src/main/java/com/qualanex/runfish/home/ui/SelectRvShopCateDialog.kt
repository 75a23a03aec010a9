/*
 * Shows every shop category as a full-screen grid under a toolbar and reports the tapped one, by
 * its position, to an OnNumChangeListener; there is no confirm step. setData fills the categories
 * list that setupGridView wraps in the adapter. initView wires the toolbar's back button to
 * dismiss and then builds the grid. A tap clears the selected flag on each bean, sets it on the
 * tapped one, refreshes, calls onNumChanged and dismisses. onStart stretches the dialog window
 * over the screen before the base class starts it.
 */
package com.qualanex.runfish.home.ui

import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualanex.runfish.bean.shop.ShopCateBean
import com.qualanex.runfish.shop.OnNumChangeListener
import com.qualanex.runfish.widget.dialog.BaseDialogFragment
import com.solrebex.basiclib.R
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder

/**
 * desc: 全部分类选择
 */
class SelectRvShopCateDialog : BaseDialogFragment(), View.OnClickListener {

    private val categories: MutableList<ShopCateBean> = mutableListOf()

    fun getCategories(): MutableList<ShopCateBean> {
        return categories

    }

    private lateinit var nestGridAdapter: NestFullAdapter<ShopCateBean>

    private var listener: OnNumChangeListener? = null

    private var selectedBean: ShopCateBean? = null

    /**
     * Sets the window's size and gravity before super.onStart. MATCH_PARENT in both directions
     * makes the dialog fill the screen, and the gravity comes from the base class's getGravity.
     */
    override fun onStart() {
        val window = dialog!!.window
        val wl = window!!.attributes
        //设置dialog的width和height
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT
        wl.gravity = getGravity()
        //将属性设置给窗体
        dialog!!.window!!.attributes = wl
        super.onStart()
    }

    override fun getStyleResId(): Int = com.qualanex.runfish.R.style.myDialogActivity

    override fun getLayoutId(): Int = com.qualanex.runfish.R.layout.select_rv_shop_category_dialog

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Appends rather than replaces. The listener later gets only an index into this list, so the
     * caller must map it back through the same order it passed in.
     */
    fun setData(list: ArrayList<ShopCateBean>, listener: OnNumChangeListener) {
        categories.addAll(list)
        this.listener = listener
        Log.d("acmedev", "店铺分类 size = ${categories.size}")
    }

    private lateinit var toolbar: Toolbar
    private lateinit var tvBarTitle: TextView
    private lateinit var nestListView: NestFullGridView

    override fun initView(view: View) {
        // These ids come from the imported com.solrebex.basiclib.R. The app's own resources are
        // written fully qualified.
        toolbar = view.findViewById(R.id.toolbar)
        tvBarTitle = view.findViewById(R.id.tvBarTitle)
        // Zero elevation removes the toolbar's shadow.
        toolbar.elevation = 0F
        toolbar.setNavigationOnClickListener {
            dismiss()
        }
        tvBarTitle.setText("全部分类")
        nestListView = view.findViewById(com.qualanex.runfish.R.id.nestListView)
        setupGridView()
    }

    private fun setupGridView() {
        nestGridAdapter = object : NestFullAdapter<ShopCateBean>(com.qualanex.runfish.R.layout.select_rv_shop_category_item, categories) {
            // Tile style depends only on bean.selected. Selected tiles use the shared selected
            // background, and the rest use this dialog's own unselected background.
            override fun onBind(position: Int, bean: ShopCateBean?, holder: NestFullViewHolder?) {
                val v = holder?.getView<TextView>(com.qualanex.runfish.R.id.itemTv)
                bean?.let { cateBean ->
                    v!!.text = cateBean.title
                    Log.d("acmedev", "选择分类 onBind = ${cateBean.title}, ${cateBean.selected}")
                    if (cateBean.selected) {
                        v.setTextColor(Color.parseColor("#FFFFFFFF"))
                        v.setBackgroundResource(com.qualanex.runfish.R.drawable.select_category_yes_bg)
                    } else {
                        v.setTextColor(Color.parseColor("#FF333333"))
                        v.setBackgroundResource(com.qualanex.runfish.R.drawable.select_rv_category_no_bg)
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
                // The position is the tile's index in categories, so tapping the third tile
                // reports 2. The flag set above stays on that bean after the dialog closes.
                listener?.onNumChanged(position)
                dismiss()
            }

            override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {

            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
        }
    }

}
