package com.torvarex.project.yunfu.net

import androidx.lifecycle.MutableLiveData

/** The view models' holder of a request's last result (null when it failed). */
open class MutableLiveDataX<T> : MutableLiveData<T>()
