package com.solrebex.toolslibrary.library.unpeeklivedata

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * A LiveData that does not replay: an observer gets only the values set after it started
 * observing, each once.
 */
open class UnPeekLiveData<T> : MutableLiveData<T>() {

    private var version = 0

    override fun setValue(value: T?) {
        version++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        val seenVersion = version
        super.observe(owner, object : Observer<T> {
            private var seen = seenVersion

            override fun onChanged(t: T) {
                if (version > seen) {
                    seen = version
                    observer.onChanged(t)
                }
            }
        })
    }

    fun observeInActivity(activity: AppCompatActivity, observer: Observer<in T>) {
        observe(activity, observer)
    }

    /**
     * Observes for the lifetime of the fragment's view.
     */
    fun observeInFragment(fragment: Fragment, observer: Observer<in T>) {
        observe(fragment.viewLifecycleOwner, observer)
    }
}
