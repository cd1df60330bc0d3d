package com.fenralia.app.newsmodule.adaptor.component

import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Scales the items of a horizontal list while it scrolls: the item at the centre keeps its full
 * height, the others shrink down to 0.9 of it the further they are from the centre.
 */
class RecyclerScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val center = recyclerView.width / 2f
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val distance = abs(center - (child.left + child.right) / 2f)
            child.scaleY = 1f - 0.1f * min(1f, distance / max(1, child.width))
        }
    }
}
