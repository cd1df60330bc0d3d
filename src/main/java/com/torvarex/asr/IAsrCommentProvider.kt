package com.torvarex.asr

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The speech input of the comment box; the box offers voice input only when a module registers
 * one with ARouter. A run starts with the engine's resources at savePath and ends with sendStop
 * (keep the result) or sendCancel (drop it); the listener hears it.
 */
interface IAsrCommentProvider : IProvider {
    fun init(context: Context, listener: AsrEventListener)

    fun start(savePath: String?)

    fun sendStop()

    fun sendCancel()

    fun release()
}
