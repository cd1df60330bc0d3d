/*
 * Overlay for video ads. It becomes visible and starts the wrapper's progress updates when the ad
 * plays, and stops those updates on completion or idle. Each progress tick becomes a rounded-up
 * countdown in seconds. Taps on the skip button go to the listener's onSkipAd, and taps on the
 * detail button or anywhere else on the layer go to onAdClick.
 */
package com.zalsatia.media.player.controller.component.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import com.zalsatia.media.player.R
import com.zalsatia.media.player.controller.component.AbsComponentView
import xyz.doikki.videoplayer.player.VideoView

/**
 * 视频广告控制层：剩余秒数、跳过（仅片头广告可跳过）、点击了解详情。
 */
class AdControlView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsComponentView(context, attrs, defStyleAttr) {

    interface AdControlListener {
        fun onAdClick()
        fun onSkipAd()
    }

    private val adTime: TextView
    private val adSkip: TextView
    /**
     * Optional; with no listener set, taps are ignored.
     */
    private var listener: AdControlListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.x_player_layout_ad_control_view, this, true)
        adTime = findViewById(R.id.ad_time)
        adSkip = findViewById(R.id.ad_skip)
        adSkip.setOnClickListener(this)
        findViewById<View>(R.id.ad_detail).setOnClickListener(this)
        setOnClickListener(this)
    }

    /**
     * The class never changes the skip button on its own, so the caller sets it for each ad.
     */
    fun setCanShip(canSkip: Boolean) {
        adSkip.visibility = if (canSkip) VISIBLE else GONE
    }

    fun setListener(listener: AdControlListener?) {
        this.listener = listener
    }

    /**
     * Only clears the countdown text; the next progress tick writes it again.
     */
    fun reset() {
        adTime.text = ""
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            VideoView.STATE_PLAYING -> {
                visibility = VISIBLE
                // Ticks reach setProgress only after startProgress, so the countdown stays
                // unchanged until playback starts.
                mControlWrapper.startProgress()
            }
            VideoView.STATE_PLAYBACK_COMPLETED, VideoView.STATE_IDLE -> mControlWrapper.stopProgress()
        }
    }

    /** 剩余时间向上取整，例如剩 4.2 秒显示 5 */
    override fun setProgress(duration: Int, position: Int) {
        // A zero or unknown duration leaves the text as it is.
        if (duration <= 0) return
        // Remaining time is clamped at 0 before rounding up. For example, duration 15000 and
        // position 14999 give (1 + 999) / 1000 = 1, while a position at or past 15000 gives 0.
        val left = ((duration - position).coerceAtLeast(0) + 999) / 1000
        adTime.text = "${context.getString(R.string.x_player_ad)} $left"
    }

    override fun onClick(v: View?) {
        // Anything other than the skip button, including the whole-layer click, counts as an ad
        // click.
        if (v?.id == R.id.ad_skip) listener?.onSkipAd() else listener?.onAdClick()
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
