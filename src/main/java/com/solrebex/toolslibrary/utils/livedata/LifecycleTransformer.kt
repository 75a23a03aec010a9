/*
 * Gates any Observable by lifecycle. Each upstream item passes only while the owner is at least
 * CREATED, and the stream completes when the LifecycleObservable emits the configured stop event.
 * Equality and hash follow the wrapped LifecycleObservable, which has no equals override of its
 * own, so it compares by identity.
 */
package com.solrebex.toolslibrary.utils.livedata

import androidx.lifecycle.Lifecycle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * Lets items through while the owner is at least CREATED and completes on the stop event.
 */
class LifecycleTransformer<T>(private val observable: LifecycleObservable) : ObservableTransformer<T, T> {

    private val inactive: Observable<Lifecycle.Event>

    private val active: Boolean
        get() = observable.isAtLeastCreated()


    init {
        this.inactive = observable.filter { t: Lifecycle.Event? -> observable.isStopEvent(t!!) }
    }

    override fun apply(upstream: Observable<T>): ObservableSource<T> {
        // The active check runs for each item, so late items are dropped even before the stop
        // event; takeUntil then disposes the lifecycle subscription, which removes the lifecycle
        // observer.
        return upstream.filter { active }.takeUntil(inactive)
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as LifecycleTransformer<*>
        return observable == that.observable
    }

    override fun hashCode(): Int {
        return observable.hashCode()
    }

    override fun toString(): String {
        return "LifecycleTransformer{" +
            "observable= " + observable +
            " }"
    }

}
