/*
 * A base view for player control components that multi-screen mode can silence. Turning multiMode
 * on hides the view. After that, both setVisibility calls and the controller's visibility
 * callbacks are ignored. Subclasses implement onVisibilityChangedX, which runs only outside multi
 * mode.
 */
package com.zalsatia.media.player.controller.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout

import com.zalsatia.media.player.utils.interfaces.IMultiInterface

import xyz.doikki.videoplayer.controller.ControlWrapper
import xyz.doikki.videoplayer.controller.IControlComponent

abstract class AbsComponentView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr), IControlComponent, IMultiInterface,
    View.OnClickListener {

    /**
     * Declared lateinit, so reading it before attach throws UninitializedPropertyAccessException.
     */
    lateinit var mControlWrapper: ControlWrapper

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    override var multiMode = false
        set(value) {
            // 进入多画面模式时先隐藏，之后不再响应可见性变化
            if (value) {
                // Runs before the field is set, because setVisibility refuses every change once
                // multiMode is true.
                visibility = View.GONE
            }
            field = value
        }

    override fun attach(controlWrapper: ControlWrapper) {
        mControlWrapper = controlWrapper
    }

    override fun setVisibility(visibility: Int) {
        // Turning multiMode back off does not bring the view back; it keeps its current visibility
        // until the next call.
        if (!multiMode) {
            super.setVisibility(visibility)
        }
    }

    /**
     * Declared final so subclasses cannot skip the multiMode check.
     */
    final override fun onVisibilityChanged(isVisible: Boolean, anim: Animation?) {
        if(multiMode) return
        onVisibilityChangedX(isVisible, anim)
    }

    abstract fun onVisibilityChangedX(isVisible: Boolean, anim: Animation?)

    override fun getView(): AbsComponentView {
        return this
    }
}
