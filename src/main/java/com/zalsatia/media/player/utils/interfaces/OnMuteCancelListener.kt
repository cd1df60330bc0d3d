/*
 * One no-argument callback; the implementer decides what cancelling mute does.
 */
package com.zalsatia.media.player.utils.interfaces

/**
 * 取消静音
 */
interface OnMuteCancelListener {
    fun onMuteCancel()
}
