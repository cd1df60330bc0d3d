/*
 * Minimal logger that writes each message at debug level under the fixed tag Timber.
 */
package com.zalsatia.media.player.utils.net

import android.util.Log

object Timber {
    fun fi(msg: String) {
        Log.d("Timber", msg)
    }
}
