/*
 * Abstract base for popups that inflate their own layout during construction and can dim the host
 * activity while shown. Construction runs init(), which inflates the subclass layout, applies
 * size, background and focus, then calls setView() for subclass wiring. Both show methods first
 * apply shadowAlpha(). If that value is below 1, they lower the activity window alpha and set
 * isShadow, so dismiss() knows to restore it to 1.
 */
package com.utils

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

abstract class QuickPopWindow(val context: Context) :
    PopupWindow(context) {
    var isShadow = false
    /**
     * Set once in init() during construction; findViewById reads from it, so subclasses can use it
     * from setView() onward.
     */
    lateinit var mRootView: View

    private fun init() {
        mRootView = LayoutInflater.from(context).inflate(onResLayout(), null)
        contentView = mRootView
        setLayoutParams()

        // 设置弹窗的背景
        setBackgroundDrawable(ColorDrawable())
        isFocusable = true
        isTouchable = true
        // Runs last, so subclasses see contentView, size and focus already set.
        setView()
    }

    abstract fun onResLayout(): Int
    abstract fun setView()
    open fun setLayoutParams() {
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int, gravity: Int) {
        setShadowAlpha()
        super.showAsDropDown(anchor, xoff, yoff, gravity)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        setShadowAlpha()
        super.showAtLocation(parent, gravity, x, y)
    }

    override fun dismiss() {
        super.dismiss()
        if (isShadow) {
            // Restores full opacity only if a show call dimmed the window. isShadow is not reset
            // here, so every later dismissal restores again.
            if (context is Activity) setWindowAlpha(context, 1f)
        }
    }

    /**
     * The default of 1 means no dimming; a subclass returning 0.8 dims the activity window to 80%
     * while shown.
     */
    open fun shadowAlpha(): Float {
        return 1f
    }

    protected fun <T : View> findViewById(id: Int): T {
        return mRootView.findViewById<View>(id) as T
    }

    private fun setShadowAlpha() {
        if (shadowAlpha() < 1) {
            isShadow = true
            if (context is Activity) setWindowAlpha(context, shadowAlpha())
        }
    }

    fun setWindowAlpha(activity: Context, alpha: Float) {
        if (activity is Activity) {
            val lp = activity.window.attributes
            lp.alpha = alpha
            // The dim flag is only added, for values below 1; this method does not remove it.
            if (alpha < 1.0f) {
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            }
            activity.window.attributes = lp
        }
    }

    /**
     * Runs inside the base constructor, so subclass overrides of onResLayout, setLayoutParams and
     * setView execute before subclass property initializers.
     */
    init {
        init()
    }
}
