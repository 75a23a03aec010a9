/*
 * Offers Kotlin extensions that bind an Observable to a lifecycle, ending at ON_STOP by default,
 * or set its threads.
 */
package com.solrebex.toolslibrary.utils.livedata

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.bindLifecycle(owner: LifecycleOwner, stopEvent: Lifecycle.Event = Lifecycle.Event.ON_STOP): Observable<T> {
    return LifecycleBinder.bind2(this, owner, stopEvent)
}

/**
 * Upstream work is subscribed on the io scheduler, and items are delivered on the Android main
 * thread.
 */
fun <T> Observable<T>.bindScheduler(): Observable<T> {
    return this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
