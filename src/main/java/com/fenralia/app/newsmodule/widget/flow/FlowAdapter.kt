package com.fenralia.app.newsmodule.widget.flow

import android.view.View
import android.view.ViewGroup

/**
 * Adapter of a flow (wrapping) layout: the layout asks getView for each item's view, then
 * initView binds it. Data changes are handed to the layout that set onDataChangedListener.
 */
abstract class FlowAdapter<T> {
    private val items = mutableListOf<T>()
    val data: List<T> get() = items
    var onDataChangedListener: (() -> Unit)? = null

    abstract fun getView(parent: ViewGroup?, item: T?, position: Int): View

    abstract fun initView(view: View, item: T, position: Int)

    fun setNewData(list: List<T>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataChanged()
    }

    fun deleteData(position: Int) {
        if (position in items.indices) {
            items.removeAt(position)
            notifyDataChanged()
        }
    }

    fun notifyDataChanged() {
        onDataChangedListener?.invoke()
    }
}
