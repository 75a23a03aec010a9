/*
 * Sends add, update and text-recognition requests for an address form and publishes each request's
 * progress, result or failure through NetLiveData streams that observers watch. Every request
 * method follows the same sequence. It configures a RequestLaunch and reads back its callbacks
 * with defaults. It then posts an empty NetResult carrying the loading state and fires the start
 * callback. Finally it runs the request in viewModelScope and posts either the result or, on an
 * exception, the error state. The methods submit and addOrEditAddress differ in their targets:
 * submit sends the single address bean into addressLiveData, while addOrEditAddress routes a qu
 * bean and a shou bean to their own streams by whether each already has a positive id.
 */
package com.qualanex.runfish.address.vm

import android.util.Log
import androidx.lifecycle.viewModelScope
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.AddressBean
import com.qualanex.runfish.bean.DiscernBean
import com.solrebex.toolslibrary.net.RequestLaunch
import com.solrebex.toolslibrary.net.ViewErrorStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.utils.showToast
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch

class AddressCompleteViewModel : BaseViewModel() {

    /**
     * Chooses between the update request and the add request in submit; false sends the address as
     * new.
     */
    var editMode: Boolean = false
    var addressId: Int = -1

    /**
     * The bean that submit validates and sends; a blank lat stops submission before any request
     * starts.
     */
    var address: AddressBean = AddressBean()

    /**
     * Written by both submitNewAddress and submitEditAddress, so a value in this stream does not
     * by itself show which of the two produced it.
     */
    val addressLiveData = NetLiveData<AddressBean>()
    val discernLiveData = NetLiveData<DiscernBean>()
    /**
     * quLiveData gets both add and edit outcomes for the qu bean, and shouLiveData those for the
     * shou bean, so the two requests started by addOrEditAddress never overwrite each other's
     * state.
     */
    val quLiveData = NetLiveData<AddressBean>()
    val shouLiveData = NetLiveData<AddressBean>()

    fun submitNewAddress() {
        val request = RequestLaunch<NetResult<AddressBean>>()
        request.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        // The block is only stored here; it runs later inside the launched coroutine, which passes
        // its scope as the receiver, and that scope is handed on to AddAddressBlock.
        request.requestApi { AddAddressBlock(this@AddressCompleteViewModel, address)(this) }
        // Callbacks are read back after configuration so the defaults cover only what was left
        // unset; no error status is set here, so ERROR_TOAST applies unless RequestLaunch already
        // supplies one.
        val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
        // empty result that carries the loading state until the request finishes
        val constructor = NetResult::class.java.getDeclaredConstructor()
        // isAccessible lets newInstance call the no-argument constructor even when it is not
        // public.
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<AddressBean>
        // With LOADING_NO nothing is posted up front, yet the same provider is still filled and
        // posted by the error handler if the request fails.
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            addressLiveData.value = provider
        }
        // onStart runs synchronously after the loading value is posted and before the coroutine
        // body starts.
        request.onStartCallBack?.invoke()
        // The handler receives exceptions thrown by the request block. It reuses the provider, so
        // the loading message stays and only the status changes, e.g. from LOADING_DIALOG's
        // viewStatus to ERROR_TOAST's. Reassigning the same object still notifies LiveData
        // observers.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            provider.msgBean.status = errorStatus.viewStatus
            addressLiveData.value = provider
            request.onErrorCallBack?.invoke(throwable, provider.msgBean)
        }) {
            // If no request block was configured, the coroutine returns without posting, leaving
            // observers on the loading value.
            val result = request.requestApiCallBack?.invoke(this) ?: return@launch
            // The returned result replaces the placeholder, and onSuccess runs only after
            // observers have been given it.
            addressLiveData.value = result
            request.onSuccessCallBack?.invoke(result)
        }
    }

    fun submitEditAddress() {
        val request = RequestLaunch<NetResult<AddressBean>>()
        request.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        // Unlike the add path, UpdateAddressCoroutine is invoked with no arguments, so the
        // coroutine scope receiver is not passed on.
        request.requestApi { UpdateAddressCoroutine(this@AddressCompleteViewModel, address)() }
        val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
        // empty result that carries the loading state until the request finishes
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<AddressBean>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            addressLiveData.value = provider
        }
        request.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            provider.msgBean.status = errorStatus.viewStatus
            addressLiveData.value = provider
            request.onErrorCallBack?.invoke(throwable, provider.msgBean)
        }) {
            val result = request.requestApiCallBack?.invoke(this) ?: return@launch
            addressLiveData.value = result
            request.onSuccessCallBack?.invoke(result)
        }
    }

    /**
     * Returns true when the address cannot be sent, so a true result means stop; only lat is
     * checked, and an empty string counts as missing.
     */
    private fun validateAddress(): Boolean {
        if (address.lat.isEmpty()) {
            // The toast is shown before returning so the user sees why nothing was sent.
            showToast("请选择地址")
            return true
        }
        return false
    }

    /**
     * Entry point for the form: validation runs first, then editMode picks the request, and both
     * paths post into addressLiveData.
     */
    fun submit() {
        if (validateAddress()) {
            return
        }
        if (editMode) {
            submitEditAddress()
        } else {
            submitNewAddress()
        }
    }

    /**
     * A null sms does nothing at all: no loading state, no request and no post to discernLiveData.
     */
    fun recognizeAddress(sms: String?) {
        if (sms != null) {
            val request = RequestLaunch<NetResult<DiscernBean>>()
            request.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
            // The text goes unchanged to netService.discernTest, and its DiscernBean result goes
            // to discernLiveData rather than addressLiveData.
            request.requestApi { netService.discernTest(sms) }
            val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
            val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
            val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
            // empty result that carries the loading state until the request finishes
            val constructor = NetResult::class.java.getDeclaredConstructor()
            constructor.isAccessible = true
            @Suppress("UNCHECKED_CAST")
            val provider = constructor.newInstance() as NetResult<DiscernBean>
            if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
                provider.msgBean.status = loadingStatus.viewStatus
                provider.msgBean.loadingMsg = loadingDes
                discernLiveData.value = provider
            }
            request.onStartCallBack?.invoke()
            // Failure handling matches the address requests, but the error state lands in
            // discernLiveData.
            viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
                provider.msgBean.status = errorStatus.viewStatus
                discernLiveData.value = provider
                request.onErrorCallBack?.invoke(throwable, provider.msgBean)
            }) {
                val result = request.requestApiCallBack?.invoke(this) ?: return@launch
                discernLiveData.value = result
                request.onSuccessCallBack?.invoke(result)
            }
        }
    }

    /**
     * Each bean is routed on its own, so one call starts two independent requests; e.g. quBean.id
     * = 0 and shouBean.id = 12 run addQuAddress and editShouAddress. Any id of 0 or below,
     * including -1, takes the add path.
     */
    fun addOrEditAddress(quBean: AddressBean, shouBean: AddressBean) {
        // Both ids and coordinates are logged before routing, which lets the later add traces be
        // matched to this call.
        Log.d("AddressLog",
                "AddressCompleteViewModel addOrEditAddress quBean.id = ${quBean.id} shouBean.id = ${shouBean.id} quLatLng = ${quBean.lat},${quBean.lng}   shouLatLng = ${shouBean.lat},${shouBean.lng}")
        if (quBean.id > 0) {
            editQuAddress(quBean)
        } else {
            addQuAddress(quBean)
        }
        if (shouBean.id > 0) {
            editShouAddress(shouBean)
        } else {
            addShouAddress(shouBean)
        }
    }

    private fun addQuAddress(b: AddressBean) {
        Log.d("AddressTrace",
                "AddressCompleteViewModel addQuAddressNew 填写地址 qu_Id = ${b.id}\n, place = ${b.place}, address = ${b.address}, quLat = ${b.lat}, lng = ${b.lng}")

        val request = RequestLaunch<NetResult<AddressBean>>()
        request.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        request.requestApi { AddAddressBlock(this@AddressCompleteViewModel, b)(this) }
        // This callback only logs; the result itself has already been posted to quLiveData before
        // it runs.
        request.onSuccess {
            Log.d("AddressTrace", "已添加取货新地址 = ${b.address}")
        }
        // The error callback is empty, so a failure shows up only through the error status posted
        // to quLiveData.
        request.onError { _, _ -> }
        val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
        // empty result that carries the loading state until the request finishes
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<AddressBean>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            quLiveData.value = provider
        }
        request.onStartCallBack?.invoke()
        // The qu and shou requests share viewModelScope and may finish in either order; each
        // writes only its own LiveData.
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            provider.msgBean.status = errorStatus.viewStatus
            quLiveData.value = provider
            request.onErrorCallBack?.invoke(throwable, provider.msgBean)
        }) {
            val result = request.requestApiCallBack?.invoke(this) ?: return@launch
            quLiveData.value = result
            request.onSuccessCallBack?.invoke(result)
        }

    }

    /**
     * Same sequence as addQuAddress without the logging callbacks, posting every state to
     * shouLiveData.
     */
    fun addShouAddress(bean: AddressBean) {
        val request = RequestLaunch<NetResult<AddressBean>>()
        request.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        request.requestApi { AddAddressBlock(this@AddressCompleteViewModel, bean)(this) }
        val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
        // empty result that carries the loading state until the request finishes
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<AddressBean>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            shouLiveData.value = provider
        }
        request.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            provider.msgBean.status = errorStatus.viewStatus
            shouLiveData.value = provider
            request.onErrorCallBack?.invoke(throwable, provider.msgBean)
        }) {
            val result = request.requestApiCallBack?.invoke(this) ?: return@launch
            shouLiveData.value = result
            request.onSuccessCallBack?.invoke(result)
        }
    }

    /**
     * Updates the qu bean through the same stream as addQuAddress, so observers of quLiveData see
     * add and edit outcomes alike.
     */
    fun editQuAddress(bean: AddressBean) {
        val request = RequestLaunch<NetResult<AddressBean>>()
        request.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        request.requestApi { UpdateAddressCoroutine(this@AddressCompleteViewModel, bean)() }
        val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
        // empty result that carries the loading state until the request finishes
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<AddressBean>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            quLiveData.value = provider
        }
        request.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            provider.msgBean.status = errorStatus.viewStatus
            quLiveData.value = provider
            request.onErrorCallBack?.invoke(throwable, provider.msgBean)
        }) {
            val result = request.requestApiCallBack?.invoke(this) ?: return@launch
            quLiveData.value = result
            request.onSuccessCallBack?.invoke(result)
        }
    }

    /**
     * Mirror of editQuAddress for the shou bean, posting loading, result and error states to
     * shouLiveData.
     */
    fun editShouAddress(bean: AddressBean) {
        val request = RequestLaunch<NetResult<AddressBean>>()
        request.loadingStatus { ViewLoadingStatus.LOADING_DIALOG }
        request.requestApi { UpdateAddressCoroutine(this@AddressCompleteViewModel, bean)() }
        val errorStatus = request.errorStatusCallBack?.invoke() ?: ViewErrorStatus.ERROR_TOAST
        val loadingStatus = request.loadingStatusCallBack?.invoke() ?: ViewLoadingStatus.LOADING_DIALOG
        val loadingDes = request.loadingDesCallBack?.invoke() ?: "加载中..."
        // empty result that carries the loading state until the request finishes
        val constructor = NetResult::class.java.getDeclaredConstructor()
        constructor.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        val provider = constructor.newInstance() as NetResult<AddressBean>
        if (loadingStatus != ViewLoadingStatus.LOADING_NO) {
            provider.msgBean.status = loadingStatus.viewStatus
            provider.msgBean.loadingMsg = loadingDes
            shouLiveData.value = provider
        }
        request.onStartCallBack?.invoke()
        viewModelScope.launch(CoroutineExceptionHandler { _, throwable ->
            provider.msgBean.status = errorStatus.viewStatus
            shouLiveData.value = provider
            request.onErrorCallBack?.invoke(throwable, provider.msgBean)
        }) {
            val result = request.requestApiCallBack?.invoke(this) ?: return@launch
            shouLiveData.value = result
            request.onSuccessCallBack?.invoke(result)
        }
    }

}
