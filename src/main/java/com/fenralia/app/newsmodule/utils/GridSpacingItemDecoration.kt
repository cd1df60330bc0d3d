package com.fenralia.app.newsmodule.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing with the same gap across and down: the square form of [GridSpacingItemDecorationX].
 */
class GridSpacingItemDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean) : RecyclerView.ItemDecoration() {
    private val spacingX = GridSpacingItemDecorationX(spanCount, spacing, spacing, includeEdge)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
        spacingX.getItemOffsets(outRect, view, parent, state)
}
