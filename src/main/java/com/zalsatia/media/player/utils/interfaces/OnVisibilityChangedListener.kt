/*
 * One-method callback in which isVisible is true when the controller is shown and false when it is
 * hidden.
 */
package com.zalsatia.media.player.utils.interfaces

/**
 * 控制器显示/隐藏变化
 */
interface OnVisibilityChangedListener {
    fun onVisibilityChanged(isVisible: Boolean)
}
