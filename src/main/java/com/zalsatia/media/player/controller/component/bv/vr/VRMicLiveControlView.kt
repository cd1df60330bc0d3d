/*
 * Runs the control overlay for a live VR stream that can also be replayed from an earlier point.
 * The seek bar spans from a start timestamp up to now, capped at a limit in hours. A main-looper
 * handler ticks once a second to grow the bar and refresh the time label. Dragging sets how far
 * behind live playback is and reports the chosen timestamp, or -1 for live, to a listener. Every
 * lifecycle call, VR library hand-off and progress update is passed on to an AbsVRControl helper.
 * setMircoPlayerTime should run first; until then startTime is 0, so the elapsed time exceeds any
 * limit and the bar sits at its cap.
 */
package com.zalsatia.media.player.controller.component.bv.vr

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.asha.vrlib.MDVRLibrary
import com.zalsatia.media.player.R
import com.zalsatia.media.player.controller.component.bv.AbsVRControl
import com.zalsatia.media.player.controller.component.bv.normal.BaseControlView
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.util.PlayerUtils
import xyz.doikki.videoplayer.player.VideoView

/**
 * 播放界面的vr控制层
 * 1. 回看界面
 * 2. 有一键回到直播的按钮
 *
 */
class VRMicLiveControlView : BaseControlView, SeekBar.OnSeekBarChangeListener {

    /**
     * Helper that receives the same init, attach, visibility, state, progress and VR library calls
     * as this view. It is built before the init block, which calls its init with this view.
     */
    private val absVr: AbsVRControl =
        AbsVRControl(context)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Layout that must contain the ids looked up in init: bottom_container, curr_time, seekBar and
     * tv_backtolive.
     */
    override val layoutId: Int
        get() = R.layout.x_vr_player_layout_mic_live_control_view


    private var mBottomContainer: ViewGroup? = null
    var mCurrTime: TextView? = null
    var seekBar: SeekBar? = null
    /**
     * Assigned in init, so it is set before any click or drag can reach it.
     */
    lateinit var liveBackToLive: TextView

    /**
     * Moves the thumb to the live edge. For example, with startTime ten minutes ago, elapsed is
     * 600000 ms, below the 86400000 cap for 24 hours, so max and progress both become 600000. The
     * toInt conversion cannot overflow here because it only runs when elapsed is below seekbarMax,
     * which is an Int.
     */
    private fun resetBar() {
        val currentTimeMillis = System.currentTimeMillis()
        val i = currentTimeMillis - startTime
        if (i < seekbarMax) {
            seekBar?.max = i.toInt()
            seekBar?.progress = i.toInt()
        } else {
            seekBar?.max = seekbarMax
            seekBar?.progress = seekbarMax
        }
    }

    /**
     * How many milliseconds playback is behind live; 0 means live. The label shows elapsed time
     * minus this value.
     */
    var lookBackOffsetDuration = 0
    var listener: OnLookBackTimeStampChangedListener? = null
    /**
     * Epoch milliseconds from which the bar counts.
     */
    var startTime: Long = 0
    var limitHour = 24
    /**
     * Computed once from the default limitHour; later changes to limitHour take effect only when
     * setMircoPlayerTime recomputes it.
     */
    var seekbarMax = limitHour * 60 * 60 * 1000
    /**
     * In the code here, this only decides whether onPlayerStateChanged rearranges the layout.
     */
    var enableLookBack = true

    init {
        absVr.init(this)
        mBottomContainer = findViewById(R.id.bottom_container)
        // 时间
        mCurrTime = findViewById(R.id.curr_time)
        seekBar = findViewById(R.id.seekBar)
        liveBackToLive = findViewById(R.id.tv_backtolive)
        liveBackToLive.setOnClickListener(this)
        seekBar?.setOnSeekBarChangeListener(this)
        // Sets the label's minimum width to the measured width of an eight-character time string,
        // so the layout does not jump as the digits change.
        val paint = mCurrTime?.paint
        if (paint != null) {
            val minSize = paint.measureText("44:44:44").toInt()
            mCurrTime?.minWidth = minSize
        }
    }

    override fun attach(controlWrapper: ControlWrapper) {
        super.attach(controlWrapper)
        absVr.attach(controlWrapper)
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {
        super.onVisibilityChangedX(isVisible, anim)
        absVr.onVisibilityChanged(isVisible, anim)
    }

    /**
     * Message 0 re-posts itself every 1000 ms, so it ticks until removed. Callers remove it before
     * sending so that two chains never run at once, which would tick twice a second. Each tick
     * updates max and the label but leaves progress alone.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                val currentTimeMillis = System.currentTimeMillis()
                val i = currentTimeMillis - startTime
                if (i < seekbarMax) {
                    seekBar?.max = i.toInt()
                    // Example: elapsed 600000 with offset 60000 gives the label 540000 ms,
                    // formatted by stringForTime.
                    mCurrTime?.text = PlayerUtils.stringForTime((i - lookBackOffsetDuration).toInt())
                } else {
                    seekBar?.max = seekbarMax
                    mCurrTime?.text = PlayerUtils.stringForTime(seekbarMax - lookBackOffsetDuration)
                }
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        absVr.onPlayStateChanged(playState)
        // play states: -1 error, 0 idle, 3 playing, 4 paused, 5 completed, 6/7 buffering/buffered, 8 start aborted
        when (playState) {
            // These states hide the whole overlay and stop the ticker.
            VideoView.STATE_ERROR, VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED, VideoView.STATE_START_ABORT -> {
                visibility = GONE
                handler.removeMessages(0)
            }
            VideoView.STATE_PLAYING -> {
                mPlayButton.isSelected = true
                handler.removeMessages(0)
                handler.sendEmptyMessage(0)
            }
            VideoView.STATE_PAUSED -> {
                handler.removeMessages(0)
                handler.sendEmptyMessage(0)
                mPlayButton.isSelected = false
            }
            VideoView.STATE_BUFFERING, VideoView.STATE_BUFFERED -> {
                // During buffering, the play button follows the wrapper's isPlaying, or false when
                // no wrapper is attached.
                mPlayButton.isSelected = mControlWrapper?.isPlaying ?: false
            }
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        absVr.onPlayerStateChanged(playerState)
        // True only in full-screen mode; it picks which of the two layouts is applied.
        val live = playerState == VideoView.PLAYER_FULL_SCREEN
        mFullScreen.isSelected = live
        val playBtnLp = mPlayButton.layoutParams as ConstraintLayout.LayoutParams
        val fullScreenLp = mFullScreen.layoutParams as ConstraintLayout.LayoutParams
        // Unchecked casts: both views must sit directly in a ConstraintLayout.
        val currTimeLp = mCurrTime?.layoutParams as ConstraintLayout.LayoutParams
        val seekBar = seekBar?.layoutParams as ConstraintLayout.LayoutParams
        if (enableLookBack) {
            if (!live) {
                playBtnLp.marginStart = getDimensionPixelSize(R.dimen.normal_screen_lf_space)
                playBtnLp.bottomMargin = getDimensionPixelSize(R.dimen.normal_screen_bottom_space)

                fullScreenLp.marginEnd = getDimensionPixelSize(R.dimen.normal_screen_lf_space)

                // In the normal layout, the time label is centred on the play button and placed to
                // its right, and the seek bar ends before the full-screen button.
                currTimeLp.topToTop = R.id.iv_play
                currTimeLp.bottomToBottom = R.id.iv_play
                currTimeLp.startToEnd = R.id.iv_play
                currTimeLp.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                currTimeLp.startToStart = ConstraintLayout.LayoutParams.UNSET
                currTimeLp.marginStart = getDimensionPixelSize(R.dimen.dimen18)
                currTimeLp.bottomMargin = 0

                seekBar.endToStart = R.id.fullscreen
                seekBar.marginEnd = getDimensionPixelSize(R.dimen.dimen14)
                mCurrTime?.requestLayout()
            } else {
                val vertical = isVerticalScreen()
                // In full screen, the side spacing depends on orientation and is shared by the
                // play button, the full-screen button, the time label and the seek bar.
                val space = if (vertical) {
                    getDimensionPixelSize(R.dimen.normal_screen_lf_space)
                } else {
                    getDimensionPixelSize(R.dimen.full_screen_lf_space)
                }
                playBtnLp.marginStart = space
                playBtnLp.bottomMargin = if (vertical) {
                    getDimensionPixelSize(R.dimen.full_screen_bottom_space_v)
                } else {
                    getDimensionPixelSize(R.dimen.full_screen_bottom_space)
                }

                fullScreenLp.marginEnd = space


                // The previous anchors are cleared first so the label can be stacked above the
                // play button at the parent's start.
                currTimeLp.topToTop = ConstraintLayout.LayoutParams.UNSET
                currTimeLp.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                currTimeLp.startToEnd = ConstraintLayout.LayoutParams.UNSET
                currTimeLp.bottomToTop = R.id.iv_play
                currTimeLp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                currTimeLp.marginStart = space

                currTimeLp.bottomMargin = getDimensionPixelSize(R.dimen.dimen16)

                seekBar.endToStart = ConstraintLayout.LayoutParams.UNSET
                seekBar.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                seekBar.marginEnd = space


                mCurrTime?.requestLayout()
            }
        }
        // Runs whatever enableLookBack is.
        setCutout(mBottomContainer)
    }


    override fun setProgress(duration: Int, position: Int) {
        super.setProgress(duration, position)
        absVr.setProgress(duration, position)
    }

    override fun onViewClick(v: View?) {
        when (v?.id) {
            // Returns to live: stops the ticker, clears the offset, moves the thumb to the end,
            // reports -1 and hides this button.
            R.id.tv_backtolive -> {
                handler.removeMessages(0)
                lookBackOffsetDuration = 0
                resetBar()
                listener?.onLookBackTimeStampChanged(-1)
                liveBackToLive.visibility = GONE
            }
        }
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    /**
     * The distance from the thumb to the end is the look-back in milliseconds. Example: with max
     * 600000 and progress 540000 the distance is 60000, so the offset becomes 60000 and the
     * listener gets now minus 60000. If the distance is under 1000 ms, it snaps back to live
     * exactly like the back-to-live button. The ticker is left stopped here.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        handler.removeMessages(0)
        val i: Int = seekBar.max - seekBar.progress
        val currentTimeMillis = System.currentTimeMillis() - i
        if (i < 1000) {
            lookBackOffsetDuration = 0
            resetBar()
            listener?.onLookBackTimeStampChanged(-1)
            liveBackToLive.visibility = GONE
        } else {
            lookBackOffsetDuration = i
            liveBackToLive.visibility = VISIBLE
            listener?.onLookBackTimeStampChanged(currentTimeMillis)
        }
    }

    override fun setMdRrLibrary(mdvrLibrary: MDVRLibrary?) {
        absVr.setMdRrLibrary(mdvrLibrary)
    }

    /**
     * Changing the start time or limit restarts the ticker and puts the thumb at the live edge.
     * The limit is multiplied in Int arithmetic, so it fits only up to 596 hours.
     */
    override fun setMircoPlayerTime(time: Long, limit: Int) {
        limitHour = limit
        handler.removeMessages(0)
        this.startTime = time
        seekbarMax = limitHour * 60 * 60 * 1000
        resetBar()
        handler.sendEmptyMessage(0)
    }

    /**
     * Restarts the one-second ticker, removing any pending tick first so only one runs.
     */
    override fun onLookBackResult() {
        handler.removeMessages(0)
        handler.sendEmptyMessage(0)
    }

    override val isLive: Boolean get() = true
}
