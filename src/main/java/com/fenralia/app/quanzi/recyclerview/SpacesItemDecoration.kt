package com.fenralia.app.quanzi.recyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical gap of [space] px between the rows of a list; [includeTop] also puts it above the first
 * row, [includeBottom] below the last one.
 */
class SpacesItemDecoration(private val space: Int, private val includeTop: Boolean, private val includeBottom: Boolean) :
    RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val last = state.itemCount - 1
        outRect.top = if (position == 0 && includeTop) space else 0
        outRect.bottom = if (position < last || includeBottom) space else 0
    }
}
