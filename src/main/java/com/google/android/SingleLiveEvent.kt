package com.google.android

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A LiveData class that delivers each set value to observers only once.
 */
class SingleLiveEvent<T> : MutableLiveData<T>() {

    private val mPending = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, Observer { t ->
            if (mPending.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        })
    }

    override fun setValue(value: T?) {
        // Set before dispatch so the wrapped observers see the value as pending.
        mPending.set(true)
        super.setValue(value)
    }

    /**
     * Sets the value to null, delivering a pending event to observers.
     */
    fun call() {
        value = null
    }
}
