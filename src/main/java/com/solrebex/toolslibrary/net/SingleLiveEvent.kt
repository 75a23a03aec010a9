package com.solrebex.toolslibrary.net

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.Collections
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData that hands each new value to its observers once, so a rotation or a second observer
 * does not replay an old event.
 */
open class SingleLiveEvent<T> : MutableLiveData<T>() {
    private val pending = AtomicBoolean(false)
    private val observerFlags: MutableSet<AtomicBoolean> =
        Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<AtomicBoolean, Boolean>()))

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val flag = AtomicBoolean(false)
        observerFlags.add(flag)
        super.observe(owner, Observer { t ->
            if (flag.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(t: T?) {
        pending.set(true)
        synchronized(observerFlags) { observerFlags.forEach { it.set(true) } }
        super.setValue(t)
    }
}
