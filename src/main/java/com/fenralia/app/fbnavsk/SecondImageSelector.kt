/*
 * An image view that can act as a pager title, shows its own StateListDrawable, and is always
 * measured 200 pixels wide. All four pager callbacks are empty, so any checked or unchecked look
 * comes only from states registered on stateListDrawable.
 */
package com.fenralia.app.fbnavsk

import android.content.Context
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class SecondImageSelector @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0):AppCompatImageView(context, attrs, defStyleAttr), IPagerTitleView {
    /**
     * A minus sign before an attribute means that state must be absent, so this set matches a view
     * that is not checked.
     */
    val STATE_UNCHECKED = intArrayOf(-android.R.attr.state_checked)
    val STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    var stateListDrawable: StateListDrawable = StateListDrawable()
    init {
        // The same drawable instance stays installed, so states added to stateListDrawable later
        // still show.
        setImageDrawable(stateListDrawable)
    }

    // 宽度固定为 200px
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height spec passes through unchanged, and the width is forced no matter what the
        // parent or content asks for.
        super.onMeasure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),heightMeasureSpec)
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
    }

    override fun onSelected(index: Int, totalCount: Int) {
    }

    override fun onDeselected(index: Int, totalCount: Int) {
    }


}
