/*
 * Shows one activity's details and its participating users, and lets the user claim the activity.
 * initView reads the activity id from the "isActivity" extra and binds a RecyclerAdapter to the
 * shared userList. It then runs a RequestLaunch pipeline inline: it posts a loading state to an
 * observed LiveData, calls the API in lifecycleScope, and on a success code fills the header views
 * and the list from the returned ActivityDetailBean. The claim button repeats the same pipeline
 * against receiveActivity and, on success, opens the address screen with the incoming extras
 * forwarded.
 */
package com.qualanex.runfish.publishorder.ui

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualanex.runfish.R
import com.qualanex.runfish.address.ui.ActivityAddressActivity
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.common.ui.ShareActivity
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.ActivityDetailBean
import com.qualanex.runfish.bean.ActivityUser
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.TaskTypeBean
import com.solrebex.toolslibrary.base.BaseApplication
import com.solrebex.toolslibrary.base.RecyclerAdapter
import com.solrebex.toolslibrary.base.RecyclerViewHolder
import com.solrebex.toolslibrary.net.NetExceptionHandle
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.net.ViewStatus
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.utils.LogUtils
import com.solrebex.toolslibrary.utils.ToolbarUtils
import com.solrebex.toolslibrary.utils.extensions.hide
import com.solrebex.toolslibrary.utils.extensions.loadCircleAvatar
import com.solrebex.toolslibrary.utils.extensions.loadImage
import com.solrebex.toolslibrary.utils.extensions.loadRoundImage
import com.solrebex.toolslibrary.utils.extensions.show
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.android.synthetic.main.activity_detail.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ActivityDetailActivity : BaseActivity() {

    /**
     * Holds the last detail from a successful load and stays null until then, so a share tap
     * before loading passes a null share_url.
     */
    private var activityDetail: ActivityDetailBean? = null
    /**
     * Assigned in initView before any request is launched, so the success callback can always
     * refresh it.
     */
    private lateinit var adapter: RecyclerAdapter<ActivityUser>
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place and then followed by
     * notifyDataSetChanged, never replaced.
     */
    private val userList = mutableListOf<ActivityUser>()

    fun initViews() {
    }

    override fun getLayoutId(): Int = R.layout.activity_detail

    override fun initView(savedInstanceState: Bundle?) {
        ToolbarUtils.setTranslucent(this, 0)
        // A missing extra gives an empty id, which is still sent to both API calls.
        val id = intent.getStringExtra("isActivity").orEmpty()
        Log.e("Pty_Activity", "activity enter ==> ${this.javaClass.name}")

        // 用户列表
        adapter = object : RecyclerAdapter<ActivityUser>(userList) {
            override fun getLayoutIdByType(type: Int): Int {
                return R.layout.activity_user_list
            }

            override fun initEmptyView(parent: ViewGroup): View {
                return mLayoutInflater.inflate(R.layout.activity_user_empty, parent, false)
            }

            override fun RecyclerViewHolder.bindData(item: ActivityUser, position: Int) {
                // Each view is looked up only when first used in this bind call, and again on
                // every bind.
                val photo by lazy { getView(R.id.avatarIv) as ImageView }
                val tvName by lazy { getView(R.id.nicknameTv) as TextView }
                val tvAddress by lazy { getView(R.id.mobileTv) as TextView }
                val tvDate by lazy { getView(R.id.timeTv) as TextView }
                photo.loadCircleAvatar(item.avatar, R.drawable.ic_avatar)
                // An empty nickname hides the name view, but its text is still assigned below.
                if (item.nickname.isNotEmpty()) {
                    tvName.show()
                } else {
                    tvName.hide()
                }
                tvName.text = item.nickname
                tvAddress.text = item.mobile
                tvDate.text = "注册时间:" + item.createtime
            }
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // A fresh LiveData has no observers, so observeLiveData registers here, before any loading
        // or result value is posted.
        val liveData = MutableLiveData<BasicResultProvider<*>>()
        // request stays null, so the result comes from requestCallBack; if that is unset too, the
        // coroutine gets null and raises ServerException 100800.
        val request: (suspend CoroutineScope.() -> NetResult<ActivityDetailBean>?)? = null
        if (!liveData.hasActiveObservers()) {
            observeLiveData(liveData)
        }
        val requestLaunch = RequestLaunch<NetResult<ActivityDetailBean>>()
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_VIEW }
        requestLaunch.requestApi { netApi.getActivityInfo(id) }
        // Runs with the NetResult as receiver, so data is that result's payload; when data is
        // null, userList keeps its previous contents.
        requestLaunch.onSuccess {
            activityDetail = data
            if (activityDetail != null) {
                userList.clear()
                activityDetail?.let {
                    userList.addAll(it.user_list)
                    shengyuTv.text = "剩余:${it.surplus_user_count}人"
                    wanchengTv.text = "已完成:${it.activity_user_count}人"
                    yaoqiuTv.text = "任务要求:${it.recomment_user_count}人"
                    desTv.text = it.content
                    giftTv.text = it.gift_content
                    // An empty gift image URL hides the gift image instead of showing the
                    // placeholder.
                    if (it.gift_image.isEmpty()) {
                        giftIv.hide()
                    } else {
                        giftIv.loadRoundImage(
                            it.gift_image,
                            R.drawable.default_image_360_360,
                            15
                        )
                        giftIv.show()
                    }
                    posterImage.loadImage(it.poster_image, R.drawable.bj)
                }
            }
            // Passes whether any users exist, then redraws all rows because the list was rebuilt
            // wholesale.
            adapter.setInitEmpty(userList.isNotEmpty())
            adapter.notifyDataSetChanged()
        }
        // Each setting falls back to a default when RequestLaunch has no callback for it: a toast
        // for errors, a dialog for loading, and the stock loading text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // 通过反射创建结果对象，用于承载加载/错误状态
        val clz = NetResult::class.java
        // isAccessible lets newInstance succeed even if this no-argument constructor is not
        // public; the instance's msgBean carries loading and error states to the observer.
        val mCreate = clz.getDeclaredConstructor()
        mCreate.isAccessible = true
        val provider = mCreate.newInstance() as BasicResultProvider<*>
        // With LOADING_NO nothing is posted, so the observer shows no loading state.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            liveData.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // The handler receives anything thrown in the block, including both ServerExceptions. It
        // turns the exception into an error bean tagged with errorStatus, swaps it into provider,
        // runs onErrorCallBack and posts provider; onCompleteCallBack is not called on this path.
        lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
            val bean = e.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", e.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(e, bean)
            liveData.value = provider
        }) {
            val result = if (requestLaunch.requestCallBack == null) {
                request?.invoke(this)
            } else {
                requestLaunch.requestCallBack?.invoke(this)
            }
            if (result == null) {
                throw NetExceptionHandle.ServerException(100800, "请求异常")
            }
            // A result whose code is absent from netConfig.successCode becomes a ServerException
            // with that code and message, so it takes the same error path as a failed request.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // On success the observer receives the result object itself, not provider; the success
            // callback and then the completion callback run afterwards.
            liveData.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }

        inviteTv.setOnClickListener {
            // Uses whatever detail was last loaded, so the shared link follows the most recent
            // successful request.
            ShareActivity.start(this, activityDetail?.share_url)
        }

        // 返回
        backIv.setOnClickListener {
            finish()
        }
        // 领取
        getTv.setOnClickListener {
            // Each tap builds a new LiveData, RequestLaunch and provider, so repeated taps launch
            // independent requests.
            val liveData = MutableLiveData<BasicResultProvider<*>>()
            val request: (suspend CoroutineScope.() -> NetResult<Any?>?)? = null
            if (!liveData.hasActiveObservers()) {
                observeLiveData(liveData)
            }
            val requestLaunch = RequestLaunch<NetResult<Any?>>()
            // Unlike the detail load, this request sets no loading status, so the fallback below
            // decides how loading is shown.
            requestLaunch.requestApi { netApi.receiveActivity(id) }
            requestLaunch.onSuccess {
                val intent =
                    Intent(this@ActivityDetailActivity, ActivityAddressActivity::class.java)
                // Type is forwarded and defaults to 4 when it is absent.
                intent.putExtra("Type", getIntent().getIntExtra("Type", 4))
                // Both parcelables are assigned to non-null types, so the launching screen must
                // supply "PosStart" and "Task" or this callback throws.
                val posStart: AddressBean = getIntent().getParcelableExtra("PosStart")
                val task: TaskTypeBean = getIntent().getParcelableExtra("Task")
                intent.putExtra("PosStart", posStart)
                intent.putExtra("Task", task)
                // Forwards the raw extra, so a missing id stays null here, unlike the orEmpty id
                // used for the requests.
                intent.putExtra("isActivity", getIntent().getStringExtra("isActivity"))
                startActivity(intent)
            }
            val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
            // 通过反射创建结果对象，用于承载加载/错误状态
            val clz = NetResult::class.java
            val mCreate = clz.getDeclaredConstructor()
            mCreate.isAccessible = true
            val provider = mCreate.newInstance() as BasicResultProvider<*>
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                liveData.value = provider
            }
            requestLaunch.onStartCallBack?.invoke()
            // Same error and success handling as the detail load; here the success callback opens
            // the address screen.
            lifecycleScope.launch(CoroutineExceptionHandler { _, e ->
                val bean = e.toErrorBean()
                bean.status = errorStatus.viewStatus
                provider.msgBean = bean
                LogUtils.d("exceotion", e.message ?: bean.errorMsg)
                requestLaunch.onErrorCallBack?.invoke(e, bean)
                liveData.value = provider
            }) {
                val result = if (requestLaunch.requestCallBack == null) {
                    request?.invoke(this)
                } else {
                    requestLaunch.requestCallBack?.invoke(this)
                }
                if (result == null) {
                    throw NetExceptionHandle.ServerException(100800, "请求异常")
                }
                if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                    throw NetExceptionHandle.ServerException(result.code, result.msg)
                }
                provider.msgBean.status = ViewStatus.SUCCESS
                liveData.value = result
                requestLaunch.onSuccessCallBack?.invoke(result)
                requestLaunch.onCompleteCallBack?.invoke()
            }
        }
    }
}
