package com.talberio.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * A result being loaded off the main thread for a screen; both end when the screen is destroyed.
 */
class Loading<T>(val owner: LifecycleOwner, val deferred: Deferred<T>)

/** Runs loader on an IO thread, bound to owner's lifecycle. */
fun <T> load(owner: LifecycleOwner, loader: suspend () -> T): Loading<T> =
    Loading(owner, owner.lifecycleScope.async(Dispatchers.IO) { loader() })

@JvmName("loadFor")
fun <T> LifecycleOwner.load(loader: suspend () -> T): Loading<T> = load(this, loader)

/** Hands the loaded result to block on the main thread, unless the owner was destroyed first. */
infix fun <T> Loading<T>.then(block: (T) -> Unit): Job =
    owner.lifecycleScope.launch(Dispatchers.Main) { block(deferred.await()) }

@JvmName("thenFor")
fun <T> then(loading: Loading<T>, block: (T) -> Unit): Job = loading.then(block)
