/*
 * Shows a screen of task categories for the general-help errand service and opens the order form
 * with the chosen category. initView sets up a see-through toolbar and two order entries, then
 * calls loadTaskTypes. That method fetches goods types for type "5", copies them into bangPaiList,
 * and only then builds the grid through initGridView. The list is the shared state between these
 * steps: the order entries read its first item, and grid clicks read the item at the clicked
 * position.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.BangPaiBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.publishorder.ui.HelpAnyNewActivity
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullGridView
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullListViewAdapter
import com.solrebex.toolslibrary.library.nestfulllistview.NestFullViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import com.xuexiang.xui.utils.StatusBarUtils
import kotlinx.android.synthetic.main.bang_wan_activity.*
import kotlinx.android.synthetic.main.bang_wan_activity.view.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Description: 跑腿 - 万能帮帮
 */
class BangWanActivity : BaseActivity() {

    /**
     * Assigned only once initGridView runs after a successful request, so it must not be read
     * before then.
     */
    private lateinit var nestGridAdapter: NestFullListViewAdapter<BangPaiBean>
    private val className: String = this::class.java.name  // 当前Activity名称

    /**
     * Starts empty and is filled in request order by the onSuccess block; the grid adapter and all
     * click handlers read this same instance.
     */
    private val bangPaiList = mutableListOf<BangPaiBean>()

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")

        StatusBarUtils.initStatusBarStyle(this, true)
        ToolbarUtils.initToolbar(toolbar)

        toolbar.elevation = 0f

        // The alpha byte is zero, so the toolbar is fully transparent and the layout behind it
        // shows through, which is why the icon and texts are set to white.
        toolbar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        toolbar.setNavigationIcon(R.drawable.back_arrow_white_icon)
        with(toolbar) {
            setNavigationOnClickListener { this@BangWanActivity.finish() }

            tvBarTitle.text = "跑腿鱼·万能帮帮"
            tvBarTitle.setTextColor(Color.parseColor("#FFFFFFFF"))

            tvBarRight.text = "使用须知"
            tvBarRight.visibility = View.VISIBLE
            tvBarRight.setTextColor(Color.parseColor("#FFFFFFFF"))
            tvBarRight.setOnClickListener {
                // ArticleActivity receives the article key through the "ArticleName" extra.
                val intent1 = Intent(this@BangWanActivity, ArticleActivity::class.java).apply {
                    putExtra("ArticleName", "operational_guide")
                }
                startActivity(intent1)
            }
        }

        placeOrderLl.setOnClickListener {
            val intent = Intent(this, HelpAnyNewActivity::class.java)
            // Uses the first category as the default, so an id of 3 sends "3"; if the list is
            // empty, for example before the request returns or after it fails, "-1" is sent
            // instead.
            if (bangPaiList.size > 0) {
                intent.putExtra("goodsType", bangPaiList[0].id.toString())
            } else {
                intent.putExtra("goodsType", "-1")
            }
            startActivity(intent)
        }

        placeOrderTv.setOnClickListener {
            val intent = Intent(this, HelpAnyNewActivity::class.java)
            if (bangPaiList.size > 0) {
                intent.putExtra("goodsType", bangPaiList[0].id.toString())
            } else {
                intent.putExtra("goodsType", "-1")
            }

            startActivity(intent)
        }

        // 加载帮派item数据
        loadTaskTypes()
    }

    // 请求任务类型，成功后填充列表并显示Grid视图
    private fun loadTaskTypes() {
        // A new LiveData is made on each call, so hasActiveObservers below is false and
        // observeLiveData always attaches to it.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        val requestBlock: (suspend CoroutineScope.() -> NetResult<MutableList<TaskTypeBean>>)? = null
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        // Each builder call stores a callback that is read back below, which is how the request,
        // loading and result hooks get their values.
        val requestLaunch = RequestLaunch<NetResult<MutableList<TaskTypeBean>>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        // Requests the goods types with type "5"; the launch block below runs this as
        // requestCallBack.
        requestLaunch.requestApi { netApi.getGoodsTypes("5") }
        requestLaunch.onSuccess {
            // A null data list adds nothing, but the grid is still built, just with no items.
            if (data != null) {
                for (i in data!!.indices) {
                    val id = data!![i].id
                    val image = data!![i].image
                    val name = data!![i].name

                    val bangPaiBean = BangPaiBean(id, image, name)
                    bangPaiList.add(bangPaiBean)
                }
            }

            // 显示Grid视图
            initGridView()
        }

        // Any hook that was not set falls back to a default: toast on error, a loading dialog, and
        // a default loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."

        // 通过反射创建结果对象，用于下发加载、错误状态
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // The no-arg constructor of NetResult is not public, so reflection has to make it
        // accessible before newInstance.
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO set above, no loading state is posted to the LiveData.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()

        // Any exception thrown in the launch block ends here. It is turned into an error bean
        // marked with the error status and posted through the same provider.
        val exceptionHandler = CoroutineExceptionHandler { _, e ->
            val errorBean = e.toErrorBean()
            errorBean.status = errorStatus.viewStatus
            provider.msgBean = errorBean
            LogUtils.d("exceotion", e.message ?: errorBean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, errorBean)
            liveData.value = provider
        }

        // lifecycleScope runs on the main thread, so setting liveData.value and calling the
        // success hook, which touches views, is allowed; the scope is cancelled when the activity
        // is destroyed.
        lifecycleScope.launch(exceptionHandler) {
            val result = if (requestLaunch.requestCallBack == null) {
                requestBlock?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            // A missing result becomes a ServerException with code 100800, which is then handled
            // like a server error.
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A code that is not in the configured success codes is thrown with the server's own
            // code and message.
            if (!BaseApplication.getInstance().getNetConfig().successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            // The result is posted to the LiveData before onSuccess and onComplete run, so
            // observers see it first.
            provider.msgBean.status = ViewStatus.SUCCESS
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    /**
     * Returns the live backing list itself, so a caller sees later additions and can change what
     * the grid and order buttons use.
     */
    fun getBangPaiList(): MutableList<BangPaiBean> = bangPaiList

    // 初始化Grid视图
    private fun initGridView() {
        nestGridAdapter = object :
            NestFullListViewAdapter<BangPaiBean>(R.layout.bang_pai_grid_item, bangPaiList) {
            // Views are looked up by id each time the item is bound; an item with a null bean
            // leaves its views unchanged.
            override fun onBind(pos: Int, itemT: BangPaiBean?, holder: NestFullViewHolder?) {
                // 绑定数据
                val title = holder?.getView(R.id.title_tv) as TextView?
                val icon = holder?.getView(R.id.icon_iv) as ImageView?

                itemT?.let { data ->
                    title!!.text = data.title
                    GlideUtils.load(icon, data.icon)
                }
            }
        }

        nestListView.setAdapter(nestGridAdapter)

        // Grid视图Item点击事件
        nestListView.setOnItemClickListener(object : NestFullGridView.OnItemClickListener {
            // The position indexes straight into bangPaiList, which is the list the adapter was
            // built on, so clicked items and ids stay in step.
            override fun onItemClick(parent: NestFullGridView, view: View, position: Int) {
                Log.d("qiaotongtianxia", "万能帮帮 item = ${bangPaiList[position].title}")

                val intent = Intent(this@BangWanActivity, HelpAnyNewActivity::class.java)
                intent.putExtra("goodsType", bangPaiList[position].id.toString())
                startActivity(intent)
            }

            override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {}
        })
    }

    /**
     * BaseActivity inflates this layout, and the synthetic view references used in initView
     * resolve against it.
     */
    override fun getLayoutId(): Int {
        return R.layout.bang_wan_activity
    }

    override fun initData() {
    }
}
