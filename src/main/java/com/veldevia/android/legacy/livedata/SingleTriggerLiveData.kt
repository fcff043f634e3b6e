/*
 * Delivers each non-null value to the observer and then resets it to null, so re-attached
 * observers miss already consumed values and the null itself is skipped.
 */
package com.veldevia.android.legacy.livedata

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SingleTriggerLiveData<T> : MediatorLiveData<T>() {

    @MainThread
    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // Forward each non-null value once, then reset it
        super.observe(owner) { t ->
            t?.let {
                observer.onChanged(it)
                value = null
            }
        }
    }
}
