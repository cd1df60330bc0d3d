/*
 * Cancels a load Deferred when its lifecycle owner reaches ON_DESTROY, so no result is delivered
 * to a destroyed owner.
 */
package com.fenralia.app

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.Deferred

class CoroutineLifecycleListener(private val deferred: Deferred<*>) : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelCoroutine() {
            if (!deferred.isCancelled) {
            deferred.cancel()
        }
    }
}
