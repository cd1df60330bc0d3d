/*
 * A player control component built in code: a cropped poster filling the view with a retry text
 * centred over it, hidden until the player reports an error. attach supplies the wrapper that the
 * retry tap calls, and setBg loads the poster with Glide.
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

/** Shown when the stream fails: the live's poster behind a retry button (tap: play again). */
class ErrorView(context: Context) : FrameLayout(context), IControlComponent {

    private var controlWrapper: ControlWrapper? = null
    private val bg = ImageView(context)

    init {
        bg.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(bg, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val retry = TextView(context)
        retry.setText(R.string.live_play_retry)
        retry.setTextColor(Color.WHITE)
        retry.setBackgroundResource(R.drawable.live_4d000000_shape)
        retry.setPadding(32, 16, 32, 16)
        retry.setOnClickListener {
            visibility = View.GONE
            // The view hides itself before replaying so the poster does not stay over the video.
            // Until attach has given a wrapper, the tap only hides the view.
            controlWrapper?.replay(false)
        }
        addView(retry, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = View.GONE
        // Clickable so taps on the poster are consumed here and do not reach views underneath.
        isClickable = true
    }

    fun setBg(url: String?) {
        Glide.with(this).load(url).into(bg)
    }

    override fun attach(controlWrapper: ControlWrapper) {
        this.controlWrapper = controlWrapper
    }

    override fun getView(): View = this

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {}

    /**
     * Every other state hides the view, so leaving the error state clears it. bringToFront keeps
     * it above the other components while the error shows.
     */
    override fun onPlayStateChanged(playState: Int) {
        visibility = if (playState == BaseVideoView.STATE_ERROR) View.VISIBLE else View.GONE
        if (playState == BaseVideoView.STATE_ERROR) bringToFront()
    }

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
