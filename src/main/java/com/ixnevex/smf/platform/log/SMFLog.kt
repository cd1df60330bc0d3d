/*
 * Passes tagged debug, info and error messages straight to Android's Log.
 */
package com.ixnevex.smf.platform.log

import android.util.Log

object SMFLog {
    fun d(tag: String, msg: String) { Log.d(tag, msg) }
    fun i(tag: String, msg: String) { Log.i(tag, msg) }
    fun e(tag: String, msg: String) { Log.e(tag, msg) }
}
