/*
 * Blocks repeated taps by disabling a view for 500 ms, then re-enabling it from a callback posted
 * to that view. One variant spreads the same lock to a view's ancestors and its direct children.
 */
package com.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.AdapterView

import kotlin.jvm.JvmStatic

object ClickUtils {
    /**
     * 设置控件延迟可点击
     */
    @JvmStatic
    fun delayClickable(view: View?) {
        view ?: return
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, 500)
    }

    /**
     * 设置AdapterView延迟可点击
     */
    @JvmStatic
    fun delayClickable(parent: AdapterView<*>?) {
        parent ?: return
        parent.isEnabled = false
        parent.postDelayed({ parent.isEnabled = true }, 500)
    }

    /**
     * Ancestors are disabled only when an activity is given. The climb stops below that activity's
     * decor view, or at the first parent that is not a View. Children are covered only one level
     * deep, not their descendants.
     */
    @JvmStatic
    fun delayClickableAndChildAndParent(view: View?, activity: Activity?) {
        delayClickable(view)

        var viewParent: ViewParent? = view?.parent
        activity?.run {
            while (viewParent is View && viewParent != activity.window.decorView) {
                viewParent as View
                delayClickable(viewParent as View)
                viewParent = viewParent?.parent
            }
        }

        if (view is ViewGroup) {
            val viewGroup: ViewGroup = view
            if (viewGroup.childCount > 0) {
                for (i in 0 until viewGroup.childCount) {
                    viewGroup.getChildAt(i)?.run {
                        delayClickable(this)
                    }
                }
            }
        }
    }
}
