package com.ixnevex.smf.hotfix.internal.core

import android.os.Process
import patch.hotfix.PatchResultListener

/** Keeps the listener of the patch being installed, and restarts the app after a patch is removed. */
class HotfixCallbackManager private constructor() {

    @Volatile
    private var hotfixCallback: PatchResultListener? = null

    fun setHotfixCallback(callback: PatchResultListener?) {
        hotfixCallback = callback
    }

    /** The base package loads only in a new process: this one ends. */
    fun killProcessIfNeeded() {
        Process.killProcess(Process.myPid())
    }

    companion object {
        private val INSTANCE = HotfixCallbackManager()

        @JvmStatic
        fun getInstance(): HotfixCallbackManager = INSTANCE
    }
}
