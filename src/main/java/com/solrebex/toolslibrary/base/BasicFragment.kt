package com.solrebex.toolslibrary.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.solrebex.toolslibrary.net.BasicListBeanRepository
import com.solrebex.toolslibrary.net.IListViewProvider
import com.solrebex.toolslibrary.net.bindListView
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of every fragment: inflates getLayoutId() into rootView, then runs the hooks initView,
 * observeData and initData; request states show through the host BasicActivity.
 */
abstract class BasicFragment : Fragment() {
    lateinit var rootView: View
    lateinit var mContext: Context
    var topView: View? = null

    abstract fun getLayoutId(): Int

    protected open fun initView() {}

    protected open fun observeData() {}

    protected open fun initData() {}

    /**
     * Back pressed in a ContainerActivity; true when the fragment handled it.
     */
    open fun interceptBackPressed(): Boolean = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
        initData()
    }

    fun <T : BasicResultProvider<*>> LiveData<T>.observeResult(onSuccess: (T) -> Unit) {
        observe(viewLifecycleOwner) { result ->
            if (showNetStatus(result.msgBean)) {
                onSuccess(result)
            }
        }
    }

    @JvmName("observeResultOf")
    fun <T : BasicResultProvider<*>> observeResult(liveData: LiveData<T>, success: (T) -> Unit) {
        liveData.observeResult(success)
    }

    fun <T : BasicResultProvider<*>> observeLiveData(liveData: LiveData<T>) {
        liveData.observeResult { }
    }

    fun showNetStatus(msgBean: NetMsgBean): Boolean {
        val host = activity as? BasicActivity ?: return BasicStatusHandler.show(msgBean, {}, {}, {})
        return host.showNetStatus(msgBean)
    }

    fun <T> bindList(listHelper: BasicListBeanRepository<T, *, *>, provider: IListViewProvider) {
        listHelper.bindListView(viewLifecycleOwner, provider)
    }

    fun requestPermission(requestCode: Int, permissions: List<String>) {
        EasyPermissions.requestPermissions(this, "", requestCode, *permissions.toTypedArray())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
