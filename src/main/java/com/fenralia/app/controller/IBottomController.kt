package com.fenralia.app.controller

import android.widget.SeekBar

/**
 * The bottom bar of a player: the player reports its state to it, and it hands the user's actions
 * to its [IControllerListener].
 */
interface IBottomController {
    fun onMuteUIChange(isMute: Boolean)
    fun onScreenModChange(isFullScreen: Boolean)
    fun onPlayerStateChange(isPlaying: Boolean)
    fun onUpdateVideoTimes(position: Int, duration: Int)
    fun setQualityTitle(title: String)
    fun setTimesTitle(title: String)
    fun getSeekBar(): SeekBar?
    fun getListener(): IControllerListener
    fun changFullScreenButtonVisibility(visibility: Int)
    fun setDanmuVisiable()
    fun setFirstDanmuVisiable(isShow: Boolean)
    fun setLiveProgressBarTimeLimit(hour: Int)
    fun setMircoPlayerTime(time: Long, limit: Int)
    fun showMute()
}
