/*
 * Error overlay that appears when the play state becomes STATE_ERROR and hides again at
 * STATE_IDLE; other states leave it as it is. The externalCall flag is read at the moment the
 * error state arrives and picks both the message and whether the retry button shows. Retry hides
 * the overlay and asks the control wrapper to replay. Back leaves full screen or finishes the
 * activity, and the more icon forwards to a listener supplied by the caller.
 */
package com.zalsatia.media.player.controller.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import com.zalsatia.media.player.R
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

/**
 * 播放出错界面。播放器内部出错时可点击重试；外部调用（[externalCall]，如鉴权失败、节目下线）只显示提示。
 */
class ErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AbsComponentView(context, attrs, defStyleAttr) {

    /**
     * Must be set before the error state is reported; changing it while the overlay shows does not
     * update the message until the next STATE_ERROR.
     */
    var externalCall = false

    private val backIv: ImageView
    private val moreIv: ImageView
    private val message: TextView
    private val retry: TextView
    /**
     * Optional; while it is null, taps on the more icon do nothing.
     */
    private var onMoreClickListener: OnClickListener? = null

    init {
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.x_player_layout_error_view, this, true)
        backIv = findViewById(R.id.back)
        moreIv = findViewById(R.id.ivMore)
        message = findViewById(R.id.message)
        retry = findViewById(R.id.status_btn)
        backIv.setOnClickListener(this)
        moreIv.setOnClickListener(this)
        retry.setOnClickListener(this)
        // 出错时盖住下面的播放器，点击不穿透
        setOnClickListener { }
    }

    override fun onPlayStateChanged(playState: Int) {
        if (playState == VideoView.STATE_ERROR) {
            bringToFront()
            visibility = VISIBLE
            message.setText(if (externalCall) R.string.x_player_error_external else R.string.x_player_error_retry)
            retry.visibility = if (externalCall) GONE else VISIBLE
        } else if (playState == VideoView.STATE_IDLE) {
            visibility = GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.status_btn -> {
                // Hidden directly, because this view otherwise hides itself only on STATE_IDLE.
                visibility = GONE
                mControlWrapper.replay(false)
            }
            R.id.back -> {
                // Without an Activity in the context chain, the back tap is ignored. In full
                // screen it only exits full screen; otherwise the whole activity closes.
                val activity = PlayerUtils.scanForActivity(context) ?: return
                if (mControlWrapper.isFullScreen) mControlWrapper.toggleFullScreen(activity) else activity.finish()
            }
            R.id.ivMore -> onMoreClickListener?.onClick(v)
        }
    }

    /**
     * Nothing in this class shows the icon again, so the change lasts for this instance.
     */
    fun hideTitleMoreView() {
        moreIv.visibility = GONE
    }

    /**
     * Like the more icon, the back icon is never shown again by this class once hidden.
     */
    fun hideBackView() {
        backIv.visibility = GONE
    }

    fun setOnMoreClickListener(listener: OnClickListener?) {
        onMoreClickListener = listener
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {}

    override fun onPlayerStateChanged(playerState: Int) {}

    override fun setProgress(duration: Int, position: Int) {}

    override fun onLockStateChanged(isLocked: Boolean) {}
}
