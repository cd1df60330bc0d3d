/*
 * One no-argument callback for the back button, with no event data or return value.
 */
package com.zalsatia.media.player.utils.interfaces

/**
 * 点击返回按钮
 */
interface OnReturnBackClickListener {
    fun onReturnBackClicked()
}
