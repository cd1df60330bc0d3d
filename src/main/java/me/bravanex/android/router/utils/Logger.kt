/*
 * Writes debug, warning and error messages to logcat under the single tag Router.
 */
package me.bravanex.android.router.utils

import android.util.Log

object Logger {
    private const val TAG = "Router"

    @JvmStatic
    fun d(msg: String) { Log.d(TAG, msg) }

    @JvmStatic
    fun w(msg: String) { Log.w(TAG, msg) }

    @JvmStatic
    fun e(msg: String) { Log.e(TAG, msg) }
}
