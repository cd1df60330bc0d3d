/*
 * Registers a one-shot launcher under a fresh key on each call and launches at once. When the
 * result arrives, the launcher unregisters itself before passing the result to the callback.
 */
package me.bravanex.android.activitylauncher

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.FragmentActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Process-wide counter that keeps registration keys distinct, e.g. activitylauncher#0, then #1.
 */
private val nextKey = AtomicInteger()

/** Starts intent and hands its result to callback once; no registration ahead is needed. */
fun FragmentActivity.launchActivityForResult(
    intent: Intent,
    options: ActivityOptionsCompat?,
    callback: (ActivityResult) -> Unit
) {
    // Declared before registering so the result lambda can refer to it and unregister itself.
    var launcher: ActivityResultLauncher<Intent>? = null
    launcher = activityResultRegistry.register(
        "activitylauncher#" + nextKey.getAndIncrement(),
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        launcher?.unregister()
        callback(result)
    }
    launcher.launch(intent, options)
}
