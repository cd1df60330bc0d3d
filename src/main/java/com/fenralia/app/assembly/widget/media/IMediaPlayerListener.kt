/*
 * MediaProxy implements these to move its own state and to pass buffering and seek events on.
 */
package com.fenralia.app.assembly.widget.media

/**
 * 内核的播放事件；onError 返回 true 表示已处理。
 */
interface IMediaPlayerListener {
    fun onPrepared()
    fun onSeekComplete()
    fun onCompletion()
    fun onError(what: Int, extra: Int): Boolean
    fun onBufferingUpdate(percent: Int)
}
