/*
 * A single-choice picker dialog. The caller supplies the list, the current choice and a listener;
 * initView fills the header labels and builds a grid of items. Taps update the choice locally, and
 * only the confirm button hands the final choice to the listener, while closing reports nothing.
 */
package com.qualanex.runfish.widget.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qualanex.runfish.R
import com.qualanex.runfish.bean.TaskTypeBean
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder

/**
 * setData must be called before the view is created. initView reads typeName, title, dataList
 * and observer, which are lateinit and throw if unset.
 */
class CargoTypeDialog : BaseDialogFragment() {
    private lateinit var typeList: RecyclerView
    private lateinit var typeName: String
    private lateinit var title: String
    private lateinit var observer: TaskTypeListener
    private lateinit var typeNameView: TextView
    private lateinit var titleView: TextView
    private lateinit var confirmView: TextView
    private lateinit var closeView: TextView
    private lateinit var dataList: List<TaskTypeBean>
    private val className = CargoTypeDialog::class.java.name
    private lateinit var adapter: RecyclerAdapter<TaskTypeBean>
    /**
     * Holds the current choice. It starts from the value passed to setData, changes on each item
     * tap, and is what confirm reports.
     */
    private var selectedType: TaskTypeBean? = null

    fun setData(type: Int, selectedType: TaskTypeBean?, dataList: List<TaskTypeBean>, observer: TaskTypeListener) {
        this.dataList = dataList
        this.observer = observer
        this.selectedType = selectedType
        // type selects the header labels: 1 and 2 share one pair, 3 and 5 share another, and 4 has
        // its own. Any other value leaves typeName and title unset, so initView would throw.
        when (type) {
            1 -> {
                typeName = "物品类型"
                title = "请选择物品类型"
            }
            2 -> {
                typeName = "物品类型"
                title = "请选择物品类型"
            }
            3 -> {
                typeName = "帮帮类型"
                title = "请选择帮帮类型"
            }
            4 -> {
                typeName = "排队类型"
                title = "请选择排队类型"
            }
            5 -> {
                typeName = "帮帮类型"
                title = "请选择帮帮类型"
            }
        }
    }

    override fun initView(view: View) {
        typeList = view.findViewById(R.id.rvTypeList)
        typeNameView = view.findViewById(R.id.tvTypeName)
        titleView = view.findViewById(R.id.tvDialogTitle)
        confirmView = view.findViewById(R.id.tvDialogConfirm)
        closeView = view.findViewById(R.id.ivDialogClose)
        closeView.setOnClickListener { dialog?.cancel() }
        // Confirm reports the choice before cancelling, and the listener receives null when no
        // item was chosen.
        confirmView.setOnClickListener {
            observer.onTaskTypeSelected(selectedType)
            dialog!!.cancel()
        }
        typeNameView.text = typeName
        titleView.text = title

        setupAdapter()
    }

    /**
     * 选择器
     */
    private fun setupAdapter() {
        adapter = object : RecyclerAdapter<TaskTypeBean>(dataList) {
            // With no choice, every row is unselected and its check icon is INVISIBLE, which keeps
            // the row's space. Once a choice exists, every row shows the icon, and rows are
            // matched to the choice by id rather than by object identity.
            override fun RecyclerViewHolder.bindData(item: TaskTypeBean, position: Int) {
                val choseTv = findView(R.id.choseTv) as TextView
                val choseIv = findView(R.id.choseIv) as ImageView
                choseTv.text = item.name
                if (selectedType != null) {
                    choseIv.visibility = View.VISIBLE
                    // Example: with a choice of id 7 and items with ids 3 and 7, only the id-7 row
                    // gets the yes background; the row with id 3 gets the no background.
                    if (selectedType!!.id == item.id) {
                        choseTv.isSelected = true
                        choseTv.setBackgroundResource(R.drawable.select_cargo_type_yes_bg)
                    } else {
                        choseTv.isSelected = false
                        choseTv.setBackgroundResource(R.drawable.select_cargo_type_no_bg)
                    }
                } else {
                    choseTv.isSelected = false
                    choseIv.visibility = View.INVISIBLE
                }
            }

            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.item_task_type_grid
            }
        }


        // A tap only records the item and rebinds every row so the old highlight clears. Nothing
        // reaches the observer until confirm.
        adapter.setListener {
            onItemClick { item, _, _ ->
                selectedType = item
                adapter.notifyDataSetChanged()
            }
        }
        typeList.adapter = adapter
    }

    override fun getLayoutId() = R.layout.dialog_cargo_type

}
