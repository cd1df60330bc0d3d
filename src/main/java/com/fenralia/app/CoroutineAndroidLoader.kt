/*
 * Helpers for running work off the main thread and returning its result to the UI. load creates a
 * lazy Deferred on the shared Background pool and registers a lifecycle observer that cancels it
 * on destroy. then awaits that Deferred on the main dispatcher, which also starts the lazy work.
 * logd and loge tag messages with the receiver's class name.
 */
package com.fenralia.app

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.newFixedThreadPoolContext

/**
 * Pool size is twice the processor count, so 4 cores give 8 threads, and every load call shares
 * it.
 */
val Background: ExecutorCoroutineDispatcher = newFixedThreadPoolContext(Runtime.getRuntime().availableProcessors() * 2, "Loader")

inline fun <reified T> T.logd(message: () -> String): Int {
    return Log.w(T::class.simpleName, message())
}
inline fun <reified T> T.loge(error: Throwable, message: () -> String): Int {
    return Log.w(T::class.simpleName, message(), error)
}

fun <T> LifecycleOwner.load(loader: suspend () -> T): Deferred<T> {
    // LAZY means loader does not run until the Deferred is awaited or started, which then() does
    // through await().
    val deferred = GlobalScope.async(Background, CoroutineStart.LAZY) { loader() }

    lifecycle.addObserver(CoroutineLifecycleListener(deferred))

    return deferred
}

fun <T> Deferred<T>.then(block: suspend (T) -> Unit): Job {
    return GlobalScope.launch(Dispatchers.Main) {
        try {
            block(await())
        } catch (e: Exception) {
            Log.w(CoroutineScope::class.simpleName, "Exception in then()!", e)
            // Rethrown so the job still fails; a CancellationException from a destroyed owner ends
            // up here too and counts as normal cancellation.
            throw e
        }
    }
}
