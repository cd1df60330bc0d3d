/*
 * Declares the contract every bottom control bar meets: the player's control-component callbacks
 * and the multi-mode flag from IMultiInterface, plus setters for the video item, for listeners,
 * and for VR and frame-bitmap helpers, along with speed handling. BottomControlViewWrapper
 * implements it by forwarding each call unchanged to one delegate. Every view that its setType can
 * create is typed as this interface.
 */
package com.zalsatia.media.player.controller.component.bv

import android.view.View
import android.widget.SeekBar

import com.asha.vrlib.MDVRLibrary
import com.zalsatia.media.player.controller.component.bv.normal.BaseControlView
import com.zalsatia.media.player.utils.FrameBimapKit
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.interfaces.IMultiInterface
import com.zalsatia.media.player.utils.interfaces.OnBitRateChangeListener
import com.zalsatia.media.player.utils.interfaces.OnReturnBackClickListener
import com.zalsatia.media.player.utils.interfaces.PendingPlayerChangeListener

import xyz.doikki.videoplayer.controller.IControlComponent

interface IBottomControlView : IControlComponent, IMultiInterface {
    fun setVideoItem(video: XVideoItem?)
    fun setOnBitRateChangeListener(onBitRateChangeListener: OnBitRateChangeListener?)
    fun setDolbySwitchViewState(showSwitch: Boolean)
    fun setDanmukuSwitchViewState(showSwitch: Boolean, open: Boolean)
    fun onLookBackResult()
    fun setOnLookBackTimeStampChangedListener(listener: OnLookBackTimeStampChangedListener?)
    fun setMircoPlayerTime(time: Long, limit: Int)
    fun setOnDanmakuSwitchListener(listener: BaseControlView.OnDanmakuSwitchListener?)
    fun setMdRrLibrary(vRLibrary: MDVRLibrary?)
    fun setFrameBimapKit(frameBimapKit: FrameBimapKit?)
    fun setSpeedBiteRateLayout(view: View)
    /**
     * The position is passed through unchanged, so its range is set by the implementing view's own
     * bit-rate list.
     */
    fun setBitRatePosition(position: Int)
    fun setSeekBarChangeListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener?)
    fun setPendingPlayerChangeListener(pendingPlayerChangeListener: PendingPlayerChangeListener?)
    fun initSpeed()
    fun resumeSpeed()

    fun setPlayingBack(playingBack: Boolean)

    fun setOnReturnBackClickListener(onReturnBackClickListener: OnReturnBackClickListener?)
    fun setWinFrameBimap(winFrameBimap: Boolean)
}
