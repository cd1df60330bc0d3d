/*
 * Replays a list of text messages as danmaku on an XPlayer, one every 500 ms while playback is in
 * the playing state. A player state listener calls start on PLAYING and cancels the current task
 * on idle, pause or completion. addDanma changes the list from any thread under the list's lock.
 * One Timer thread runs all tasks, and ON_DESTROY cancels that Timer for good.
 */
package com.zalsatia.media.player.utils

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zalsatia.media.player.XPlayer
import java.util.Timer
import java.util.TimerTask
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * <pre>
 * Description: 生成弹幕数据
 * </pre>
 */
class VirtualDanmakuKit(val context: Context, val xPlayer: XPlayer) : LifecycleEventObserver {

    private val msgs = mutableListOf<String>()
    private val timer = Timer()
    /**
     * Only the latest task is kept; start cancels it before scheduling a new one, so at most one
     * runs.
     */
    private var timerTask: TimerTask? = null

    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        // 监听播放状态
        xPlayer.addOnStateChangeListener(object: BaseVideoView.OnStateChangeListener{
            override fun onPlayerStateChanged(playerState: Int) {
            }

            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    BaseVideoView.STATE_IDLE -> {
                        timerTask?.cancel()
                        timerTask = null
                    }
                    BaseVideoView.STATE_START_ABORT, BaseVideoView.STATE_ERROR -> {}
                    BaseVideoView.STATE_PREPARING -> {}
                    BaseVideoView.STATE_PREPARED -> {}
                    BaseVideoView.STATE_BUFFERING -> {}
                    BaseVideoView.STATE_PLAYING -> {
                        start()
                    }
                    BaseVideoView.STATE_PAUSED -> {
                        timerTask?.cancel()
                        timerTask = null
                    }
                    BaseVideoView.STATE_BUFFERED -> {}
                    BaseVideoView.STATE_PLAYBACK_COMPLETED -> {
                        timerTask?.cancel()
                        timerTask = null
                    }
                }
            }
        })
    }

    /**
     * With clear set, the list is replaced; a running task keeps its old size until the next
     * start.
     */
    fun addDanma(
        msg: String,
        clear: Boolean = false,
    ) {
        synchronized(this.msgs) {
            if (clear) this.msgs.clear()
            this.msgs.add(msg)
        }
    }

    fun addDanma(
        msgs: List<String>,
        clear: Boolean = false,
    ) {
        synchronized(this.msgs) {
            if (clear) this.msgs.clear()
            this.msgs.addAll(msgs)
        }
    }

    fun start() {
        // The list size is fixed here. Messages added later are shown only after the next start,
        // and an empty list schedules nothing.
        val size = synchronized(msgs) { msgs.size }
        timerTask?.cancel()
        timerTask = null
        if (size == 0) return
        var i = 0
        val task = object : TimerTask() {
            override fun run() {
                // Cycles through the first size messages: with 3 it posts 0, 1, 2, 0 and so on.
                // getOrNull gives null once a clearing addDanma has shrunk the list, and that tick
                // posts nothing.
                val msg = synchronized(msgs) { msgs.getOrNull(i%size) }
                if (msg != null) xPlayer.addDanMu(msg)
                Log.d("VirtualDanmakuKit", "" + Thread.currentThread())
                i++
            }
        }
        timerTask = task
        // The first message comes after 500 ms, then one every 500 ms, on the Timer's thread
        // rather than the main thread.
        timer.schedule(task, 500, 500)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(event) {
            Lifecycle.Event.ON_DESTROY -> {
                timerTask?.cancel()
                // A cancelled Timer can't schedule again, so a later start would throw
                // IllegalStateException.
                timer.cancel()
                if (context is LifecycleOwner)
                    context.lifecycle.removeObserver(this)
            }
            else -> {}
        }
    }
}
