/*
 * Wraps one IMediaKernel in a state machine of the STATE_ values and registers itself as the
 * kernel's listener when built. setDataSource moves to PREPARING, the kernel's onPrepared moves to
 * PREPARED, and only start moves to PLAYING. Start also begins a main-thread task that reports
 * position and duration every second until the state leaves PLAYING. Release is final: afterwards
 * setDataSource does nothing and all listeners are dropped.
 */
package com.fenralia.app.assembly.widget.media

import android.os.Handler
import android.os.Looper

/**
 * 音频播放代理：setDataSource 后异步准备，准备好（STATE_PREPARED）由调用方 start；
 * 状态变化、缓冲、播放进度（播放中每秒一次）通知所有 IMediaStateListener。
 */
class MediaProxy(private val kernel: IMediaKernel) : IMediaPlayerListener {

    companion object {
        const val STATE_ERROR = -1
        const val STATE_IDLE = 0
        const val STATE_PREPARING = 1
        /**
         * The numbers skip 2, and seekTo compares with >= STATE_PREPARED, so their order matters.
         */
        const val STATE_PREPARED = 3
        const val STATE_PLAYING = 4
        const val STATE_PAUSED = 5
        const val STATE_COMPLETED = 6
        const val STATE_RELEASED = 7
        private const val PROGRESS_INTERVAL = 1000L
    }

    private val listeners = ArrayList<IMediaStateListener>()
    private val handler = Handler(Looper.getMainLooper())
    private var state = STATE_IDLE
    /**
     * Stops rescheduling on its first run after the state leaves PLAYING. start removes any
     * pending run first, so only one chain exists.
     */
    private val progressTask = object : Runnable {
        override fun run() {
            if (state != STATE_PLAYING) return
            val position = kernel.getCurrentPosition()
            val duration = kernel.getDuration()
            for (l in ArrayList(listeners)) l.onProgress(position, duration)
            handler.postDelayed(this, PROGRESS_INTERVAL)
        }
    }

    init {
        kernel.setMediaPlayerListener(this)
    }

    fun getState(): Int = state

    fun addMediaStateListener(listener: IMediaStateListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun removeMediaStateListener(listener: IMediaStateListener) {
        listeners.remove(listener)
    }

    fun setLooping(looping: Boolean) {
        kernel.setLooping(looping)
    }

    /** 换源：复位内核后异步准备新地址 */
    fun setDataSource(url: String?) {
        if (state == STATE_RELEASED) return
        try {
            // A kernel used before is reset before it takes a new source. Any exception from these
            // calls ends in STATE_ERROR instead of reaching the caller.
            if (state != STATE_IDLE) kernel.reset()
            kernel.setDataSource(url)
            setState(STATE_PREPARING)
            kernel.prepareAsync()
        } catch (e: Exception) {
            setState(STATE_ERROR)
        }
    }

    fun start() {
        // COMPLETED is accepted so playback can start again after the end; a call in any other
        // state, such as PREPARING, is ignored.
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            kernel.start()
            setState(STATE_PLAYING)
            handler.removeCallbacks(progressTask)
            handler.post(progressTask)
        }
    }

    fun pause() {
        if (state == STATE_PLAYING) {
            kernel.pause()
            setState(STATE_PAUSED)
        }
    }

    fun seekTo(msec: Long) {
        // Acts only in states 3 to 6 (PREPARED, PLAYING, PAUSED, COMPLETED).
        if (state >= STATE_PREPARED && state != STATE_RELEASED) kernel.seekTo(msec)
    }

    fun release() {
        if (state == STATE_RELEASED) return
        handler.removeCallbacks(progressTask)
        try {
            kernel.release()
        } catch (e: Exception) {
        }
        // Listeners still registered hear RELEASED before the list is cleared.
        setState(STATE_RELEASED)
        listeners.clear()
    }

    private fun setState(newState: Int) {
        // A repeated state is not announced again.
        if (state == newState) return
        state = newState
        for (l in ArrayList(listeners)) l.onPlayerStateChanged(newState)
    }

    override fun onPrepared() {
        // Accepted only while PREPARING; in any other state the callback changes nothing.
        if (state == STATE_PREPARING) setState(STATE_PREPARED)
    }

    override fun onSeekComplete() {
        for (l in ArrayList(listeners)) l.onSeekComplete()
    }

    override fun onCompletion() {
        if (state == STATE_PLAYING) setState(STATE_COMPLETED)
    }

    override fun onError(what: Int, extra: Int): Boolean {
        setState(STATE_ERROR)
        return true
    }

    override fun onBufferingUpdate(percent: Int) {
        for (l in ArrayList(listeners)) l.onBufferingUpdate(percent)
    }
}
