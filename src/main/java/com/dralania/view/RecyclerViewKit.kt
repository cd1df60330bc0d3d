package com.dralania.view

import androidx.recyclerview.widget.RecyclerView

/** True once the list is scrolled to its end (or is shorter than its view). */
fun isSlideToBottom(recyclerView: RecyclerView?): Boolean {
    if (recyclerView == null) return false
    return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >=
            recyclerView.computeVerticalScrollRange()
}
