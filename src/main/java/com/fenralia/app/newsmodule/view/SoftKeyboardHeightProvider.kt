/*
 * Reports soft keyboard height changes for an activity by showing an invisible popup in
 * adjust-resize mode and watching its layout. The popup has zero width and full height. When the
 * keyboard opens, the popup's visible frame shrinks. The lowest bottom edge seen so far stands for
 * the keyboard being closed, and the gap between it and the current bottom goes to the listener.
 * The popup appears only after init() is called, because it is shown from a post on the activity's
 * decor view.
 */
package com.fenralia.app.newsmodule.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.PopupWindow

class SoftKeyboardHeightProvider(context: Activity) : PopupWindow(context), ViewTreeObserver.OnGlobalLayoutListener {
    var mActivity: Activity? = null
    var rootView: View? = null
    var listener: KeyboardListener? = null
    var lastKeyboardHeight = -1
    var heightMax = 0
    var isFirstLayout = true

    init {
        mActivity = context
        rootView = View(context)
        contentView = rootView
        rootView?.viewTreeObserver?.addOnGlobalLayoutListener(this)
        this.width = 0
        this.height = WindowManager.LayoutParams.MATCH_PARENT
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
    }

    @SuppressLint("WrongConstant")
    fun init() {
        if (!isShowing) {
            mActivity?.window?.decorView?.let { holderView ->
                holderView.post { this.showAtLocation(holderView, Gravity.NO_GRAVITY, 0, 0) }
            }
        }
    }

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView?.getWindowVisibleDisplayFrame(rect)
        if (rect.bottom > heightMax) {
            heightMax = rect.bottom
        }
        // Example: if the largest bottom seen is 2000 and the current bottom is 1200, the height
        // is 800. When the keyboard closes, the bottom returns to 2000 and 0 is reported.
        val keyboardHeight = heightMax - rect.bottom

        // The first layout only records the starting height. A height equal to the last one is not
        // reported again.
        if (listener != null && keyboardHeight != lastKeyboardHeight && !isFirstLayout) {
            listener?.onHeightChanged(keyboardHeight)
        }
        lastKeyboardHeight = keyboardHeight
        isFirstLayout = false
    }

    interface KeyboardListener {
        fun onHeightChanged(heigt: Int)
    }

}
