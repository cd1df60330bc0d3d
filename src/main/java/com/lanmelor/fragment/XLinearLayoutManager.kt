package com.lanmelor.fragment

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 自媒体列表的 LinearLayoutManager：列表的 addDatas 以 notifyItemRangeChanged 通知追加的数据，
 * RecyclerView 此时可能报 "Inconsistency detected" 的 IndexOutOfBoundsException，这里接住并记下，不让页面崩溃。
 */
class XLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.w("XLinearLayoutManager", "onLayoutChildren", e)
        }
    }
}
