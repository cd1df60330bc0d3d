package com.zalsatia.media.player.utils

/**
 * <pre>
 * Description: 进度回看时间戳变更
 * </pre>
 */
interface OnLookBackTimeStampChangedListener {

    /**
     * 进度回看时间戳变更
     */
    fun onLookBackTimeStampChanged(time: Long)
}
