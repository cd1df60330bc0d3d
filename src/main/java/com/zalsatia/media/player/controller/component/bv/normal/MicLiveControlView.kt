/*
 * Drives a live-stream control bar whose seek bar spans the time elapsed since a start timestamp,
 * capped at a look-back window, and lets the user drag back into that window. A main-thread
 * handler ticks once a second to grow the bar and refresh the time text. setMircoPlayerTime sets
 * the baseline and the window, and play-state changes start or stop the tick. Releasing the thumb
 * turns its distance from the bar end into a millisecond offset behind live, which is reported to
 * the listener as an absolute timestamp, or as -1 when back at live.
 */
package com.zalsatia.media.player.controller.component.bv.normal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalsatia.media.player.R
import com.zalsatia.media.player.utils.OnLookBackTimeStampChangedListener
import xyz.doikki.videoplayer.util.PlayerUtils
import xyz.doikki.videoplayer.player.VideoView

/**
 * 直播控制器
 */
class MicLiveControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : BaseControlView(context,
    attrs,
    defStyleAttr), SeekBar.OnSeekBarChangeListener {
    var mCurrTime: TextView? = null
    var mBottomContainer: ViewGroup? = null
    var seekBar: SeekBar? = null
    lateinit var liveBackToLive: TextView

    //回看时间戳监听
    var listener: OnLookBackTimeStampChangedListener? = null

    //本地时间
    var startTime: Long = 0

    //偏移时长
    var lookBackOffsetDuration: Int = 0

    //直播时间24小时
    var limitHour: Int = 24
    /**
     * Window length in milliseconds; the default of 24 hours gives 86,400,000. It is recomputed
     * only in setMircoPlayerTime, so assigning limitHour by itself leaves it unchanged.
     */
    var seekbarMax: Int = limitHour * 60 * 60 * 1000

    //是否启用直播回看，默认启用
    var enableLookBack: Boolean = true

    override val layoutId get() = R.layout.x_player_layout_mic_live_control_view

    init {
        // Starts hidden; the error, idle, completed and abort play states hide it again.
        visibility = View.GONE
        mCurrTime = findViewById(R.id.curr_time)
        mBottomContainer = findViewById(R.id.bottom_container)
        seekBar = findViewById(R.id.seekBar)

        // Clicks on this button are handled by the tv_backtolive branch of onViewClick.
        liveBackToLive = findViewById<View>(R.id.tv_backtolive) as TextView
        liveBackToLive!!.setOnClickListener(this)

        seekBar?.setOnSeekBarChangeListener(this)

        //设置最大的时间，使播放时间显示不会跳动
        val paint: TextPaint? = mCurrTime?.getPaint()
        if (paint != null) {
            val textWidth: Float = paint.measureText("44:44:44")
            mCurrTime?.setMinWidth(textWidth.toInt())
        }
    }

    /**
     * Message 0 is a one-second tick that reschedules itself. Every caller removes pending 0
     * messages before sending a new one, so only one chain runs; a second chain would tick twice
     * per second.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg : Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                // Elapsed ms since startTime. For example, a start one hour ago gives 3,600,000;
                // with a 600,000 offset the thumb sits at 3,000,000, and the text shows that
                // position.
                val curTime = System.currentTimeMillis() - startTime
                if (curTime < seekbarMax) {
                    seekBar?.max = curTime.toInt()
                    seekBar?.progress =
                        curTime.toInt() - lookBackOffsetDuration
                    mCurrTime?.setText(
                        PlayerUtils.stringForTime(
                            (curTime - lookBackOffsetDuration).toInt()
                        )
                    )
                } else {
                    // Once past the window, the maximum stays at seekbarMax and the text shows
                    // seekbarMax minus the offset; progress is not updated in this branch.
                    seekBar?.max = seekbarMax
                    mCurrTime?.setText(
                        PlayerUtils.stringForTime(
                            (seekbarMax - lookBackOffsetDuration)
                        )
                    )
                }
                sendEmptyMessageDelayed(0 , 1000)
            }
        }
    }

    /**
     * Puts the thumb at the live edge: max and progress both equal the elapsed time, clamped to
     * seekbarMax. Callers zero the offset first so the next tick agrees with it.
     */
    private fun resetBar() {
        val curTime = System.currentTimeMillis() - startTime
        if (curTime < seekbarMax) {
            seekBar?.max = curTime.toInt()
            seekBar?.progress = curTime.toInt()
        } else {
            seekBar?.max = seekbarMax
            seekBar?.progress = seekbarMax
        }
    }

    /**
     * Always reports live, whatever the look-back state.
     */
    override val isLive: Boolean
        get() = true

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Stops the tick so it cannot move the thumb while the choice is applied. Only the live
        // branch restarts it; otherwise onLookBackResult or a play-state change does.
        handler.removeMessages(0)
        // Distance from the bar end is the number of ms behind live. For example, max 3,600,000
        // released at 3,000,000 gives 600,000, so timeStamp lies ten minutes before now.
        val progress = seekBar.max - seekBar.progress
        val timeStamp = System.currentTimeMillis() - progress
        // Less than one second behind counts as live, so a release near the end snaps back instead
        // of seeking a few hundred ms.
        if (progress < 1000) {
            lookBackOffsetDuration = 0
            resetBar()
            //重置时间戳
            listener?.onLookBackTimeStampChanged(-1)
            liveBackToLive!!.setVisibility(View.GONE)
            handler.sendEmptyMessage(0)
        } else {
            // The offset is kept so later ticks hold the thumb and text the same distance behind
            // the growing live edge.
            lookBackOffsetDuration = progress
            mCurrTime?.setText(
                PlayerUtils.stringForTime(
                    (seekBar.max - lookBackOffsetDuration)
                )
            )
            liveBackToLive!!.setVisibility(View.VISIBLE)
            //设置时间戳
            listener?.onLookBackTimeStampChanged(timeStamp)
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        when (playState) {
            // These states hide the controller and stop the tick.
            VideoView.STATE_ERROR, VideoView.STATE_IDLE, VideoView.STATE_PLAYBACK_COMPLETED, VideoView.STATE_START_ABORT -> {
                setVisibility(View.GONE)
                handler!!.removeMessages(0)
            }
            // Both playing and paused restart the tick, so the bar keeps following wall-clock time
            // while paused.
            VideoView.STATE_PLAYING -> {
                mPlayButton.setSelected(true)
                handler!!.removeMessages(0)
                handler!!.sendEmptyMessage(0)
            }
            VideoView.STATE_PAUSED -> {
                handler!!.removeMessages(0)
                handler!!.sendEmptyMessage(0)
                mPlayButton.setSelected(false)
            }
            // The button reflects whether playback is actually running, and is false when there is
            // no wrapper.
            VideoView.STATE_BUFFERING, VideoView.STATE_BUFFERED -> mPlayButton.setSelected(
                mControlWrapper?.isPlaying ?: false
            )
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        val params: ConstraintLayout.LayoutParams = mPlayButton.layoutParams as ConstraintLayout.LayoutParams
        val params1: ConstraintLayout.LayoutParams = mFullScreen.layoutParams as ConstraintLayout.LayoutParams
        val params4: ConstraintLayout.LayoutParams =
            mCurrTime?.layoutParams as ConstraintLayout.LayoutParams
        val seekBarParams: ConstraintLayout.LayoutParams =
            seekBar?.layoutParams as ConstraintLayout.LayoutParams
        val isFull = playerState == VideoView.PLAYER_FULL_SCREEN
        mFullScreen.setSelected(isFull)
        // Constraints change only when look-back is enabled; setCutout runs either way.
        if (enableLookBack) {
            if (!isFull) {
                params.setMarginStart(getDimensionPixelSize(R.dimen.normal_screen_lf_space))
                params.bottomMargin = getDimensionPixelSize(R.dimen.normal_screen_bottom_space)
                params1.setMarginEnd(getDimensionPixelSize(R.dimen.normal_screen_lf_space))
                // Windowed layout puts the time text to the right of the play button, vertically
                // centred on it. The full-screen constraints are cleared so they do not conflict.
                params4.topToTop = R.id.iv_play
                params4.bottomToBottom = R.id.iv_play
                params4.startToEnd = R.id.iv_play
                params4.bottomToTop = ConstraintLayout.LayoutParams.UNSET
                params4.startToStart = ConstraintLayout.LayoutParams.UNSET
                params4.setMarginStart(getDimensionPixelSize(R.dimen.dimen18))
                params4.bottomMargin = 0
                // In windowed mode the seek bar stops before the danmu button.
                seekBarParams.endToStart =
                    R.id.iv_danmu
                seekBarParams.setMarginEnd(getDimensionPixelSize(R.dimen.dimen14))
                mCurrTime?.requestLayout()
            } else {
                // Vertical full screen keeps the windowed side spacing but uses its own bottom
                // space.
                val isVerticalScreen: Boolean = isVerticalScreen()
                val dimensionPixelSize = if (isVerticalScreen) {
                    getDimensionPixelSize(R.dimen.normal_screen_lf_space)
                } else {
                    getDimensionPixelSize(R.dimen.full_screen_lf_space)
                }
                params.setMarginStart(dimensionPixelSize)
                params.bottomMargin = if (isVerticalScreen)
                    getDimensionPixelSize(R.dimen.full_screen_bottom_space_v) else getDimensionPixelSize(
                    R.dimen.full_screen_bottom_space)
                params1.setMarginEnd(dimensionPixelSize)
                // Full screen: the time moves above the play button, aligned to the parent start.
                params4.topToTop = ConstraintLayout.LayoutParams.UNSET
                params4.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                params4.startToEnd = ConstraintLayout.LayoutParams.UNSET
                params4.bottomToTop = R.id.iv_play
                params4.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                params4.setMarginStart(dimensionPixelSize)
                params4.bottomMargin = getDimensionPixelSize(R.dimen.dimen16)
                // In full screen the seek bar stretches to the parent end instead of stopping at
                // the danmu button.
                seekBarParams.endToStart =
                    ConstraintLayout.LayoutParams.UNSET
                seekBarParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                seekBarParams.setMarginEnd(dimensionPixelSize)
                mCurrTime?.requestLayout()
            }
        }
        setCutout(mBottomContainer)
    }

    override fun onViewClick(v: View?) {
        val id = v?.id
        if (id != null) {
            // Returns to live using the same steps as the live branch of onStopTrackingTouch.
            if (id == R.id.tv_backtolive) {
                handler.removeMessages(0)
                lookBackOffsetDuration = 0
                resetBar()
                //重置时间戳
                listener?.onLookBackTimeStampChanged(-1)
                liveBackToLive!!.setVisibility(View.GONE)
                handler.sendEmptyMessage(0)
            }
        }
    }

    /**
     * Restarts the tick after a look-back was applied. The offset is kept, so ticks continue from
     * the chosen point.
     */
    override fun onLookBackResult() {
        handler.removeMessages(0)
        handler.sendEmptyMessage(0)
    }

    /**
     * limit is in hours. seekbarMax is recomputed before resetBar because resetBar clamps against
     * it, and the thumb then starts at the live edge.
     */
    override fun setMircoPlayerTime(timeStamp: Long, limit: Int) {
        this.limitHour = limit
        handler!!.removeMessages(0)
        startTime = timeStamp
        seekbarMax = limitHour * 60 * 60 * 1000
        resetBar()
        handler!!.sendEmptyMessage(0)
    }

    /**
     * The stored listener receives look-back timestamps, or -1 on returning to live.
     */
    override fun setOnLookBackTimeStampChangedListener(listener: OnLookBackTimeStampChangedListener?) {
        this.listener = listener
    }
}
