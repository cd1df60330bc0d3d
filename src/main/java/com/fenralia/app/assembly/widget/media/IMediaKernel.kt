/*
 * The playback operations MediaProxy forwards to, with seek times as Long milliseconds. The kernel
 * reports its events through the IMediaPlayerListener set on it, which MediaProxy sets to itself
 * when it is built.
 */
package com.fenralia.app.assembly.widget.media

import android.view.Surface
import android.view.SurfaceHolder

/**
 * 播放内核（如 AndroidKernel 包装的 MediaPlayer）：MediaProxy 通过它播放。
 */
interface IMediaKernel {
    fun setLooping(looping: Boolean)
    fun setDataSource(url: String?)
    fun prepareAsync()
    fun start()
    fun pause()
    fun stop()
    fun release()
    fun reset()
    fun seekTo(msec: Long)
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun setDisplay(holder: SurfaceHolder)
    fun setMediaPlayerListener(listener: IMediaPlayerListener)
    fun setOnVideoSizeChangedListener(listener: IVideoPlayerListener)
    fun setSurface(surface: Surface?)
    fun setEnableMediaCodec(isEnable: Boolean)
    fun getCurrentState(): Int
}
