/*
 * Extends the library's video controller in two ways: rotation drives full screen only while a
 * video plays, and its own OrientationHelperX replaces the default orientation listener. Landscape
 * callbacks either start full screen or, if it is already on, send PLAYER_FULL_SCREEN again to
 * every registered component and then to the controller itself. When playback returns to idle
 * during full screen, the orientation listener is enabled again. controlComponents and
 * getOrientationHelper give outside code access to the base class's protected state.
 */
package com.zalsatia.media.player.controller

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet

import xyz.doikki.videoplayer.controller.BaseVideoController
import xyz.doikki.videoplayer.controller.IControlComponent
import xyz.doikki.videoplayer.controller.OrientationHelper
import xyz.doikki.videoplayer.player.VideoView

abstract class BaseVideoControllerExt(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseVideoController(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    /**
     * Returns the base class's own map rather than a copy, so changing it changes which components
     * get notified.
     */
    val controlComponents: LinkedHashMap<IControlComponent, Boolean>
        get() = mControlComponents


    /**
     * 使用自定义的方向监听
     */
    override fun initView() {
        super.initView()
        // Assigned after super.initView, so any helper the base sets up there is overwritten; it
        // is built from the application context rather than the view's context.
        mOrientationHelper = OrientationHelperX(context.applicationContext)
    }

    /**
     * 横屏
     */
    override fun onOrientationLandscape(activity: Activity?) {
        // Rotating while paused or stopped does nothing: there is no orientation request and no
        // full-screen change.
        if (mControlWrapper.isPlaying) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            if (mControlWrapper.isFullScreen) {
                // If full screen is already on, startFullScreen is skipped and components are only
                // told again, for example after flipping from one landscape direction to the
                // other.
                handlePlayerStateChanged2(VideoView.PLAYER_FULL_SCREEN)
            } else {
                mControlWrapper.startFullScreen()
            }
        }
    }

    /**
     * 反向横屏
     */
    override fun onOrientationReverseLandscape(activity: Activity?) {
        // Works the same as the landscape case but asks for the reversed orientation.
        if (mControlWrapper.isPlaying) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
            if (mControlWrapper.isFullScreen) {
                handlePlayerStateChanged2(VideoView.PLAYER_FULL_SCREEN)
            } else {
                mControlWrapper.startFullScreen()
            }
        }
    }

    /**
     * 播放器状态变化，通知所有控制组件
     *
     * @param playerState [VideoView.PLAYER_NORMAL]: 普通
     * [VideoView.PLAYER_FULL_SCREEN]: 全屏
     */
    private fun handlePlayerStateChanged2(playerState: Int) {
        // Components are notified in the map's insertion order, and the controller's own
        // onPlayerStateChanged runs after all of them.
        for (entry in mControlComponents) {
            val component = entry.key
            component.onPlayerStateChanged(playerState)
        }
        onPlayerStateChanged(playerState)
    }


    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        when (playState) {
            // Every other play state gets only the base class handling.
            VideoView.STATE_IDLE -> { //闲置状态，全屏时重新启用方向监听
                if (mControlWrapper.isFullScreen) {
                    mOrientationHelper.enable()
                }
            }
        }
    }

    fun getOrientationHelper():OrientationHelper{
        return mOrientationHelper
    }
}
