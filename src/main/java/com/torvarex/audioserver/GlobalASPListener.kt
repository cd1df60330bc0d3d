package com.torvarex.audioserver

import android.media.session.PlaybackState

import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * @description 全局音频监听
 */
interface GlobalASPListener {
    /**
     * 音频准备就绪
     */
    fun onPrepared(taskId: String?, mp: IMediaPlayer?)

    /**
     * 播放的状态
     * 播放、暂停、结束
     *
     */
    fun onPlaybackStateChanged(taskId: String?, mp: IMediaPlayer?, state: PlaybackState?)

    /**
     * 加载网络视频的百分比
     */
    fun onBufferingUpdate(taskId: String?, mp: IMediaPlayer?, percent: Int)

    /**
     * 播放完毕
     */
    fun onCompletion(taskId: String?, mp: IMediaPlayer?)


    /**
     * 播放进度
     */
    fun onUpdateProgress(taskId: String?, mp: IMediaPlayer?)
}
