/*
 * Holds one bottom control view, chosen by video type, and passes every IBottomControlView call on
 * to it. Callers therefore keep a single object while the concrete bar switches between the VOD,
 * live, mic-live, VR and live-show variants. setType is the only place the delegate is rebuilt.
 * Each forwarding method uses a safe call, so while there is no delegate all calls do nothing and
 * getView returns null. multiMode is kept here as well, but setType does not push the stored value
 * to a newly built delegate.
 */
package com.zalsatia.media.player.controller.component.bv

import android.content.Context
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.SeekBar

import com.asha.vrlib.MDVRLibrary
import com.zalsatia.media.player.XPlayer
import com.zalsatia.media.player.controller.component.bv.normal.BaseControlView
import com.zalsatia.media.player.controller.component.bv.normal.LiveControlView
import com.zalsatia.media.player.controller.component.bv.normal.LiveShowControlView
import com.zalsatia.media.player.controller.component.bv.normal.MicLiveControlView
import com.zalsatia.media.player.controller.component.bv.normal.VodControlView
import com.zalsatia.media.player.controller.component.bv.vr.VRLiveControlView
import com.zalsatia.media.player.controller.component.bv.vr.VRMicLiveControlView
import com.zalsatia.media.player.controller.component.bv.vr.VRVodControlView
import com.zalsatia.media.player.utils.FrameBimapKit
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.interfaces.IMultiInterface
import com.zalsatia.media.player.utils.interfaces.OnBitRateChangeListener
import com.zalsatia.media.player.utils.interfaces.OnReturnBackClickListener
import com.zalsatia.media.player.utils.interfaces.PendingPlayerChangeListener

import xyz.doikki.videoplayer.controller.ControlWrapper

class BottomControlViewWrapper(val context: Context) : IBottomControlView {
    /**
     * Starts at -1, so a first setType with any other value builds a delegate.
     */
    var currentType = -1

    /**
     * This property is public, so a delegate assigned directly bypasses currentType and the change
     * check in setType.
     */
    var iBottomControlView: IBottomControlView? = null

    override var multiMode: Boolean = false
        set(value) {
            // IBottomControlView already extends IMultiInterface, so this check amounts to a null
            // check. With no delegate, only the field is stored.
            if (iBottomControlView is IMultiInterface) iBottomControlView?.multiMode = value
            field = value
        }

    /**
     * 返回：true 变化；
     * false:没有变化
     * */
    fun setType(type: Int): Boolean {
        // Repeating the current type keeps the existing delegate and all its state.
        if (currentType == type) return false
        // currentType is recorded even for a type that maps to no view. A repeat of that value
        // then returns false while the delegate stays null.
        this.currentType = type
        // Any other type gives null.
        // Each change builds a fresh delegate, so listeners, the video item, layouts and the
        // attached controller are not carried over from the old one. The true result tells the
        // caller to set them again.
        iBottomControlView = when (type) {
            XPlayer.VIDEO_VOD -> VodControlView(context)
            XPlayer.VIDEO_LIVE -> LiveControlView(context)
            XPlayer.VIDEO_MIC_LIVE -> MicLiveControlView(context)

            XPlayer.VIDEO_VOD_VR -> VRVodControlView(context)
            XPlayer.VIDEO_LIVE_VR -> VRLiveControlView(context)
            XPlayer.VIDEO_MIC_LIVE_VR -> VRMicLiveControlView(context)
            XPlayer.VIDEO_SHOW_LIVE_H -> LiveShowControlView(context)
            else -> null
        }
        return true
    }

    override fun setVideoItem(video: XVideoItem?) {
        iBottomControlView?.setVideoItem(video)
    }

    override fun setOnBitRateChangeListener(onBitRateChangeListener: OnBitRateChangeListener?) {
        iBottomControlView?.setOnBitRateChangeListener(onBitRateChangeListener)
    }

    override fun setDolbySwitchViewState(showSwitch: Boolean) {
        iBottomControlView?.setDolbySwitchViewState(showSwitch)
    }

    override fun setDanmukuSwitchViewState(showSwitch: Boolean, open: Boolean) {
        iBottomControlView?.setDanmukuSwitchViewState(showSwitch, open)
    }

    override fun onLookBackResult() {
        iBottomControlView?.onLookBackResult()
    }

    override fun setOnLookBackTimeStampChangedListener(listener: OnLookBackTimeStampChangedListener?) {
        iBottomControlView?.setOnLookBackTimeStampChangedListener(listener)
    }

    override fun setMircoPlayerTime(time: Long, limit: Int) {
        iBottomControlView?.setMircoPlayerTime(time, limit)
    }

    override fun setOnDanmakuSwitchListener(listener: BaseControlView.OnDanmakuSwitchListener?) {
        iBottomControlView?.setOnDanmakuSwitchListener(listener)
    }

    override fun setMdRrLibrary(vRLibrary: MDVRLibrary?) {
        // Logs the delegate's class name, or "null" when there is none, then forwards the call.
        Log.d("XPlayer", "setMdRrLibrary ${iBottomControlView?.javaClass?.simpleName}")
        iBottomControlView?.setMdRrLibrary(vRLibrary)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        iBottomControlView?.attach(controlWrapper)
    }

    override fun getView(): View? {
        // The host gets the delegate's view, or null before a known type has been set, so whatever
        // adds it to a layout must handle null.
        return iBottomControlView?.view
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        iBottomControlView?.onVisibilityChanged(isVisible, anim)
    }

    override fun onPlayStateChanged(playState: Int) {
        iBottomControlView?.onPlayStateChanged(playState)
    }

    override fun onPlayerStateChanged(playerState: Int) {
        iBottomControlView?.onPlayerStateChanged(playerState)
    }

    override fun setProgress(duration: Int, position: Int) {
        iBottomControlView?.setProgress(duration, position)
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        iBottomControlView?.onLockStateChanged(isLocked)
    }

    override fun setFrameBimapKit(frameBimapKit: FrameBimapKit?) {
        iBottomControlView?.setFrameBimapKit(frameBimapKit)
    }

    override fun setSpeedBiteRateLayout(view: View) {
        // The delegate stores this view; after a type change it has to be passed again.
        iBottomControlView?.setSpeedBiteRateLayout(view)
    }

    override fun setBitRatePosition(position: Int) {
        iBottomControlView?.setBitRatePosition(position)
    }

    override fun setSeekBarChangeListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener?) {
        iBottomControlView?.setSeekBarChangeListener(onSeekBarChangeListener)
    }

    override fun setPendingPlayerChangeListener(pendingPlayerChangeListener: PendingPlayerChangeListener?) {
        iBottomControlView?.setPendingPlayerChangeListener(pendingPlayerChangeListener)
    }

    override fun initSpeed() {
        // Forwarded as is; any choice of default speed is made by the delegate.
        iBottomControlView?.initSpeed()
    }

    override fun resumeSpeed() {
        iBottomControlView?.resumeSpeed()
    }

    override fun setPlayingBack(playingBack: Boolean) {
        iBottomControlView?.setPlayingBack(playingBack)
    }

    override fun setOnReturnBackClickListener(onReturnBackClickListener: OnReturnBackClickListener?) {
        iBottomControlView?.setOnReturnBackClickListener(onReturnBackClickListener)
    }

    override fun setWinFrameBimap(winFrameBimap: Boolean) {
        iBottomControlView?.setWinFrameBimap(winFrameBimap)
    }

}
