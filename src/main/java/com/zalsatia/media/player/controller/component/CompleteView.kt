/*
 * Completion screen that becomes visible only on STATE_PLAYBACK_COMPLETED and hides on every other
 * play state. Its replay button restarts playback through the control wrapper. Its stop_fullscreen
 * button leaves full screen and is visible only in that mode. The button's visibility is set both
 * when playback completes and on each player-state change, so it follows a mode switch made while
 * the screen is up.
 */
package com.zalsatia.media.player.controller.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import com.zalsatia.media.player.R
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * 播放完成界面：重新播放；全屏时可返回。
 */
class CompleteView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsComponentView(context, attrs, defStyleAttr) {

    private val thumb: ImageView
    private val stopFullscreen: ImageView

    init {
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.x_player_layout_complete_view, this, true)
        thumb = findViewById(R.id.thumb)
        stopFullscreen = findViewById(R.id.stop_fullscreen)
        findViewById<View>(R.id.iv_replay).setOnClickListener(this)
        stopFullscreen.setOnClickListener(this)
        // The empty listener consumes taps on the overlay, so they do not fall through to the
        // player underneath.
        setOnClickListener { }
    }

    /**
     * Touches only the thumbnail view; the layer's own visibility is still driven by play state.
     */
    fun setVisibleThumb(visible: Boolean) {
        thumb.visibility = if (visible) VISIBLE else GONE
    }

    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_PLAYBACK_COMPLETED) {
            bringToFront()
            visibility = VISIBLE
            // Read from the wrapper's current mode at completion time rather than from the last
            // player-state callback.
            stopFullscreen.visibility = if (mControlWrapper.isFullScreen) VISIBLE else GONE
        } else {
            visibility = GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        // Every player state other than PLAYER_FULL_SCREEN hides the button.
        stopFullscreen.visibility = if (playerState == VideoView.PLAYER_FULL_SCREEN) VISIBLE else GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_replay -> mControlWrapper.replay(true)
            R.id.stop_fullscreen -> {
                val activity = PlayerUtils.scanForActivity(context)
                // Needs an Activity found through the view's context. If none is found, or the
                // player is no longer in full screen, the tap does nothing.
                if (activity != null && mControlWrapper.isFullScreen) mControlWrapper.toggleFullScreen(activity)
            }
        }
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
