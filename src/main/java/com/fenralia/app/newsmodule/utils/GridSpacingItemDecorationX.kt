/*
 * Grid item decoration that shares horizontal and vertical gaps among cells. Take spanCount 2 and
 * horizontal 20. With includeEdge, left is 20, 10 and right is 10, 20. Without it, left is 0, 10
 * and right is 10, 0. Integer division can drop remainders.
 */
package com.fenralia.app.newsmodule.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecorationX (var spanCount: Int, var horizontal: Int, var vertical: Int, var includeEdge:Boolean) :
    RecyclerView.ItemDecoration(){


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) // item position

        //注意spanCount应等于列数
        var column = position % spanCount
        if (includeEdge) {
            outRect.left = horizontal - column * horizontal / spanCount
            outRect.right = (column + 1) * horizontal / spanCount
            if (position < spanCount) outRect.top = vertical // top edge
            outRect.bottom = vertical // item bottom
        } else {
            outRect.left = column * horizontal / spanCount
            outRect.right = horizontal - (column + 1) * horizontal / spanCount
            // Unlike the includeEdge-free branch of GDI, the first row gets a top margin and every
            // item a bottom margin. Only the side edges differ between the two branches here.
            if (position < spanCount) outRect.top = vertical // item top
            outRect.bottom = vertical// item bottom
        }

    }
}
