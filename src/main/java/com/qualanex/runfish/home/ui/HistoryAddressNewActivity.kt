/*
 * Shows a paged list of saved addresses in a swipeable list, and returns the chosen address to the
 * caller. loadList fetches the first page into addressList, which the adapter built in
 * setupAdapter renders. Row buttons open confirmation dialogs that delete an entry through the
 * view model, or pin it to the top and then reload the list. Both requests use RequestLaunch: each
 * posts a status provider or the server result into a fresh LiveData that observeLiveData watches.
 * A main-thread Handler closes any open slide menu before each action.
 */
package com.qualanex.runfish.home.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.qualanex.runfish.R
import com.qualanex.runfish.address.vm.AddressUsualViewModel
import com.qualanex.runfish.base.BaseActivity
import com.qualanex.runfish.base.net.ListResult
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.widget.dialog.CustomTipsDialog
import com.qualanex.runfish.widget.dialog.SimpleCallback
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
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
import com.solrebex.toolslibrary.utils.extensions.toErrorBean
import kotlinx.android.synthetic.main.history_address_new_activity.*
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class HistoryAddressNewActivity : BaseActivity() {
    /**
     * Class name written to the entry log in initView.
     */
    private val activityName = this::class.java.name

    val viewModel by viewModels<AddressUsualViewModel>()
    private lateinit var addressAdapter: RecyclerAdapter<AddressBean>
    val addressList = mutableListOf<AddressBean>()

    /**
     * The callback returns false, so the message is not consumed and Handler.handleMessage also
     * runs afterwards.
     */
    private val handler = Handler {
        when (it.what) {
            1 -> {
                // msg.obj must carry a List<String>
                it.obj as List<String>
                smartRefreshLayout.finishRefresh(true)
            }
            2 -> {
                // msg.obj must carry a List<String>
                it.obj as List<String>
                smartRefreshLayout.finishLoadMore(true)
            }
            // What 3 closes whichever row is slid open, so the list does not stay slid behind a
            // dialog.
            3->{
                Log.d("acmecorp", "mHandler 消息处理 ${slideRv == null}")
                slideRv?.closeMenu()
            }
        }
        false
    }


    override fun getLayoutId(): Int {
        return R.layout.history_address_new_activity
    }

    override fun observeData() {
        // Delete results are observed with an empty block, so a successful delete does not reload
        // the list.
        viewModel.deleteLiveData.observeResult { }
    }

    override fun initView(bundle: Bundle?) {

        Log.e("Pty_Activity", "activity enter ==> $activityName")
        toolbar.setNavigationOnClickListener { finish() }
        tvBarTitle.text = "历史地址"
        smartRefreshLayout.setEnableRefresh(true)
        smartRefreshLayout.setEnableLoadMore(true)
        // Refresh and load-more only stop their animations after 2000 ms and do not request new
        // pages.
        smartRefreshLayout.setOnRefreshListener(OnRefreshListener {
            it.finishRefresh(2000)
        })
        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            it.finishLoadMore(2000)
        })
        // onSuccess in loadList uses addressAdapter, which setupAdapter assigns only after this
        // call, so the response must not arrive before setupAdapter runs.
        loadList()
        setupAdapter()
    }

    private fun loadList(){
        val data = MutableLiveData<BasicResultProvider<*>>()
        // A new LiveData has no observers, so this check passes and each call attaches the
        // activity's observer.
        if(!data.hasActiveObservers()){
            observeLiveData(data)
        }
        val requestLaunch = RequestLaunch<ListResult<AddressBean>>()
        // LOADING_NO makes the check below skip posting a loading provider, so the list loads
        // without a dialog.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_NO }
        requestLaunch.requestApi {
            val params: MutableMap<String, String> = LinkedHashMap()
            // Asks for page 1 with 10 entries per page, so at most the first ten addresses are
            // shown.
            params["page_size"] = (10).toString()
            params["page"] = (1).toString()
            netApi.getAddressList(params)
        }
        requestLaunch.onSuccess {
            val data = this.data
            data?.let { mData ->
                addressList.clear()
                addressList.addAll(mData.list)
                addressAdapter.notifyDataSetChanged()
            }
        }
        // Each status falls back to a default when RequestLaunch has no callback for it: error
        // toast, loading dialog and the "loading" text.
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        // A provider is built through the no-argument constructor, made accessible first, so that
        // status and error messages can be posted even when no server result exists.
        val constructor = ListResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            data.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        // Any exception thrown in the block below is turned into an error bean and placed in the
        // provider, which is then posted so the observer shows the error.
        lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            val bean = throwable.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", throwable.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(throwable, bean)
            data.value = provider
        }) {
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // A reply counts as success only when its code is in the configured success codes; a
            // reply with any other code is thrown with the server's own code and message.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            // On success the server result is posted, not the provider; the provider only gets the
            // SUCCESS status.
            data.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }
    private fun setupAdapter(){
        addressAdapter = object : RecyclerAdapter<AddressBean>(addressList) {
            override fun getLayoutIdByType(viewType: Int): Int {
                return R.layout.history_address_item
            }

            // Each click handler captures this row's item and position at bind time.
            override fun RecyclerViewHolder.bindData(item: AddressBean, position: Int) {
                val addressName = getView<TextView>(R.id.addressNameTv)
                val userName = getView<TextView>(R.id.userNameTv)
                val userPhone = getView<TextView>(R.id.userPhoneTv)
                val topBtn = getView<TextView>(R.id.top_tv)
                val deleteBtn = getView<TextView>(R.id.delete_tv)

                topBtn.setOnClickListener {
                    val msg = Message.obtain()
                    msg.what = 3
                    handler.sendMessage(msg)
                    showTopDialog(item.id.toString())
                }
                deleteBtn.setOnClickListener {
                    showDeleteDialog(item.id,position)
                }
                addressName.text = item.place
                userName.text = item.name
                userPhone.text = item.phone

            }
        }
        addressAdapter.setListener {
            onItemClick{
                    item, position, view ->
                val intent = Intent()
                intent.putExtra("Bean", item)
                // The chosen address goes back under the extra "Bean" with result code 600, and
                // the screen then closes.
                setResult(600, intent)
                finish()
            }
        }
        slideRv.setAdapter(addressAdapter)
    }


    /**
     * One dialog instance is reused for every row; each call to setTipsContent replaces the
     * callback, so the confirmation acts on the most recently tapped row.
     */
    private var deleteDialog = CustomTipsDialog()

    private fun showDeleteDialog(id:Int,position: Int){

        deleteDialog.setTipsContent("","确定删除地址？","取消","确定"
            ,object : SimpleCallback{
                override fun onSuccess() {
                    val msg = Message.obtain()
                    msg.what = 3
                    handler.sendMessage(msg)
                    // The row is removed from the adapter before the server delete runs, so the
                    // list changes even if the delete request then fails.
                    addressAdapter.remove(position)
                    addressAdapter.notifyDataSetChanged()
                    viewModel.deleteAddress(id)
                }

                override fun onError() {
                }

            })

        deleteDialog.show(supportFragmentManager, deleteDialog.javaClass.name)
    }

    private var topDialog = CustomTipsDialog()

    /**
     * The id comes in as a String because setTopAddress takes it in that form.
     */
    private fun showTopDialog(id:String){

        topDialog.setTipsContent("","确定置顶该地址？","取消","确定"
            ,object : SimpleCallback{
                override fun onSuccess() {
                    val msg = Message.obtain()
                    msg.what = 3
                    handler.sendMessage(msg)
                    setTop(id)
                }

                override fun onError() {
                }

            })

        topDialog.show(supportFragmentManager, topDialog.javaClass.name)
    }

    private fun setTop(id:String){
        val data = MutableLiveData<BasicResultProvider<*>>()
        if(!data.hasActiveObservers()){
            observeLiveData(data)
        }
        val requestLaunch = RequestLaunch<NetResult<Any?>>()
        // Unlike loadList, pinning shows a loading dialog, because the loading provider is posted
        // before the request.
        requestLaunch.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        requestLaunch.requestApi {
            netApi.setTopAddress(id)
        }
        requestLaunch.onSuccess {
            // After a successful pin, the list is fetched again so the pinned address appears in
            // its new position.
            loadList()
        }
        val errorStatus = requestLaunch.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = requestLaunch.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = requestLaunch.loadingDesCallBack?.invoke() ?: "加载中..."
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        val provider = constructor.newInstance() as BasicResultProvider<*>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            data.value = provider
        }
        requestLaunch.onStartCallBack?.invoke()
        lifecycleScope.launch(CoroutineExceptionHandler { _, throwable ->
            val bean = throwable.toErrorBean()
            bean.status = errorStatus.viewStatus
            provider.msgBean = bean
            LogUtils.d("exceotion", throwable.message ?: bean.errorMsg)
            requestLaunch.onErrorCallBack?.invoke(throwable, bean)
            data.value = provider
        }) {
            val result = requestLaunch.requestCallBack?.invoke(this)
                ?: throw NetExceptionHandle.ServerException(100800, "请求异常")
            // Success and error handling follow the same path as in loadList, with NetResult as
            // the provider type.
            if (!BaseApplication.instance.netConfig.successCode.contains(result.code)) {
                throw NetExceptionHandle.ServerException(result.code, result.msg)
            }
            provider.msgBean.status = ViewStatus.SUCCESS
            data.value = result
            requestLaunch.onSuccessCallBack?.invoke(result)
            requestLaunch.onCompleteCallBack?.invoke()
        }
    }

}
