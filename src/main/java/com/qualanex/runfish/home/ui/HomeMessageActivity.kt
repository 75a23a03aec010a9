/*
 * Shows a list of system messages, each with an image, title, send time and an unread dot, and
 * opens a detail screen when one is tapped. BaseList2Activity drives paging: it calls requestPage
 * for each page and bindItemData for each row. loadMessages is a separate loader that the error
 * view's retry calls. It posts a loading state, then either the server response or an error bean,
 * into a LiveData watched by observeLiveData.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.base.BaseList2Activity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.bean.MessageBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.utils.TimeUtils
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.extensions.loadImage
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import java.util.Date
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HomeMessageActivity : BaseList2Activity<MessageBean>() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        finishRefresh()
        setTitle("系统消息")
        leftIcon?.apply {
            setImageResource(R.drawable.ic_arrow_black_left)
            setOnClickListener { finish() }
        }
        // The tapped MessageBean is passed under the key "Bean", which HomeMessageDetailActivity
        // reads back, so the two keys must stay equal.
        adapter.setListener {
            onItemClick { messageBean, _, _ ->
                startActivity(Intent(this@HomeMessageActivity, HomeMessageDetailActivity::class.java).apply {
                    putExtra("Bean", messageBean)
                })
            }
        }
        recyclerView.setBackgroundColor(Color.parseColor("#FFF2F2F2"))
    }

    override fun getLayoutId(): Int = R.layout.activity_home_message

    /**
     * The view is looked up again on every access and is null if the layout has no ivBarLeft.
     */
    private val leftIcon: ImageView? get() = findViewById(R.id.ivBarLeft)

    /**
     * setTitle leads to this callback, so the bar's own title TextView shows the same text as the
     * activity title.
     */
    override fun onTitleChanged(title: CharSequence?, color: Int) {
        super.onTitleChanged(title, color)
        findViewById<TextView>(R.id.tvBarTitle)?.text = title
    }

    /**
     * The paging parameters are copied into a mutable map for the API, and isSwipeRefresh does not
     * change the request.
     */
    override suspend fun requestPage(map: Map<String, String>, isSwipeRefresh: Boolean): ListResult<MessageBean> =
        netApi.getArticleList(map.toMutableMap())

    override fun RecyclerViewHolder.bindItemData(item: MessageBean, viewType: Int) {
        val iconIv = getView<ImageView>(R.id.iconIv)
        val titleTv = getView<TextView>(R.id.titleTv)
        val accountTv = getView<TextView>(R.id.accountTv)
        val readStateView = getView<View>(R.id.readStateView)
        val msgTv = getView<TextView>(R.id.msgTv)
        val hasAccountLl = getView<LinearLayout>(R.id.hasAccountLl)
        iconIv.loadImage(item.image, R.drawable.pic)
        titleTv.text = item.title
        // createtime is in seconds and formatTime expects milliseconds, so 1 becomes 1000.
        accountTv.text = TimeUtils.formatTime(item.createtime * 1000)
        item.status
        // A status of exactly 0 shows the dot and any other value hides it; INVISIBLE keeps its
        // space so row layouts line up.
        readStateView.visibility = if (item.status == 0) View.VISIBLE else View.INVISIBLE
    }

    override fun getItemLayoutId(viewType: Int): Int = R.layout.item_system_msg

    fun loadMessages() {
        // A new LiveData is made on each call, so it has no observers yet and the check below
        // always attaches observeLiveData to it.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        val defaultRequest: (suspend CoroutineScope.() -> ListResult<MessageBean>)? = null
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<ListResult<MessageBean>>()
        requestLaunch.requestApi { netApi.getArticleList(mutableMapOf()) }
        requestLaunch.onSuccess { }
        // Each setting falls back to a default when its callback is not set: a toast on error, a
        // loading dialog and a fixed loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // An empty result holder carries the loading and error states before any response exists
        val constructor = ListResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val result = constructor.newInstance() as BasicResultProvider<*>
        // With LOADING_NO nothing is posted until the request ends.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            result.msgBean.status = loadingStatus.viewStatus
            result.msgBean.loadingMsg = loadingDes
            liveData.value = result
        }
        requestLaunch.onStartCallBack?.invoke()
        // Any exception thrown in the block lands here, including the two ServerExceptions below.
        // It is turned into an error bean with the chosen error status, logged, passed to
        // onErrorCallBack and posted; onCompleteCallBack is not called on this path.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            result.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = result
        }) {
            // When no request callback is set, defaultRequest is null, so response is null and the
            // next check throws code 100800.
            val response = if (requestLaunch.requestCallBack == null) {
                defaultRequest?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (response == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A response whose code is not in the app's configured success codes becomes a
            // ServerException carrying the server's own code and message.
            if (!BaseApplication.instance.netConfig.successCode.contains(response.code)) {
                throw NetExceptionHandle.ServerException(response.code, response.msg)
            }
            result.msgBean.status = ViewStatus.SUCCESS
            // The response itself is posted here, not the holder just marked SUCCESS;
            // onSuccessCallBack then onCompleteCallBack run only after that.
            liveData.value = response
            requestLaunch.onSuccessCallBack?.invoke(response)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

    override fun onRetry(errorMsgBean: NetMsgBean) {
        super.onRetry(errorMsgBean)
        // The error view's retry starts a new load with an empty parameter map.
        loadMessages()
    }

}
