/*
 * Adds a close icon, pinned to the trailing edge, as a control component of a video player
 * controller, and starts it hidden. Its visibility comes from three inputs: the show flag set by
 * the host, controller visibility callbacks saved in isHideClose, and player state callbacks that
 * set isFull. While show is false, every path hides the icon.
 */
package com.fenralia.app.newsmodule.fragment.imagetext

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import com.fenralia.app.newsmodule.R
import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView

class IWindCloseComponent(context: Context) : FrameLayout(context), IControlComponent {
    /**
     * Public so the host can attach click handling; this class sets no listener on it.
     */
    val closeIv: ImageView = ImageView(context)

    init {
        closeIv.setImageResource(R.drawable.player_win_close)
        // END pins the icon to the trailing edge.
        val lp = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.END
        addView(closeIv, lp)
        visibility = View.GONE
    }

    /**
     * True when the controller last reported itself visible; the show setter reads it.
     */
    var isHideClose = false
    /**
     * True from a switch to full screen until any other player state arrives; while set,
     * onVisibilityChanged leaves visibility alone.
     */
    var isFull = false

    override fun getView(): View {
        return this
    }

    override fun attach(controlWrapper: ControlWrapper) {
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        // Saved even when visibility is not changed now, so a later show = true can match the
        // controller.
        isHideClose = isVisible
        if (show && !isFull) {
            visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    override fun onPlayStateChanged(playState: Int) {
        when (playState) {
            // These play states hide the icon whatever show is; any other state shows it when show
            // is true, without checking isHideClose or isFull.
            VideoView.STATE_IDLE, VideoView.STATE_ERROR, VideoView.STATE_PLAYBACK_COMPLETED, VideoView.STATE_START_ABORT, VideoView.STATE_PREPARING -> visibility =
                View.GONE
            else -> if (show) {
                // Raises the icon above sibling views in the same parent so it is not covered.
                bringToFront()
                visibility = View.VISIBLE
            } else visibility = View.GONE
        }
    }

    override fun onPlayerStateChanged(playerState: Int) {
        when (playerState) {
            VideoView.PLAYER_FULL_SCREEN -> {
                visibility = View.GONE
                isFull = true
            }
            else -> {
                // Leaving full screen shows the icon at once if show is true, whatever the
                // controller's last visibility.
                isFull = false
                if (show) {
                    bringToFront()
                    visibility = View.VISIBLE
                } else visibility = View.GONE
            }
        }
    }

    /**
     * Host switch: setting true shows the icon only if isHideClose is true, e.g. after
     * onVisibilityChanged(true); setting false hides it at once.
     */
    var show = false
        set(value) {
            field = value
            if (value) {
                visibility = if (isHideClose) View.VISIBLE else View.GONE
                bringToFront()
            } else {
                visibility = View.GONE
            }
        }

    override fun setProgress(duration: Int, position: Int) {
    }

    override fun onLockStateChanged(isLocked: Boolean) {
    }
}
