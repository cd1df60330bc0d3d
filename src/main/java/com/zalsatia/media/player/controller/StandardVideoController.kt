/*
 * Video controller that turns touches into playback control. onTouchEvent first hands each raw
 * event to IGestureComponentX components, then to a GestureDetector. onDown snapshots volume and
 * brightness, and the first scroll picks one slide mode for the rest of the gesture; later scrolls
 * apply the total offset from the down point. Release or cancel ends the slide and commits any
 * seek. Gestures are gated by the play state cached from onPlayStateChanged, the lock and
 * fullscreen. Leaving fullscreen or going idle clears the lock.
 */
package com.zalsatia.media.player.controller

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.ProgressBar
import com.zalsatia.media.player.PlayerTool
import com.zalsatia.media.player.R
import com.zalsatia.media.player.utils.interfaces.IGestureComponentX
import com.zalsatia.media.player.utils.interfaces.OnVisibilityChangedListener
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.controller.IGestureComponent
import xyz.doikki.videoplayer.player.VideoView
import kotlin.math.abs

/**
 * 普通视频控制器：加载圈、全屏锁，以及手势（单击显隐、双击暂停/播放、横滑调进度、左侧竖滑调亮度、
 * 右侧竖滑调音量、长按），手势结果交给 [IGestureComponent] / [IGestureComponentX] 组件显示。
 */
open class StandardVideoController @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoControllerExt(context, attrs, defStyleAttr), IXPlayerController, View.OnClickListener {

    /** 准备中不显示加载圈 */
    var hidePreparingLoadingView = false

    private val loading: ProgressBar = findViewById(R.id.controller_loading)
    private val lockButton: ImageView = findViewById(R.id.controller_lock)
    private var onVisibilityChangedListener: OnVisibilityChangedListener? = null

    /**
     * The three switches below are written only by their setters and are read by canSlide and the
     * scroll handler.
     */
    private var gestureEnabled = true
    private var canChangePosition = true
    private var enableInNormal = false
    /**
     * Last state passed to onPlayStateChanged; isInPlaybackState reads it.
     */
    private var curPlayState = VideoView.STATE_IDLE
    private var slideMode = SLIDE_NONE
    /**
     * True from onDown until the first scroll of the gesture, which picks slideMode.
     */
    private var firstTouch = false
    /**
     * -1 means no seek pending; stopSlide seeks only to a value of 0 or more.
     */
    private var seekPosition = -1
    private var startVolume = 0
    /**
     * -1 is the window's "no override" brightness; slideToChangeBrightness then starts from 0.5.
     */
    private var startBrightness = -1f
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // Returns true even when sliding is off, so the view keeps receiving this gesture and
            // taps still work.
            if (!canSlide()) return true
            firstTouch = true
            slideMode = SLIDE_NONE
            startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            startBrightness = mActivity?.window?.attributes?.screenBrightness ?: -1f
            return true
        }

        // Fires only after the double-tap window passes, so a double tap never also toggles the
        // controls.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            if (isInPlaybackState()) mControlWrapper.toggleShowState()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (!isLocked && isInPlaybackState()) togglePlay()
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Offsets are measured from the down point, not per move, and are positive when the
            // finger moves left or up.
            if (!canSlide() || e1 == null) return true
            val deltaX = e1.x - e2.x
            val deltaY = e1.y - e2.y
            if (firstTouch) {
                slideMode = when {
                    // The first step's larger axis decides. A horizontal start with
                    // canChangePosition off gives SLIDE_NONE, so nothing changes for the whole
                    // gesture.
                    abs(distanceX) >= abs(distanceY) -> if (canChangePosition) SLIDE_POSITION else SLIDE_NONE
                    // Vertical slides on the right half change volume; on the left half they
                    // change brightness.
                    e2.x > width / 2f -> SLIDE_VOLUME
                    else -> SLIDE_BRIGHTNESS
                }
                // Indicators are told the slide started, and the controls are hidden with their
                // fade-out timer stopped so they stay hidden.
                if (slideMode != SLIDE_NONE) {
                    gestureComponents().forEach { it.onStartSlide() }
                    stopFadeOut()
                    hide()
                }
                firstTouch = false
            }
            when (slideMode) {
                SLIDE_POSITION -> slideToChangePosition(deltaX)
                SLIDE_BRIGHTNESS -> slideToChangeBrightness(deltaY)
                SLIDE_VOLUME -> slideToChangeVolume(deltaY)
            }
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            if (!isLocked && isInPlaybackState()) gestureComponentsX().forEach { it.onLongPress(e) }
        }
    })

    override fun getLayoutId(): Int = R.layout.x_player_layout_standard_controller

    init {
        lockButton.setOnClickListener(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        gestureComponentsX().forEach { it.onTouchEventX(event) }
        val handled = gestureDetector.onTouchEvent(event)
        // Ends any slide on release or cancel even when the detector did not handle the event.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            stopSlide()
        }
        return handled || super.onTouchEvent(event)
    }

    private fun stopSlide() {
        if (slideMode == SLIDE_NONE) return
        gestureComponents().forEach { it.onStopSlide() }
        // The seek happens once, on release; during the slide only the indicators move.
        if (slideMode == SLIDE_POSITION && seekPosition >= 0) {
            mControlWrapper.seekTo(seekPosition.toLong())
        }
        seekPosition = -1
        slideMode = SLIDE_NONE
    }

    /** 横向滑满一屏宽 = 120 秒 */
    private fun slideToChangePosition(deltaX: Float) {
        val duration = mControlWrapper.duration.toInt()
        val current = mControlWrapper.currentPosition.toInt()
        // A full-width swipe moves 120 s. For example, width 1080 and a 540 px swipe right give
        // deltaX -540, so +60000 ms is added to the current position read at this move.
        var position = (-deltaX / width * 120000 + current).toInt()
        // The result is clamped to the duration, and to 0 if the duration is negative.
        position = position.coerceIn(0, duration.coerceAtLeast(0))
        gestureComponents().forEach { it.onPositionChange(position, current, duration) }
        seekPosition = position
    }

    private fun slideToChangeBrightness(deltaY: Float) {
        val window = mActivity?.window ?: return
        val attributes = window.attributes
        val base = if (startBrightness < 0) 0.5f else startBrightness
        // Half the view height spans the full range. For example, height 1920 and a 480 px swipe
        // up add 0.5, so a start of 0.3 becomes 0.8.
        val brightness = (deltaY * 2 / height + base).coerceIn(0f, 1f)
        attributes.screenBrightness = brightness
        window.attributes = attributes
        gestureComponents().forEach { it.onBrightnessChange((brightness * 100).toInt()) }
    }

    private fun slideToChangeVolume(deltaY: Float) {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // With a maximum of 15 and height 1920, a 960 px swipe up adds 15 steps, clamped to the
        // maximum. The indicators get a percentage.
        val volume = (deltaY * 2 / height * max + startVolume).coerceIn(0f, max.toFloat())
        // Flags 0 set the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume.toInt(), 0)
        gestureComponents().forEach { it.onVolumeChange((volume / max * 100).toInt()) }
    }

    /**
     * Outside fullscreen, sliding works only when enableInNormal is set.
     */
    private fun canSlide(): Boolean = gestureEnabled && !isLocked && isInPlaybackState() &&
            (enableInNormal || mControlWrapper.isFullScreen)

    /**
     * Playing, paused and buffering states pass; error, idle, preparing, prepared, aborted and
     * completed do not.
     */
    private fun isInPlaybackState(): Boolean =
        curPlayState != VideoView.STATE_ERROR && curPlayState != VideoView.STATE_IDLE &&
                curPlayState != VideoView.STATE_PREPARING && curPlayState != VideoView.STATE_PREPARED &&
                curPlayState != VideoView.STATE_START_ABORT && curPlayState != VideoView.STATE_PLAYBACK_COMPLETED

    /**
     * Picks the registered control components that implement the given gesture interface.
     */
    private fun gestureComponents(): List<IGestureComponent> =
        mControlComponents.keys.filterIsInstance<IGestureComponent>()

    private fun gestureComponentsX(): List<IGestureComponentX> =
        mControlComponents.keys.filterIsInstance<IGestureComponentX>()

    override fun onClick(v: View) {
        if (v.id == R.id.controller_lock) mControlWrapper.toggleLockState()
    }

    /**
     * In fullscreen the lock button follows the controls' visibility but stays visible while
     * locked, and it is not animated then. The listener is told of every change.
     */
    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        super.onVisibilityChanged(isVisible, anim)
        if (mControlWrapper.isFullScreen) {
            lockButton.visibility = if (isVisible || isLocked) VISIBLE else GONE
            if (anim != null && !isLocked) lockButton.startAnimation(anim)
        }
        onVisibilityChangedListener?.onVisibilityChanged(isVisible)
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        curPlayState = playState
        when (playState) {
            // hidePreparingLoadingView hides the spinner only while preparing; buffering still
            // shows it.
            VideoView.STATE_PREPARING -> loading.visibility = if (hidePreparingLoadingView) GONE else VISIBLE
            VideoView.STATE_BUFFERING -> loading.visibility = VISIBLE
            VideoView.STATE_IDLE -> {
                // An idle player drops the lock so the next playback starts unlocked.
                isLocked = false
                lockButton.isSelected = false
                loading.visibility = GONE
            }
            else -> loading.visibility = GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        if (playerState == VideoView.PLAYER_FULL_SCREEN) {
            lockButton.visibility = if (isShowing) VISIBLE else GONE
        } else {
            lockButton.visibility = GONE
            // Leaving fullscreen unlocks through the wrapper, so the lock never stays on in normal
            // mode.
            if (isLocked) mControlWrapper.toggleLockState()
        }
    }

    override fun onLockStateChanged(isLocked: Boolean) {
        super.onLockStateChanged(isLocked)
        lockButton.isSelected = isLocked
        PlayerTool.toastCenter(context, context.getString(if (isLocked) R.string.x_player_locked else R.string.x_player_unlocked))
    }

    override fun onBackPressed(): Boolean {
        // While locked, back is consumed: the controls show with a tip instead. Otherwise back
        // first leaves fullscreen.
        if (isLocked) {
            show()
            PlayerTool.toastCenter(context, context.getString(R.string.x_player_lock_tip))
            return true
        }
        return if (mControlWrapper.isFullScreen) stopFullScreen() else super.onBackPressed()
    }

    override fun setGestureEnabled(gestureEnabled: Boolean) {
        this.gestureEnabled = gestureEnabled
    }

    override fun setCanChangePosition(canChangePosition: Boolean) {
        this.canChangePosition = canChangePosition
    }

    override fun setEnableInNormal(enableInNormal: Boolean) {
        this.enableInNormal = enableInNormal
    }

    override fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener) {
        onVisibilityChangedListener = listener
    }

    /**
     * The controller hands itself out as the base controller type.
     */
    override val controllerInstance: BaseVideoControllerExt
        get() = this

    override fun toggleShowState() {
        mControlWrapper.toggleShowState()
    }

    /**
     * Widens the inherited toggleFullScreen to public.
     */
    public override fun toggleFullScreen() {
        super.toggleFullScreen()
    }

    companion object {
        /**
         * Slide modes; SLIDE_NONE means the gesture changes nothing.
         */
        private const val SLIDE_NONE = 0
        private const val SLIDE_POSITION = 1
        private const val SLIDE_BRIGHTNESS = 2
        private const val SLIDE_VOLUME = 3
    }
}
