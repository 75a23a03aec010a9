/*
 * Turns a LifecycleOwner's lifecycle into an RxJava stream of Lifecycle.Event values. It also
 * answers whether an event matches the configured stop event and whether the owner is still at
 * least CREATED. Subscribing registers an inner lifecycle observer that forwards events until it
 * is disposed, and disposing removes that observer from the lifecycle.
 */
package com.solrebex.toolslibrary.utils.livedata

import android.os.Looper
import androidx.lifecycle.GenericLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable
import io.reactivex.disposables.Disposables

/**
 * Emits the lifecycle events of [owner]; must be subscribed on the main thread.
 */
class LifecycleObservable(private val owner: LifecycleOwner, private val stopEvent: Lifecycle.Event) :
        Observable<Lifecycle.Event>() {

    override fun subscribeActual(observer: Observer<in Lifecycle.Event>) {
        // Off the main thread, the subscriber gets an empty disposable and then an error, because
        // RxJava requires onSubscribe before onError.
        if (Thread.currentThread() != Looper.getMainLooper().thread) {
            observer.onSubscribe(Disposables.empty())
            observer.onError(IllegalStateException(
                    "Expected to be called on the main thread but was " + Thread.currentThread().name))
            return
        }
        val parent = LifecycleObserver(observer)
        observer.onSubscribe(parent)
        // onSubscribe comes first because addObserver can dispatch catch-up events synchronously,
        // and the subscriber must already hold its disposable.
        owner.lifecycle.addObserver(parent)
    }

    inner class LifecycleObserver(private val observer: Observer<in Lifecycle.Event>) : MainThreadDisposable(),
            GenericLifecycleObserver {

        override fun onDispose() {
            owner.lifecycle.removeObserver(this)
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (!isDisposed) {
                observer.onNext(event)
            }
        }
    }

    fun isStopEvent(event: Lifecycle.Event): Boolean {
        return stopEvent == event
    }

    fun isAtLeastCreated(): Boolean {
        return owner.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)
    }

}
