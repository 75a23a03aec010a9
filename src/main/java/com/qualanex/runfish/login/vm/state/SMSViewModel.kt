package com.qualanex.runfish.login.vm.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.qualanex.runfish.base.BaseViewModel
import com.qualanex.runfish.base.net.NetLiveData
import com.qualanex.runfish.base.net.NetResult
import com.qualanex.runfish.bean.SmsBean
import com.qualanex.runfish.bean.SmsSendStatus
import com.solrebex.toolslibrary.net.ViewLoadingStatus
import com.solrebex.toolslibrary.utils.livedata.bindLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * SMS codes: sending one (with its 60 s resend countdown), checking it, and the two steps of
 * changing the bound phone number.
 */
class SMSViewModel : BaseViewModel() {
    /** The send request's state: loading, error toast. */
    val smsResultLiveData = NetLiveData<Any>()

    /** The send's reply, or the failure's code and message. */
    val smsSuccessLiveData = MutableLiveData<NetResult<Any>>()

    /** The resend button's state: begin, each second left, complete, failed. */
    val smsBeanLiveData = MutableLiveData<SmsBean>()
    val verifyCodeLiveData = NetLiveData<Any>()
    val codeCheckLiveData = NetLiveData<Any>()
    val changeMobileLiveData = NetLiveData<Any>()

    /** The running countdown; disposing it ends the countdown at once. */
    var disposable: Disposable? = null

    /**
     * Sends a code for [event] to [phone]; [requestId] is the slider check's answer. The
     * countdown is bound to [owner] and stops when it is destroyed.
     */
    fun sendSmsCode(owner: LifecycleOwner, phone: String, event: String, showLoading: Boolean = false, requestId: String = "") {
        request(smsResultLiveData) {
            loadingStatus { if (showLoading) ViewLoadingStatus.LOADING_DIALOG else ViewLoadingStatus.LOADING_NO }
            requestApi { netService.sendSms(phone, event, "1", requestId) }
            onSuccess {
                smsSuccessLiveData.value = this
                smsBeanLiveData.value = SmsBean(SmsSendStatus.onSendCodeBegin)
                startCountdown(owner)
            }
            onError { _, msgBean ->
                smsSuccessLiveData.value = NetResult<Any>().apply {
                    code = msgBean.code
                    msg = msgBean.errorMsg
                }
                smsBeanLiveData.value = SmsBean(SmsSendStatus.onSendFailed)
            }
        }
    }

    private fun startCountdown(owner: LifecycleOwner) {
        disposable?.dispose()
        disposable = Observable.interval(1, TimeUnit.SECONDS)
            .take(59)
            .observeOn(AndroidSchedulers.mainThread())
            .bindLifecycle(owner, Lifecycle.Event.ON_DESTROY)
            .doFinally { smsBeanLiveData.value = SmsBean(SmsSendStatus.onTimeComplete) }
            .subscribe { smsBeanLiveData.value = SmsBean(SmsSendStatus.onTimeCountChange, 59 - it) }
    }

    /** Checks a code sent for [event] to [phone]. */
    fun verifyCode(phone: String, event: String, code: String) {
        request(verifyCodeLiveData) {
            requestApi { netService.checkSmsCode(phone, event, code) }
        }
    }

    /** The first step of changing the phone: the code sent to the current number. */
    fun checkCode(code: String) {
        request(codeCheckLiveData) {
            requestApi { netService.verifyOldMobile(code) }
        }
    }

    /** The second step: binds [mobile] with the code sent to it. */
    fun changeMobile(mobile: String, code: String) {
        request(changeMobileLiveData) {
            requestApi { netService.changeMobile(mobile, code) }
        }
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }
}
