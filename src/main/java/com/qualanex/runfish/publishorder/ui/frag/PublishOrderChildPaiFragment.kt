/*
 * Shows one of three order kinds, picked by the integer "Type" argument (3, 4 or 5), with a
 * matching icon and title and a horizontal list of task types loaded through TaskTypeViewModel.
 * initView reads the argument, builds the adapter and asks for the types. observeData refills the
 * shared taskTypes list when results arrive and preselects the first entry. Item taps and the
 * submit row both act on selectedTaskType. Submit opens the activity for the current type, passing
 * the chosen task and the host MainNewActivity's current location.
 */
package com.qualanex.runfish.publishorder.ui.frag

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualanex.runfish.MainNewActivity
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseFragment
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.home.ui.decotadion.SpaceItemDecoration
import com.qualanex.runfish.publishorder.ui.HelpAnyActivity
import com.qualanex.runfish.publishorder.ui.HelpMaiActivity
import com.qualanex.runfish.publishorder.ui.HelpPaiActivity
import com.qualanex.runfish.publishorder.vm.PublishOrderViewModel
import com.qualanex.runfish.publishorder.vm.TaskTypeViewModel
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.showToast

class PublishOrderChildPaiFragment : BaseFragment() {

    companion object {
        /**
         * Both lists are indexed by type - 3, so entry 0 belongs to type 3 and entry 2 to type 5.
         * They must keep the same order and length.
         */
        private val typeIcons = listOf(
            R.drawable.ic_home_mai,
            R.drawable.ic_order_pai,
            R.drawable.ic_order_bang
        )
        private val typeTitles = listOf(
            "想买点什么",
            "想要我排什么队",
            "想要我帮你做点什么"
        )

        /**
         * Stores the type under "Type", which initView reads back. Only 3, 4 and 5 have an icon, a
         * title and a submit target.
         */
        fun newInstance(type: Int): PublishOrderChildPaiFragment {
            val fragment = PublishOrderChildPaiFragment()
            val bundle = Bundle()
            bundle.putInt("Type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var type = 0
    /**
     * Zero-based position in typeIcons and typeTitles; for example, type 4 gives 1.
     */
    private var typeIndex = 0
    private lateinit var taskTypeAdapter: RecyclerAdapter<TaskTypeBean>
    /**
     * Null until the first load or a tap, and submit refuses to continue while it is null.
     */
    private var selectedTaskType: TaskTypeBean? = null
    private val publishOrderVm: PublishOrderViewModel by viewModels()
    private val taskTypeVm: TaskTypeViewModel by viewModels()
    /**
     * Each view is looked up in rootView on first access, so none may be touched before the layout
     * has been inflated.
     */
    private val submitLayout: LinearLayout by lazy {
        rootView.findViewById(R.id.submitLl)
    }
    private val iconView: ImageView by lazy {
        rootView.findViewById(R.id.iconIv)
    }
    private val titleView: TextView by lazy {
        rootView.findViewById(R.id.titleTv)
    }
    private val listView: androidx.recyclerview.widget.RecyclerView by lazy {
        rootView.findViewById(R.id.listview)
    }
    /**
     * Backing list handed to the adapter. observeData changes it in place, so the adapter only
     * sees the changes after notifyDataSetChanged.
     */
    private val taskTypes = ArrayList<TaskTypeBean>()

    override fun initView() {
        val arguments = arguments
        // Falls back to 3 when there are no arguments or the key is missing.
        type = arguments?.getInt("Type", 3) ?: 3
        typeIndex = type - 3
        // Requires type to be in 3..5; any other value indexes past the three-entry lists and
        // throws here.
        iconView.setImageResource(typeIcons[typeIndex])
        titleView.text = typeTitles[typeIndex]
        // 任务类型列表
        taskTypeAdapter = object :
            RecyclerAdapter<TaskTypeBean>(taskTypes) {
            override fun getLayoutIdByType(itemViewType: Int): Int =
                R.layout.item_task_type_list

            override fun RecyclerViewHolder.bindData(
                data: TaskTypeBean,
                position: Int
            ) {
                val nameTv = getView<TextView>(R.id.choseTv)
                val choseIv = getView<ImageView>(R.id.choseIv)

                nameTv.text = data.name
                // A row counts as selected when its id matches, not when it is the same object.
                selectedTaskType?.let {
                    if (it.id == data.id) {
                        nameTv.isSelected = true
                        choseIv.show()
                    } else {
                        nameTv.isSelected = false
                        choseIv.visibility = View.INVISIBLE
                    }
                } ?: kotlin.run {
                    nameTv.isSelected = false
                    choseIv.visibility = View.INVISIBLE
                }
            }
        }
        taskTypeAdapter.setListener {
            onItemClick { data: TaskTypeBean, position: Int, view: View ->
                selectedTaskType = data
                // The whole list is rebound so that the previously selected row is cleared as well
                // as the new one marked.
                taskTypeAdapter.notifyDataSetChanged()
            }
        }
        listView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        listView.addItemDecoration(SpaceItemDecoration(8))
        listView.adapter = taskTypeAdapter
        // 加载任务类型
        taskTypeVm.loadTaskType(type)
        submitLayout.setOnClickListener {
            if (selectedTaskType == null) {
                showToast("请选择类型")
                return@setOnClickListener
            }
            // This cast requires the fragment to be hosted by MainNewActivity.
            val activity = activity as MainNewActivity
            val mainViewModel = activity.mainViewModel
            val currentAddress = mainViewModel.currentLatLng.value

            // Type 3 passes the location as the end point, while types 4 and 5 pass it as the
            // start point; any other type starts nothing.
            if (type == 3) {
                // 帮买服务
                val intent = Intent(context, HelpMaiActivity::class.java)
                intent.putExtra("Task", selectedTaskType as Parcelable?)
                intent.putExtra("PosEnd", currentAddress as Parcelable?)
                startActivity(intent)
            }
            if (type == 4) {
                // 帮排服务
                val intent = Intent(context, HelpPaiActivity::class.java)
                intent.putExtra("Task", selectedTaskType as Parcelable?)
                intent.putExtra("PosStart", currentAddress as Parcelable?)
                startActivity(intent)
            }
            if (type == 5) {
                // 帮忙服务
                val intent = Intent(context, HelpAnyActivity::class.java)
                intent.putExtra("Task", selectedTaskType as Parcelable?)
                intent.putExtra("PosStart", currentAddress as Parcelable?)
                startActivity(intent)
            }
        }
    }

    override fun observeData() {
        taskTypeVm.taskTypeLiveData.observeResult {
            taskTypes.clear()
            // A null data payload leaves the list empty.
            it.data?.apply {
                taskTypes.addAll(this)
            }
            if (taskTypes.isNotEmpty()) {
                // Each load replaces any earlier choice with the first entry. An empty result
                // keeps the previous selection even though it is no longer listed.
                selectedTaskType = taskTypes[0]
            }
            taskTypeAdapter.notifyDataSetChanged()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.publish_order_home_pai_fragment
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
