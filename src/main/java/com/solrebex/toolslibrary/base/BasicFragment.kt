/*
 * Gives screens a shared base with a fixed order of steps. onAttach keeps the context, and
 * onCreateView builds the view from plain inflation or from data binding. onViewCreated then runs
 * initView, observeData and initData in that order. observeResult and request pass each result's
 * NetMsgBean through showNetStatus, and the result reaches its success lambda only when that call
 * returns true. Permission requests and their results go through EasyPermissions.
 */
package com.solrebex.toolslibrary.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.requestCoroutine
import com.solrebex.toolslibrary.net.BasicListBeanRepository
import com.solrebex.toolslibrary.net.IListViewProvider
import com.solrebex.toolslibrary.net.bindListView
import com.solrebex.toolslibrary.net.bean.BasicResultProvider
import com.solrebex.toolslibrary.net.bean.NetMsgBean
import com.solrebex.toolslibrary.store.ValueStore
import pub.devrel.easypermissions.EasyPermissions

/**
 * Base of every fragment: inflates getLayoutId() into rootView, then runs the hooks initView,
 * observeData and initData; request states show through the host BasicActivity.
 */
abstract class BasicFragment : Fragment() {
    /**
     * Set in onCreateView; as a lateinit property it throws if read before the view is created.
     */
    lateinit var rootView: View
    /**
     * Set in onAttach, so it is readable from then on.
     */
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

    /**
     * The variables of a data-binding layout (key: its BR id); null for a plain layout.
     */
    open fun createClickBinding(): ValueStore? = null

    /**
     * With a store, each of its key and value pairs becomes a binding variable, in index order. An
     * empty store still inflates through data binding but sets no variables.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val store = createClickBinding()
        rootView = if (store == null) {
            inflater.inflate(getLayoutId(), container, false)
        } else {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, getLayoutId(), container, false)
            // Without a lifecycle owner, LiveData used in the layout's binding expressions would
            // not update the views.
            binding.lifecycleOwner = viewLifecycleOwner
            for (i in 0 until store.values.size()) {
                binding.setVariable(store.values.keyAt(i), store.values.valueAt(i))
            }
            binding.root
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // observeData runs before initData, so observers are registered before initData starts its
        // work.
        observeData()
        initData()
    }

    fun <T : BasicResultProvider<*>> LiveData<T>.observeResult(onSuccess: (T) -> Unit) {
        // Tied to viewLifecycleOwner, so this must be called after onCreateView, and the observer
        // stops when the view is destroyed.
        observe(viewLifecycleOwner) { result ->
            if (showNetStatus(result.msgBean)) {
                onSuccess(result)
            }
        }
    }

    /**
     * The extension and this member would both compile to observeResult(LiveData, Function1) on
     * the JVM; the distinct JVM name keeps the two signatures apart.
     */
    @JvmName("observeResultOf")
    fun <T : BasicResultProvider<*>> observeResult(liveData: LiveData<T>, success: (T) -> Unit) {
        liveData.observeResult(success)
    }

    fun <T : BasicResultProvider<*>> observeLiveData(liveData: LiveData<T>) {
        // Only the status display runs; the result itself is discarded.
        liveData.observeResult { }
    }

    fun showNetStatus(msgBean: NetMsgBean): Boolean {
        // Outside a BasicActivity, the handler gets no-op callbacks, so only an ERROR_TOAST
        // message shows anything. It still returns true for SUCCESS.
        val host = activity as? BasicActivity ?: return BasicStatusHandler.show(msgBean, {}, {}, {})
        return host.showNetStatus(msgBean)
    }

    /**
     * A request of the screen itself: its state shows here, its result goes to onSuccess.
     */
    inline fun <reified T : BasicResultProvider<*>> request(noinline block: RequestLaunch<T>.() -> Unit) {
        // The LiveData lives only in this call. Its observer uses viewLifecycleOwner, so request
        // must be called once the view exists.
        val liveData = MutableLiveData<T>()
        liveData.observeResult { }
        // lifecycleScope belongs to the fragment, not to its view.
        requestCoroutine(liveData, lifecycleScope, block = block)
    }

    fun <T> bindList(listHelper: BasicListBeanRepository<T, *, *>, provider: IListViewProvider) {
        listHelper.bindListView(viewLifecycleOwner, provider)
    }

    fun requestPermission(requestCode: Int, permissions: List<String>) {
        // The rationale text passed is empty.
        EasyPermissions.requestPermissions(this, "", requestCode, *permissions.toTypedArray())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // EasyPermissions gets the results with this fragment as the object it reports to.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
