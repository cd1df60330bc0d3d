/*
 * Provides a top bar with a back button that the player's controller shows only while in full
 * screen. attach stores the control wrapper, and the back button later asks it whether the player
 * is full screen. If it is, the button leaves full screen; otherwise it finishes the hosting
 * activity. Play-state, progress, lock and visibility callbacks are ignored.
 */
package com.torvarex.project.shanshipin.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import com.fenralia.app.newsmodule.R

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.player.VideoView
import xyz.doikki.videoplayer.util.PlayerUtils

class TikTokTitleView(context: Context) : FrameLayout(context), IControlComponent {
    //自己封装的控制器
    var mControlWrapper: ControlWrapper? = null
    /**
     * This must run before the back button is tapped, because the click handler dereferences the
     * wrapper with !! whenever an activity is found.
     */
    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun getView(): View {
        return this
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation) {}
    override fun onPlayStateChanged(playState: Int) {}

    override fun onPlayerStateChanged(playerState: Int) {
        // 只在全屏时显示
        when (playerState) {
            VideoView.PLAYER_FULL_SCREEN -> visibility = View.VISIBLE
            else -> visibility = View.GONE
        }
    }

    override fun setProgress(duration: Int, position: Int) {}
    override fun onLockStateChanged(isLocked: Boolean) {}

    /**
     * The bar stays hidden until the player reports full screen, so it never appears in the normal,
     * non-full-screen view.
     */
    init {
        //默认隐藏
        visibility = View.GONE
        // Inflating with attachToRoot true makes the layout's views children of this frame, so the
        // back button can be found on the next line.
        LayoutInflater.from(context).inflate(R.layout.tiktok_title_layout, this, true)
        findViewById<View>(R.id.back).setOnClickListener( {
            //全屏时退出全屏，否则关闭页面
            val activity = PlayerUtils.scanForActivity(context)
            if (activity!=null&&mControlWrapper!!.isFullScreen) {
                mControlWrapper?.toggleFullScreen(activity)
                return@setOnClickListener
            }
            activity!!.finish()
        })
    }
}
