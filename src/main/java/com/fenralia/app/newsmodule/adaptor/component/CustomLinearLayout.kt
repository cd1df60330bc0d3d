/*
 * Exposes LinearLayout's protected addViewInLayout to outside callers, so children can be added
 * during a layout pass.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

//如果需要调用 LinearLayout 的保护方法
class CustomLinearLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Passes false for preventRequestLayout and returns ViewGroup's result, which is true when the
     * child was added.
     */
    fun addViewInLayoutX(
        child: View?,
        index: Int,
        params: ViewGroup.LayoutParams?
    ): Boolean {
        return super.addViewInLayout(child, index, params)
    }

    /**
     * With preventRequestLayout true, adding the child does not trigger a layout request on it.
     */
    fun addViewInLayoutX(
        child: View?,
        index: Int,
        params: ViewGroup.LayoutParams?,
        preventRequestLayout: Boolean
    ): Boolean {
        return super.addViewInLayout(child, index, params, preventRequestLayout)
    }
}
