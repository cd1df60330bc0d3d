/*
 * Video controller for VR playback that adds no touch handling of its own. It only shows the
 * loading spinner while preparing or buffering and passes visibility changes to an optional
 * listener. Back leaves fullscreen first. The gesture switches from the interface are stored and
 * readable, but no gesture here uses them.
 */
package com.zalsatia.media.player.controller

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.widget.ProgressBar
import com.zalsatia.media.player.R
import com.zalsatia.media.player.utils.interfaces.OnVisibilityChangedListener
import xyz.doikki.videoplayer.player.VideoView

/**
 * VR 视频控制器：不拦截触摸（拖动视角交给 VR 渲染视图，单击显隐由播放器容器的手势处理），只管加载圈。
 * 进度/亮度/音量手势在 VR 下不存在，相应开关只记录下来。
 */
class VRStandardVideoController @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseVideoControllerExt(context, attrs, defStyleAttr), IXPlayerController {

    private val loading: ProgressBar = findViewById(R.id.controller_loading)
    private var onVisibilityChangedListener: OnVisibilityChangedListener? = null
    /**
     * These start false and change only through the interface setters below.
     */
    var gestureEnabled = false
        private set
    var canChangePosition = false
        private set
    var enableInNormal = false
        private set

    override fun getLayoutId(): Int = R.layout.x_player_layout_standard_controller

    override fun onPlayStateChanged(playState: Int) {
        super.onPlayStateChanged(playState)
        // The spinner is visible only while preparing or buffering and is hidden in every other
        // state.
        loading.visibility = if (playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING) VISIBLE else GONE
    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        super.onVisibilityChanged(isVisible, anim)
        // The listener, if set, hears each change after the base controller has handled it.
        onVisibilityChangedListener?.onVisibilityChanged(isVisible)
    }

    /**
     * Back leaves fullscreen first; otherwise it goes to the base controller.
     */
    override fun onBackPressed(): Boolean =
        if (mControlWrapper.isFullScreen) stopFullScreen() else super.onBackPressed()

    override fun setGestureEnabled(gestureEnabled: Boolean) {
        this.gestureEnabled = gestureEnabled
    }

    override fun setCanChangePosition(canChangePosition: Boolean) {
        this.canChangePosition = canChangePosition
    }

    override fun setEnableInNormal(enableInNormal: Boolean) {
        this.enableInNormal = enableInNormal
    }

    override fun setOnVisibilityChangedListener(listener: OnVisibilityChangedListener) {
        onVisibilityChangedListener = listener
    }

    /**
     * The controller hands itself out as the base controller type.
     */
    override val controllerInstance: BaseVideoControllerExt
        get() = this

    override fun toggleShowState() {
        mControlWrapper.toggleShowState()
    }

    public override fun toggleFullScreen() {
        super.toggleFullScreen()
    }
}
