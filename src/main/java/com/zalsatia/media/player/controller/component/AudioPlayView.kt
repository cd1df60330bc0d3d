/*
 * Cover layer for audio-only playback. It starts hidden; show() raises it above its sibling views
 * and makes it visible. The switch_video button, or the player returning to STATE_IDLE, hides it
 * again, and it ignores every other controller callback.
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

/**
 * 音频播放视图：盖住画面只显示封面（声音照常播放），“切换视频”回到画面。播放器释放后自动收起。
 */
class AudioPlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsComponentView(context, attrs, defStyleAttr) {

    /**
     * The cover ImageView from the inflated layout, exposed to Java as a plain field without a
     * getter.
     */
    @JvmField
    val img_logo: ImageView

    init {
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.x_player_layout_audio_play_view, this, true)
        img_logo = findViewById(R.id.img_logo)
        findViewById<View>(R.id.switch_video).setOnClickListener(this)
        // The empty listener makes the layer consume taps, so they do not reach the player views
        // beneath it while it is shown.
        setOnClickListener { }
    }

    fun show() {
        // bringToFront runs before showing, so the layer draws above views that were added to the
        // parent after it.
        bringToFront()
        visibility = VISIBLE
    }

    fun hide() {
        visibility = GONE
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.switch_video) hide()
    }

    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_IDLE) hide()
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
