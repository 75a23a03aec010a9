/*
 * Adapts LiveData into an RxJava Observable. Each subscriber gets its own LiveData observer that
 * forwards non-null values, either forever or bound to the optional owner, and disposing it
 * detaches it.
 */
package com.solrebex.toolslibrary.utils.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class LiveDataObservable<T>(private val data: LiveData<T>, private val owner: LifecycleOwner? = null) : Observable<T>() {

    override fun subscribeActual(observer: Observer<in T>) {
        val disposable = LiveDataObserver(data, observer)
        observer.onSubscribe(disposable)
        if (owner == null) {
            // Without an owner, the observer stays registered until the subscriber disposes.
            data.observeForever(disposable)
        } else {
            data.observe(owner!!, disposable)
        }
    }

    class LiveDataObserver<T>(private val data: LiveData<T>, private val observer: Observer<in T>) :
            MainThreadDisposable(), androidx.lifecycle.Observer<T> {

        override fun onDispose() {
            data.removeObserver(this)
        }

        override fun onChanged(t: T?) {
            // Null values are skipped because RxJava forbids null items.
            t?.let {
                observer.onNext(it)
            }
        }
    }
}
