package com.zalsatia.media.player.utils

/**
 * <pre>
 * Description: 播放行为监听
 * </pre>
 */
interface OnPlayerActionListener {

    /**
     * 弹幕开关[isOpen]
     */
    fun onDamuSwitch(isOpen: Boolean)

    /**
     * 投屏事件
     */
    fun onProjectionScreen()

    /**
     * 切换码率事件
     */
    fun onBitRateChange(before: XVideoBitRate?, after: XVideoBitRate)

    /**
     * 切换速度事件
     */
    fun onSpeedChange(before: XVideoSpeed?, after: XVideoSpeed)

    /**
     * 快进快退操作
     */
    fun onSeekTo(isForward: Boolean)

    /**
     * 播放状态
     */
    fun onPlayerStateChanged(playerState: Int)

}
