/*
 * Limits an Observable to a LifecycleOwner's lifetime by composing it with a LifecycleTransformer;
 * each bind2 call builds a fresh LifecycleObservable and transformer for that owner and stop
 * event.
 */
package com.solrebex.toolslibrary.utils.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

object LifecycleBinder {

    @JvmStatic
    fun <T> bind2(observer: Observable<T>, owner: LifecycleOwner, stopEvent: Lifecycle.Event): Observable<T> {
        return observer.compose(bind(owner, stopEvent))
    }

    private fun <T> bind(owner: LifecycleOwner, event: Lifecycle.Event): LifecycleTransformer<T> {
        return LifecycleTransformer(LifecycleObservable(owner, event))
    }
}
