/*
 * A base bottom control bar for the video player. It inflates a layout chosen by the subclass,
 * wires the fullscreen, play, danmaku and Dolby buttons, and hands progress, play and player
 * state, speed and bit-rate calls to an AbsSpeedBitRateX helper built in init. attach passes the
 * same ControlWrapper to that helper, and must run before any method that dereferences
 * mControlWrapper with !!. Clicks on the four built-in ids are handled here, and any other clicked
 * view goes to onViewClick. The frame-bitmap, lookback, return-back, playback-time and VR setters
 * have empty bodies at this level.
 */
package com.zalsatia.media.player.controller.component.bv.normal

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.asha.vrlib.MDVRLibrary
import com.zalsatia.media.player.R
import com.zalsatia.media.player.controller.component.AbsComponentView
import com.zalsatia.media.player.controller.component.bv.AbsSpeedBitRateX
import com.zalsatia.media.player.controller.component.bv.IBottomControlView
import com.zalsatia.media.player.controller.component.bv.ILiveShowBottomControlView
import com.zalsatia.media.player.utils.FrameBimapKit
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import com.zalsatia.media.player.utils.XVideoBitRate
import com.zalsatia.media.player.utils.XVideoItem
import com.zalsatia.media.player.utils.interfaces.OnBitRateChangeListener
import com.zalsatia.media.player.utils.interfaces.OnReturnBackClickListener
import com.zalsatia.media.player.utils.interfaces.PendingPlayerChangeListener
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

abstract class BaseControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : AbsComponentView(context, attrs, defStyleAttr), IBottomControlView,
    ILiveShowBottomControlView {

    /**
     * Read in the base init block, before subclass constructors have run, so its value must not
     * depend on fields the subclass initialises.
     */
    abstract val layoutId: Int

    lateinit var mFullScreen: ImageView
    var showDolbySwitch = false
    var sbAbstract: AbsSpeedBitRateX? = null

    lateinit var mPlayButton: ImageView
    var danmu: ImageView? = null
    var dolbyTv: TextView? = null

    init {
        // The layout is attached to this view and must contain fullscreen and iv_play, because
        // those lateinit ImageViews take the lookup result directly. iv_danmu and dolby_tv are
        // optional and stay null when absent.
        LayoutInflater.from(context).inflate(layoutId, this, true)
        mFullScreen = findViewById(R.id.fullscreen)
        mPlayButton = findViewById(R.id.iv_play)
        danmu = findViewById(R.id.iv_danmu)
        danmu?.setOnClickListener(this)
        dolbyTv = findViewById(R.id.dolby_tv)
        dolbyTv?.setOnClickListener(this)
        mFullScreen.setOnClickListener(this)
        mPlayButton.setOnClickListener(this)
        // The helper gets this view in init, so it can reach the inflated layout before any
        // controller is attached.
        sbAbstract = AbsSpeedBitRateX(context)
        sbAbstract?.init(this)

    }

    override fun attach(controlWrapper: ControlWrapper) {
        super.attach(controlWrapper)
        if (sbAbstract != null) {
            sbAbstract?.attach(controlWrapper)
        }
    }

    /**
     * The helper is told about every visibility change, even while locked. A show request is
     * dropped while the controller is locked. The animation only plays when visibility actually
     * flips between GONE and VISIBLE, so repeated calls in the same direction do nothing.
     */
    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {
        sbAbstract?.onVisibilityChanged(isVisible = isVisible, anim = anim)
        if (isVisible) {
            if (mControlWrapper!!.isLocked) {
                return
            }
            if (visibility == GONE) {
                visibility = VISIBLE
                if (anim != null) {
                    startAnimation(anim)
                }
            }
        } else {
            if (visibility == VISIBLE) {
                visibility = GONE
                if (anim != null) {
                    startAnimation(anim)
                }
            }
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        sbAbstract?.onPlayStateChanged(playState)
    }

    /**
     * The Dolby switch appears only in full screen, and only when setDolbySwitchViewState enabled
     * it. Any other player state hides it again.
     */
    override fun onPlayerStateChanged(playerState: Int) {
        sbAbstract?.onPlayerStateChanged(playerState)
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            if (showDolbySwitch) dolbyTv?.visibility = VISIBLE
        } else {
            if (showDolbySwitch) dolbyTv?.visibility = GONE
        }
    }

    override fun setProgress(duration: Int, position: Int) {
        sbAbstract?.setProgress(duration, position)
    }

    /**
     * For danmaku, a selected button means off. The button is toggled first, then the listener
     * gets the negated new state, so selected=true reports enable=false. For Dolby, the new
     * selected state is passed as it stands.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.iv_danmu) {
            danmu?.run {
                isSelected = !isSelected
            }
            danmakuSwitchListener?.onDanmakuSwitch(!danmu!!.isSelected)
        } else if (id == R.id.iv_play) {
            mControlWrapper?.togglePlay()
        } else if (id == R.id.dolby_tv) {
            dolbyTv?.run {
                isSelected = !isSelected
            }
            sbAbstract?.onBitRateChangeListener?.onSpecialBitRateChange(dolbyTv!!.isSelected)
        } else if (id == R.id.fullscreen) {
            switchScreen()
        } else {
            onViewClick(v)
        }

    }

    abstract fun onViewClick(v: View?)

    /**
     * Fades the controls out first. For a vertical video the wrapper toggles full screen without
     * an activity. Otherwise toggleFullScreen notifies the pending-player listener and passes the
     * enclosing activity.
     */
    open fun switchScreen() {
        mControlWrapper!!.startFadeOut()
        if (isVerticalScreen()) {
            mControlWrapper!!.toggleFullScreen()
        } else {
            toggleFullScreen()
        }
    }

    var mPendingPlayerChangeListener: PendingPlayerChangeListener? = null

    open fun toggleFullScreen() {
        mPendingPlayerChangeListener?.run {
            onPendingPlayerStateChange()
        }
        // scanForActivity walks the view's context to find its activity, which the wrapper's
        // full-screen toggle takes as its argument.
        val activity = PlayerUtils.scanForActivity(context)
        mControlWrapper?.run {
            toggleFullScreen(activity)
        }
    }

    /**
     * Locking hides the bar and unlocking shows it again, with no animation.
     */
    override fun onLockStateChanged(isLocked: Boolean) {
        onVisibilityChanged(!isLocked, null)
    }

    /**
     * True only when the first entry of videoSize is smaller than the second. For example, [720,
     * 1280] gives true, while [1920, 1080] or equal entries give false. A short or malformed array
     * is caught and treated as not vertical.
     */
    fun isVerticalScreen(): Boolean {
        val videoSize = mControlWrapper!!.videoSize
        var isVertical = false
        try {
            if (videoSize[0] < videoSize[1]) isVertical = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isVertical
    }

    /**
     * Pads the side facing the cutout by the cutout height. With a height of 80, landscape gets a
     * left padding of 80, reverse landscape a right padding of 80, and portrait clears the
     * padding. Other requested orientations, or no cutout, leave the padding untouched.
     */
    fun setCutout(showView: View?) {
        val activity = PlayerUtils.scanForActivity(context)
        if (activity != null && mControlWrapper!!.hasCutout()) {
            val orientation = activity.requestedOrientation
            val cutoutHeight = mControlWrapper!!.cutoutHeight
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                showView?.setPadding(cutoutHeight, 0, 0, 0)
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                showView?.setPadding(0, 0, 0, 0)
            } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                showView?.setPadding(0, 0, cutoutHeight, 0)
            }
        }
    }

    interface OnDanmakuSwitchListener {
        fun onDanmakuSwitch(enable: Boolean)
    }

    /**
     * Selection is stored inverted, matching onClick: defaultOpen=true leaves the button
     * unselected, which means danmaku is on.
     */
    override fun setDanmukuSwitchViewState(showSwitch: Boolean, defaultOpen: Boolean) {
        danmu?.run {
            visibility = if (showSwitch) VISIBLE else GONE
        }
        danmu?.isSelected = !defaultOpen
    }

    override fun setVideoItem(video: XVideoItem?) {
        sbAbstract?.setVideoItem(video)

    }

    override fun setOnBitRateChangeListener(onBitRateChangeListener: OnBitRateChangeListener?) {
        sbAbstract?.onBitRateChangeListener = onBitRateChangeListener
    }

    override fun setDolbySwitchViewState(showSwitch: Boolean) {
        // Stores the flag; disabling hides the switch at once, enabling shows it on the next
        // player state change.
        if (this.showDolbySwitch && !showSwitch) dolbyTv?.visibility = GONE
        this.showDolbySwitch = showSwitch
    }

    override fun setOnDanmakuSwitchListener(listener: OnDanmakuSwitchListener?) {
        this.danmakuSwitchListener = listener

    }

    override fun setPortraitMode() {
        mFullScreen.visibility = GONE
    }

    fun changeBitRate(bitRate: XVideoBitRate) {
        sbAbstract?.changeBitRate(bitRate)
    }

    /**
     * Called from onClick with the enabled state after each danmaku toggle. It stays null until
     * setOnDanmakuSwitchListener sets it.
     */
    var danmakuSwitchListener: OnDanmakuSwitchListener? = null

    /**
     * Resolves a dimension resource to whole pixels for the current display density.
     */
    fun getDimensionPixelSize(dimenId: Int): Int {
        return context.resources.getDimensionPixelSize(dimenId)
    }

    override fun setSpeedBiteRateLayout(view: View) {
        sbAbstract?.setSpeedBiteRateLayout(view)
    }

    override fun setBitRatePosition(position: Int) {
        sbAbstract?.setBitRatePosition(position)
    }

    override fun setWinFrameBimap(winFrameBimap: Boolean) {

    }

    override fun setFrameBimapKit(frameBimapKit: FrameBimapKit?) {

    }

    override fun setOnReturnBackClickListener(onReturnBackClickListener: OnReturnBackClickListener?) {
    }

    override fun setPlayingBack(playingBack: Boolean) {
    }

    override fun setMircoPlayerTime(time: Long, limit: Int) {

    }

    /**
     * Defaults to false. Subclasses for live streams can override it.
     */
    open val isLive: Boolean
        get() = false

    override fun setSeekBarChangeListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener?) {}

    override fun onLookBackResult() {}

    override fun setPendingPlayerChangeListener(pendingPlayerChangeListener: PendingPlayerChangeListener?) {
        this.mPendingPlayerChangeListener = pendingPlayerChangeListener
    }

    override fun setOnLookBackTimeStampChangedListener(listener: OnLookBackTimeStampChangedListener?) {}

    override fun setMdRrLibrary(vrLibrary: MDVRLibrary?) {

    }

    /**
     * The speed state itself is kept in the helper. This class only triggers it and applies it
     * back to the player.
     */
    override fun initSpeed() {
        sbAbstract?.initSpeed()
    }

    /**
     * Re-applies the helper's stored speed to the player. Nothing happens when the helper returns
     * null or no controller is attached.
     */
    override fun resumeSpeed() {
        sbAbstract?.getSpeed()?.let {
            mControlWrapper?.setSpeed(it)
        }
    }
}
