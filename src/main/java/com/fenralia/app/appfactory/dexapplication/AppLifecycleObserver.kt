/*
 * Keeps a foreground flag from the ON_START and ON_STOP events it receives and stamps the
 * wall-clock time of each ON_STOP; all other events change nothing.
 */
package com.fenralia.app.appfactory.dexapplication

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 进程生命周期（ProcessLifecycleOwner）观察者：记录应用是否在前台、最近一次进入后台的时间。
 */
class AppLifecycleObserver : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> isForeground = true
            Lifecycle.Event.ON_STOP -> {
                isForeground = false
                backgroundAt = System.currentTimeMillis()
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Companion fields, static to Java callers; false and 0 until the first events arrive.
         */
        @JvmStatic
        var isForeground = false

        @JvmStatic
        var backgroundAt = 0L
    }
}
