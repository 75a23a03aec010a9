/*
 * Shows a queueing-help screen: a transparent toolbar with a link to a usage guide, two order
 * buttons and a grid of task types fetched from the network for type "4". initView sets up the
 * views and then calls loadData, which configures a RequestLaunch, posts loading and error state
 * into a LiveData, and runs the request in lifecycleScope. On success each returned type is
 * appended to items and setupGrid binds that same list to the grid. The order buttons and grid
 * clicks all open HelpPaiNewActivity with a "goodsType" id taken from items.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ArticleActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.BangPaiBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.qualanex.runfish.image.GlideUtils
import com.qualanex.runfish.publishorder.ui.HelpPaiNewActivity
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
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BangPaiActivity : BaseActivity() {
    /**
     * Used only in the entry log in initView.
     */
    private val className: String = this::class.java.name

    private lateinit var nestGridAdapter: NestFullListViewAdapter<BangPaiBean>

    /**
     * Shared by the success callback, which appends to it, the grid adapter and all click
     * handlers, so grid positions and order ids come from the same list.
     */
    val items: MutableList<BangPaiBean> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.bang_pai_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        Log.e("Pty_Activity", "activity enter ==> $className")
        StatusBarUtils.initStatusBarStyle(this, true)
        ToolbarUtils.setupToolbar(findViewById(R.id.toolbar))
        // Zero elevation plus a fully transparent ARGB color ("00" alpha) lets the layout behind
        // the toolbar show through.
        findViewById<Toolbar>(R.id.toolbar).elevation = 0f
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.parseColor("#00FFFFFF"))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_arrow_white_icon)
        // The title bar views are looked up inside the toolbar
        val toolbarView: View = findViewById<Toolbar>(R.id.toolbar)
        // findViewById on a view returns the view itself when its id matches, so this is the
        // toolbar; back navigation just finishes the activity.
        toolbarView.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { this@BangPaiActivity.finish() }
        toolbarView.findViewById<TextView>(R.id.tvBarTitle).text = "跑腿鱼·帮我排队"
        toolbarView.findViewById<TextView>(R.id.tvBarTitle).setTextColor(Color.parseColor("#FFFFFFFF"))
        toolbarView.findViewById<TextView>(R.id.tvBarRight).text = "使用须知"
        toolbarView.findViewById<TextView>(R.id.tvBarRight).visibility = View.VISIBLE
        toolbarView.findViewById<TextView>(R.id.tvBarRight).setTextColor(Color.parseColor("#FFFFFFFF"))
        toolbarView.findViewById<TextView>(R.id.tvBarRight).setOnClickListener { v ->
            startActivity(
                Intent(
                    this,
                    ArticleActivity::class.java
                ).putExtra(
                    "ArticleName",
                    "operational_guide"
                )
            )
        }

        findViewById<LinearLayout>(R.id.placeOrderLl).setOnClickListener {
            val intent = Intent(this, HelpPaiNewActivity::class.java)
            // Until the load succeeds with at least one type, items is empty and "-1" is sent;
            // otherwise the first loaded type is the default.
            if (items.size > 0) {
                intent.putExtra("goodsType", items[0].id.toString())
            } else {
                intent.putExtra("goodsType", "-1")
            }
            startActivity(intent)
        }

        findViewById<TextView>(R.id.placeOrderTv).setOnClickListener {
            val intent = Intent(this, HelpPaiNewActivity::class.java)
            if (items.size > 0) {
                intent.putExtra("goodsType", items[0].id.toString())
            } else {
                intent.putExtra("goodsType", "-1")
            }
            startActivity(intent)
        }

        loadData()
    }

    /**
     * Left empty; the request's LiveData is observed through observeLiveData in loadData.
     */
    override fun observeData() {

    }

    private fun loadData() {
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        // Fallback used only when no request callback is set; being null, that path yields a null
        // result and the launch throws ServerException 100800.
        val api: (suspend CoroutineScope.() -> NetResult<MutableList<TaskTypeBean>>)? = null
        // A newly created LiveData has no observers, so this check always passes and
        // observeLiveData always runs.
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<MutableList<TaskTypeBean>>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi {
            netApi.getGoodsTypes("4")
        }
        // Runs only after the code check passes. If data is null, setupGrid still runs over
        // whatever items already holds.
        requestLaunch.onSuccess {
            if (data != null) {
                for (i in 0 until data!!.size) {
                    items.add(BangPaiBean(data!![i].id, data!![i].image, data!![i].name))
                }
            }
            setupGrid()
        }

        // Each status falls back to a default when its callback is unset; the loading status set
        // to LOADING_NO above is used instead of LOADING_DIALOG.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."

        // Empty result instance that carries the loading and error state
        val declaredConstructor = NetResult::class.java.getDeclaredConstructor()
        // Needed so a constructor that is not public can still be invoked through reflection.
        declaredConstructor.isAccessible = true
        val provider: BasicResultProvider<*> = declaredConstructor.newInstance()
        // With LOADING_NO no loading state is posted, so the screen shows no loader for this
        // request.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()

        // Exceptions thrown in the block, including both ServerExceptions below, land here: the
        // error bean replaces provider.msgBean and the provider is posted, and onSuccess is
        // skipped, so the grid is never built.
        lifecycleScope.launch(CoroutineExceptionHandler { _, exception ->
            val errorBean = exception.toErrorBean()
            errorBean.status = errorStatus.viewStatus
            provider.msgBean = errorBean
            LogUtils.d("exceotion", exception.message ?: errorBean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(exception, errorBean)
            liveData.value = provider
        }) {
            // requestApi above supplies requestCallBack, so netApi.getGoodsTypes("4") is normally
            // the call made.
            val result = if (requestLaunch.requestCallBack == null) {
                api?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // The response code must be one of the configured success codes; any other code is
            // reported with the server's own code and message.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // Observers receive the NetResult itself on success, while the provider is posted only
            // on failure.
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    private fun setupGrid() {
        // The adapter holds the items list that onSuccess just filled, so it must be created after
        // the data has arrived.
        nestGridAdapter = object : NestFullListViewAdapter<BangPaiBean>(R.layout.bang_pai_grid_item, items) {
            override fun onBind(position: Int, item: BangPaiBean?, holder: NestFullViewHolder?) {
                val tvTitle = holder?.getView(R.id.title_tv) as TextView?
                val ivIcon = holder?.getView(R.id.icon_iv) as ImageView?

                if (item != null) {
                    // The non-null assertion throws if the item layout has no title_tv view.
                    tvTitle!!.text = item.title
                    GlideUtils.load(ivIcon, item.icon)
                }
            }
        }

        findViewById<NestFullGridView>(R.id.nestListView).setAdapter(nestGridAdapter)

        findViewById<NestFullGridView>(R.id.nestListView).setOnItemClickListener(object : NestFullGridView.OnItemClickListener {
            // position indexes straight into items, the list the adapter was built over, so the id
            // sent matches the tapped cell.
            override fun onItemClick(parent: NestFullGridView, view: View, position: Int) {
                Log.d(
                    "sample_app", "帮我排队item = " + items[position].title
                )
                var intent = Intent(this@BangPaiActivity, HelpPaiNewActivity::class.java)
                intent.putExtra("goodsType", items[position].id.toString())
                startActivity(intent)
            }

            override fun onLongItemClick(parent: NestFullGridView, view: View, position: Int) {

            }
        })
    }

}
