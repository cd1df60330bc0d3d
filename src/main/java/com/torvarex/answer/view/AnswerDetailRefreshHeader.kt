/*
 * Pull-down header for a SmartRefreshLayout that mirrors the footer: it inflates its own layout
 * and changes only its message text as the refresh state moves. It slides with the content,
 * reports ROTATE_ANIM_DURATION as its finish time, ignores drag and animation callbacks, and turns
 * down horizontal drag.
 */
package com.torvarex.answer.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.torvarex.answer.ROTATE_ANIM_DURATION
import com.google.android.answer.R
import com.scwang.smartrefresh.layout.api.RefreshHeader
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class AnswerDetailRefreshHeader @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr), RefreshHeader {
    /**
     * This is assigned right after inflation and must match a view in the header layout, or
     * construction fails.
     */
    var msgInfo: TextView
    init {
        LayoutInflater.from(context).inflate(R.layout.answer_detail_refresh_header, this)
        msgInfo = findViewById(R.id.msgInfo)
    }

    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {
    }

    override fun setPrimaryColors(vararg colors: Int) {
    }

    /**
     * The layout waits this long after the refresh ends before hiding the header.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return ROTATE_ANIM_DURATION
    }

    override fun getView(): View {
        return this
    }

    /**
     * The idle and pulling states share one string, and the release point shows the other. Any
     * other state keeps the last text shown.
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        when (newState) {
            RefreshState.None -> msgInfo.setText(R.string.pull_to_back_lastpage)
            RefreshState.PullDownToRefresh -> msgInfo.setText(R.string.pull_to_back_lastpage)
            RefreshState.ReleaseToRefresh -> msgInfo.setText(R.string.rlease_to_back_lastpage)
            else -> {
            }
        }
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }
}
