/*
 * A player control component built in code: a cropped poster, a title at the top and a centred
 * start text, all driven by onPlayStateChanged once attach has given the control wrapper. Idle
 * shows everything, preparing keeps the poster but drops the start text, and any other state hides
 * the whole view. setPoster and setTitle fill it, and the remaining control callbacks do nothing.
 */
package com.torvarex.moudle_live.view.player

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.torvarex.moudle_live.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * Before the live plays: its poster, its title and a start button (tap: start). It hides once the
 * player prepares; hideStartPlay leaves only the poster (a live not started yet or already over).
 */
class PrepareView(context: Context) : FrameLayout(context), IControlComponent {

    private var controlWrapper: ControlWrapper? = null
    private val thumb = ImageView(context)
    private val title = TextView(context)
    private val startPlay = TextView(context)

    init {
        thumb.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(thumb, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        title.setTextColor(Color.WHITE)
        title.setPadding(24, 24, 24, 24)
        addView(title, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        startPlay.setText(R.string.live_start_play)
        startPlay.setTextColor(Color.WHITE)
        startPlay.setBackgroundResource(R.drawable.live_4d000000_shape)
        startPlay.setPadding(32, 16, 32, 16)
        // Before attach the wrapper is null and the tap does nothing.
        startPlay.setOnClickListener { controlWrapper?.start() }
        addView(startPlay, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Clickable so taps on the poster are not passed to the video view beneath.
        isClickable = true
    }

    fun setPoster(url: String?) {
        Glide.with(this).load(url).into(thumb)
    }

    fun setTitle(text: String?) {
        title.text = text
    }

    /**
     * Also shows the view itself, so the poster appears even if a state change had hidden it; a
     * later idle state brings the start text back.
     */
    fun hideStartPlay() {
        startPlay.visibility = View.GONE
        visibility = View.VISIBLE
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    /**
     * Preparing hides only the start text, so the poster covers the screen until playback begins.
     */
    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            BaseVideoView.STATE_IDLE -> {
                visibility = View.VISIBLE
                startPlay.visibility = View.VISIBLE
            }
            BaseVideoView.STATE_PREPARING -> startPlay.visibility = View.GONE
            else -> visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
