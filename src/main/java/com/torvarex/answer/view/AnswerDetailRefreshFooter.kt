/*
 * Pull-up footer for a SmartRefreshLayout that inflates its own layout and changes only its
 * message text as the load state moves. It slides with the content, reports ROTATE_ANIM_DURATION
 * as its finish time, ignores drag and animation callbacks, and turns down horizontal drag.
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
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshKernel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.constant.SpinnerStyle

class AnswerDetailRefreshFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr), RefreshFooter {

    /**
     * This is assigned right after inflation. If the inflated layout has no msgInfo view, the
     * non-null assignment fails at construction.
     */
    var msgInfo: TextView
    init {
        LayoutInflater.from(context).inflate(R.layout.answer_detail_refresh_footer, this)
        msgInfo = findViewById(R.id.msgInfo)
    }
    override fun getSpinnerStyle(): SpinnerStyle {
        return SpinnerStyle.Translate
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }
    override fun setPrimaryColors(vararg colors: Int) {
    }

    /**
     * The layout waits this long after loading ends before hiding the footer.
     */
    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        return ROTATE_ANIM_DURATION
    }

    override fun getView(): View {
        return this
    }

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Pulling up and reaching the release point show the same text, and a cancelled pull
        // switches to the other string. Any other state leaves the current text unchanged.
        when (newState) {
            RefreshState.PullUpToLoad -> msgInfo.setText(R.string.release_to_view_lastpage)
            RefreshState.ReleaseToLoad -> msgInfo.setText(R.string.release_to_view_lastpage)
            RefreshState.PullUpCanceled -> msgInfo.setText(R.string.pull_to_view_nextpage)
            else -> {
            }
        }
    }

    override fun onMoving(isDragging: Boolean, percent: Float, offset: Int, height: Int, maxDragHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {
    }

    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }
    override fun onInitialized(kernel: RefreshKernel, height: Int, maxDragHeight: Int) {

    }
    /**
     * This returns true whatever the flag is, and the message text is not changed for the
     * no-more-data case.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        return true
    }
}
