/*
 * Gesture feedback layer fed through IGestureComponentX callbacks. A slide shows a centre box with
 * either a seek target or a brightness or volume percentage. A long press during playback switches
 * to 2x speed after saving the earlier speed. A touch up or cancel, or a play state outside
 * playing and buffering, puts the saved speed back. The layer is gone in the idle, aborted-start,
 * preparing, prepared, error and completed states and visible in all others.
 */
package com.zalsatia.media.player.controller.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.zalsatia.media.player.R
import com.zalsatia.media.player.utils.interfaces.IGestureComponentX
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * 手势提示：滑动时在中间显示进度/亮度/音量；长按时 2 倍速播放，松手恢复原速度。
 */
class GestureView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsComponentView(context, attrs, defStyleAttr), IGestureComponentX {

    /** 非全屏时不响应长按倍速（列表里的播放器） */
    @JvmField
    var interceptWhenNormalOpenTwiceSpeed = false

    private val centerContainer: LinearLayout
    private val label: TextView
    private val percent: TextView
    private val progress: ProgressBar
    private val speedTip: TextView
    /**
     * The speed restored when the long press ends; it stays 1f only until the first long press
     * records the actual speed.
     */
    private var speedBeforeLongPress = 1f
    /**
     * Stops a second onLongPress from overwriting the saved speed with 2f, and tells onTouchEventX
     * and onPlayStateChanged whether there is anything to undo.
     */
    private var inLongPress = false

    init {
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.x_player_layout_gesture_view, this, true)
        centerContainer = findViewById(R.id.center_container)
        label = findViewById(R.id.gesture_label)
        percent = findViewById(R.id.gesture_percent)
        progress = findViewById(R.id.gesture_progress)
        speedTip = findViewById(R.id.speed_tip)
    }

    override fun onStartSlide() {
        // Hides the regular controls, so only the gesture box shows during the slide.
        mControlWrapper.hide()
        centerContainer.visibility = VISIBLE
    }

    override fun onStopSlide() {
        centerContainer.visibility = GONE
    }

    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) {
        // Seek feedback is text only, so the bar is hidden; showPercent makes it visible again.
        progress.visibility = GONE
        // Equal positions count as fast forward. For example, slidePosition 90000 against
        // currentPosition 60000 shows fast forward, and 30000 shows rewind.
        label.text = if (slidePosition >= currentPosition) "快进" else "快退"
        percent.text = "${PlayerUtils.stringForTime(slidePosition)}/${PlayerUtils.stringForTime(duration)}"
    }

    override fun onBrightnessChange(percent: Int) = showPercent("亮度", percent)

    override fun onVolumeChange(percent: Int) = showPercent("音量", percent)

    private fun showPercent(name: String, value: Int) {
        progress.visibility = VISIBLE
        // The same value feeds both the bar and the text; for example, 45 sets the bar to 45 and
        // shows "45%".
        progress.progress = value
        label.text = name
        percent.text = "$value%"
    }

    override fun onLongPress(e: MotionEvent) {
        // The full-screen filter runs first, then the playing and already-pressed checks. Nothing
        // is saved if any of them rejects the press.
        if (interceptWhenNormalOpenTwiceSpeed && !mControlWrapper.isFullScreen) return
        if (!mControlWrapper.isPlaying || inLongPress) return
        // Read before switching to 2x, so a speed such as 1.5 comes back when the press ends.
        speedBeforeLongPress = mControlWrapper.speed
        mControlWrapper.setSpeed(2f)
        inLongPress = true
        speedTip.visibility = VISIBLE
    }

    override fun onTouchEventX(e: MotionEvent) {
        // Only UP and CANCEL end the press; MOVE events while the finger stays down keep the 2x
        // speed.
        if (inLongPress && (e.action == MotionEvent.ACTION_UP || e.action == MotionEvent.ACTION_CANCEL)) {
            endLongPress()
        }
    }

    private fun endLongPress() {
        inLongPress = false
        mControlWrapper.setSpeed(speedBeforeLongPress)
        speedTip.visibility = GONE
    }

    override fun onPlayStateChanged(playState: Int) {
        visibility = when (playState) {
            VideoView.STATE_IDLE, VideoView.STATE_START_ABORT, VideoView.STATE_PREPARING,
            VideoView.STATE_PREPARED, VideoView.STATE_ERROR, VideoView.STATE_PLAYBACK_COMPLETED -> GONE
            else -> VISIBLE
        }
        // Pausing, completing or failing while the press is held puts the speed back at once.
        // Buffering keeps 2x, so a stall in the middle of a press does not drop it.
        if (inLongPress && playState != VideoView.STATE_PLAYING && playState != VideoView.STATE_BUFFERING &&
            playState != VideoView.STATE_BUFFERED) endLongPress()
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}

    override fun onClick(v: View?) {}
}
