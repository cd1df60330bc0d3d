package com.gardavia.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.R

/**
 * A RecyclerView that grows with its items up to maxHeight (attribute maxHeight, 0 = no limit) and
 * scrolls beyond it: the live room's pinned comments list.
 */
class MaxHeightRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    var maxHeight = 0

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightRecyclerView)
        maxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightRecyclerView_maxHeight, 0)
        a.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val spec = if (maxHeight > 0) MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) else heightSpec
        super.onMeasure(widthSpec, spec)
    }
}
