/*
 * MediaProxy calls these on a copy of its listener list, so a listener may remove itself inside a
 * callback.
 */
package com.fenralia.app.assembly.widget.media

/**
 * MediaProxy 的状态监听；只关心部分事件的可只重写那几个。
 * 状态值见 MediaProxy.STATE_*。
 */
interface IMediaStateListener {
    fun onProgress(progress: Long, duration: Long) {}
    fun onBufferingUpdate(percent: Int) {}
    fun onSeekComplete() {}
    fun onPlayerStateChanged(playerState: Int) {}
}
