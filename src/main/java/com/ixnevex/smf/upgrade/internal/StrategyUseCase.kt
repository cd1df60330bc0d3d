package com.ixnevex.smf.upgrade.internal

import android.content.Context
import com.ixnevex.smf.upgrade.internal.pojo.Strategy

/** Fetches a strategy (at most once per interval) and checks it against this device and network. */
interface StrategyUseCase {

    suspend fun checkStrategy(context: Context, interval: Long, block: suspend () -> Strategy?): Strategy?

    fun matchObject(context: Context, strategy: Strategy): Boolean

    fun matchNetEnv(context: Context, strategy: Strategy): Boolean
}
