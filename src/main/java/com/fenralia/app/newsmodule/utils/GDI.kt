/*
 * Grid item decoration that gives each cell a share of a horizontal and a vertical gap. Take
 * spanCount 3 and horizontal 30. With includeEdge, columns 0, 1 and 2 get left 30, 20, 10 and
 * right 10, 20, 30, so every gap adds up to 30. Without it they get left 0, 10, 20 and right 20,
 * 10, 0.
 */
package com.fenralia.app.newsmodule.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GDI (var spanCount: Int, var horizontal: Int, var vertical: Int, var includeEdge:Boolean) :
    RecyclerView.ItemDecoration(){


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position

        //注意spanCount应等于列数
        var column = position % spanCount
        if (includeEdge) {
            outRect.left = horizontal - column * horizontal / spanCount
            outRect.right = (column + 1) * horizontal / spanCount
            // With edges, the first row also gets a top margin, and every item gets one below it.
            if (position < spanCount) outRect.top = vertical // top edge
            outRect.bottom = vertical // item bottom
        } else {
            outRect.left = column * horizontal / spanCount
            outRect.right = horizontal - (column + 1) * horizontal / spanCount
            // Without edges, only rows after the first get vertical space, placed above each item,
            // so the outer top and bottom stay flush.
            if (position >= spanCount) outRect.top = vertical // item top
        }

    }
}
