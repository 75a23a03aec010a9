/*
 * Downloads one URL to a local file and reports the outcome through optional callbacks that
 * callers register with the on* and set* methods. downLoad first resolves the target path and
 * applies the exist rule, which may return early without any network call. Otherwise the response
 * stream is written to the file on an io thread, and the path is delivered on the main thread.
 * While a download runs, a RxBus subscription relays progress events, and that subscription is
 * disposed on completion, error or cancel. An owner passed to the constructor or to
 * bindLifecycleOwner only takes effect if it is set before downLoad runs.
 */
package com.solrebex.toolslibrary.net.file

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.solrebex.toolslibrary.net.FileApi
import com.solrebex.toolslibrary.net.bean.ProgressBean
import com.solrebex.toolslibrary.utils.EncryptUtils
import com.solrebex.toolslibrary.utils.MimeUtils
import com.solrebex.toolslibrary.utils.PathUtils
import com.solrebex.toolslibrary.utils.RxBus
import com.solrebex.toolslibrary.utils.livedata.bindLifecycle
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import org.koin.core.KoinComponent
import org.koin.core.inject

class DownLoadManager(
    val url: String,
    private var owner: LifecycleOwner? = null,
    private val existRule: EXISTRULE = EXISTRULE.DELETE,
    private var event: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
) : KoinComponent {

    private val api: FileApi by inject()

    private var rxBusDisposable: Disposable? = null
    private var downLoadDisposable: Disposable? = null
    private var successAction: ((String) -> Unit)? = null
    private var failedAction: ((Throwable) -> Unit)? = null
    private var progressAction: ((ProgressBean) -> Unit)? = null
    private var beginAction: (() -> Unit)? = null
    private var existAction: ((String) -> Unit)? = null
    private var onCancelAction: (() -> Unit)? = null
    private var saveParentPathAction: (() -> String)? = null
    private var saveFileNameAction: ((String) -> String?)? = null
    private var existRuleAction: (() -> EXISTRULE)? = null


    internal fun downLoad() {
        var path = getFilePath()
        val file = File(path)
        // Normalised to an absolute path so that every callback receives the same form of the path
        // that is written to.
        path = file.absolutePath
        if (file.exists()) {
            // With DELETE the old file is removed and downloaded again. Any other rule skips the
            // network and reports the existing path.
            if (existRule() == EXISTRULE.DELETE) {
                file.delete()
            } else {
                // An invoked existAction returns Unit, which is not null, so successAction runs
                // only when no existAction is set.
                existAction?.invoke(path) ?: successAction?.invoke(path)
                return
            }
        }
        // map comes before observeOn, so the file is written on the io thread and only the
        // resulting path is handed to the main thread.
        var subscribe = api.download(url).subscribeOn(Schedulers.io()).map {
            MimeUtils.writeFileFromStream(it.byteStream(), path, false)
            path
        }.observeOn(AndroidSchedulers.mainThread()).doOnSubscribe {
            beginAction?.invoke()
            // Every download's progress goes over RxBus, so only events whose path equals this url
            // are passed on. This subscription is disposed on complete, error or disposal.
            rxBusDisposable = RxBus.get().register(ProgressBean::class.java).filter { url == it.path }
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    progressAction?.invoke(it)
                }
        }.doOnDispose {
            rxBusDisposable?.let {
                if (!it.isDisposed)
                    it.dispose()
            }
            if (onCancelAction == null)
                failedAction?.invoke(Throwable("cancel"))
            else
                onCancelAction?.invoke()
        }
        if (owner != null) {
            subscribe = subscribe.bindLifecycle(owner!!, event)
        }

        subscribe.subscribe(object : Observer<String> {
            override fun onComplete() {
                rxBusDisposable?.let {
                    if (!it.isDisposed)
                        it.dispose()
                }
            }

            // This disposable is kept so that cancle can stop the chain later.
            override fun onSubscribe(d: Disposable) {
                downLoadDisposable = d
            }

            override fun onNext(t: String) {
                successAction?.invoke(t)
            }

            override fun onError(e: Throwable) {
                failedAction?.invoke(e)
                rxBusDisposable?.let {
                    if (!it.isDisposed)
                        it.dispose()
                }
            }

        })
    }

    private fun getFilePath(): String {
        var fileName = saveFileNameAction?.invoke(url)
        // A null or empty name from the callback counts as no name.
        if (TextUtils.isEmpty(fileName)) {
            // No name supplied: fall back to the MD5 of the URL with the URL's extension
            fileName = EncryptUtils.encryptMD5ToString(url) +
                MimeUtils.getFileExtension(url).let { if (it.isEmpty()) it else ".$it" }
        }
        // A separator is added only when it is missing: "/data/files" and "/data/files/" both give
        // "/data/files/<name>".
        return (getSaveParentPath().let {
            if (!it.endsWith("/")) it + File.separator else it
        }) + fileName
    }


    private fun getSaveParentPath(): String {
        return saveParentPathAction?.invoke() ?: PathUtils.PATH_FILE
    }

    private fun existRule(): EXISTRULE {
        // A callback set with setExistRule takes precedence over the rule passed to the
        // constructor.
        return existRuleAction?.invoke() ?: existRule
    }

    fun bindLifecycleOwner(
        owner: LifecycleOwner, stopEvent: Lifecycle.Event = Lifecycle.Event.ON_DESTROY
    ) {
        this.owner = owner
        event = stopEvent
    }

    /**
     * Disposing runs the doOnDispose handler, which removes the progress subscription and fires
     * the cancel or error callback.
     */
    fun cancle() {
        downLoadDisposable?.let {
            if (!it.isDisposed) it.dispose()
        }
    }

    fun onBegin(action: () -> Unit) {
        beginAction = action
    }

    fun onSuccess(action: (String) -> Unit) {
        successAction = action
    }

    fun onExist(action: (String) -> Unit) {
        existAction = action
    }

    fun onCancel(action: () -> Unit) {
        onCancelAction = action
    }

    fun onError(action: (Throwable) -> Unit) {
        failedAction = action
    }

    fun onProgress(action: (ProgressBean) -> Unit) {
        progressAction = action
    }

    fun setSaveParentPath(action: () -> String) {
        saveParentPathAction = action
    }

    fun setSaveFileName(action: (String) -> String?) {
        saveFileNameAction = action
    }

    fun setExistRule(action: () -> EXISTRULE) {
        existRuleAction = action
    }

    enum class EXISTRULE { DELETE, RETURN }

}
