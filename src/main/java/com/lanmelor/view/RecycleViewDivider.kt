/*
 * getItemOffsets reserves thickness pixels below each item (VERTICAL) or to its right (any other
 * orientation), and onDraw paints the divider into that gap across the list's padded width or
 * height. Both methods skip the item at the last adapter position. If the drawable cannot be
 * loaded, the gaps stay but nothing is drawn in them.
 */
package com.lanmelor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the drawable between the rows of a list (VERTICAL) or between its columns (HORIZONTAL),
 * not after the last one; a drawable without size is 1px thick.
 */
class RecycleViewDivider(context: Context, private val orientation: Int, drawableId: Int) : RecyclerView.ItemDecoration() {
    private val divider: Drawable? = ContextCompat.getDrawable(context, drawableId)
    /**
     * Any orientation other than VERTICAL is handled as horizontal, here and in both methods.
     */
    private val thickness: Int = maxOf(1, if (orientation == LinearLayoutManager.VERTICAL) divider?.intrinsicHeight ?: 1 else divider?.intrinsicWidth ?: 1)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // With no adapter or an empty one, the last position works out to -1, which is also the
        // position reported for a view with no adapter position, so such a view gets no gap.
        val last = parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
        if (last) outRect.set(0, 0, 0, 0)
        else if (orientation == LinearLayoutManager.VERTICAL) outRect.set(0, 0, 0, thickness)
        else outRect.set(0, 0, thickness, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val d = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == (parent.adapter?.itemCount ?: 0) - 1) continue
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The bounds start at the child's bottom edge, so the divider fills the gap that
                // getItemOffsets left below the child.
                d.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight, child.bottom + thickness)
            } else {
                d.setBounds(child.right, parent.paddingTop, child.right + thickness, parent.height - parent.paddingBottom)
            }
            d.draw(c)
        }
    }
}
