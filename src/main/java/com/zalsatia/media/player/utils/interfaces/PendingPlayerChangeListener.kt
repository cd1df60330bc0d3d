/*
 * A fun interface, so callers can pass a Kotlin lambda for its single no-argument callback.
 */
package com.zalsatia.media.player.utils.interfaces

/**
 * 待播放备播变化
 */
fun interface PendingPlayerChangeListener {
    fun onPendingPlayerStateChange()
}
