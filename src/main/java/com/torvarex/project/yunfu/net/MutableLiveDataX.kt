package com.torvarex.project.yunfu.net

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** The view models' holder of a request's last result (null when it failed). */
open class MutableLiveDataX<T> : MutableLiveData<T>() {
    /** Observes with the last result handed over at once (LiveData's own delivery to a new observer). */
    fun observeSticky(owner: LifecycleOwner, observer: Observer<in T>) = observe(owner, observer)
}
