package com.talberio.common.base

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.cancelChildren

/**
 * Base of the writing module's screens (media convergence).
 */
open class AppConvergentActivity : AppCompatActivity() {

    /** Cancels the screen's loads still running (load { } then { }), e.g. before signing out. */
    fun cancelAll() {
        lifecycleScope.coroutineContext.cancelChildren()
    }
}
