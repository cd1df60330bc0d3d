/*
 * A ConstraintLayout that joins the player's control components only for placement. getView
 * returns the layout itself, and because attach stores nothing, the component holds no reference
 * it could use to query or drive playback.
 */
package com.zalsatia.media.player.utils.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation

import androidx.constraintlayout.widget.ConstraintLayout

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent

/**
 * 自定义View的包装，作为控制组件加入播放器，回调均为空实现。
 */
class CustomViewWrapper @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), IControlComponent {
    override fun getView(): View = this

    /**
     * controlWrapper is discarded, so this view cannot call back into the player.
     */
    override fun attach(controlWrapper: ControlWrapper) {

    }

    override fun onPlayStateChanged(playState: Int) {
    }

    override fun onPlayerStateChanged(playerState: Int) {

    }

    override fun setProgress(duration: Int, position: Int) {

    }

    override fun onLockStateChanged(isLocked: Boolean) {

    }

    override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {

    }
}
