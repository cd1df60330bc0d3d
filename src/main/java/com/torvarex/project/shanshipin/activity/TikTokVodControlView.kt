package com.torvarex.project.shanshipin.activity

import android.content.Context
import android.view.View
import android.view.animation.Animation
import com.zalsatia.media.player.controller.component.bv.normal.VodControlView
import xyz.doikki.videoplayer.player.VideoView

/**
 * The short-video player's bottom bar (play, time, progress, full screen), used only in full screen,
 * like [TikTokTitleView]: in the normal view the page shows its own seek bar and buttons.
 */
class TikTokVodControlView(context: Context) : VodControlView(context) {
    private var fullScreen = false

    init {
        visibility = View.GONE
    }

    override fun onPlayerStateChanged(playerState: Int) {
        super.onPlayerStateChanged(playerState)
        fullScreen = playerState == VideoView.PLAYER_FULL_SCREEN
        visibility = if (fullScreen) View.VISIBLE else View.GONE
    }

    override fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?) {
        if (fullScreen) super.onVisibilityChangedX(isVisible, anim)
    }
}
