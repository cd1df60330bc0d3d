/*
 * Binds hot search words into flow-layout tag views that show hotName and keep the item as the
 * view's tag. A tap records the current time under "SEARCH_START_TIME" in MMKV, then passes the
 * view and position to the registered listener.
 */
package com.fenralia.app.appfactory.activity.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.newsmodule.model.SearchHotWordItem
import com.fenralia.app.newsmodule.widget.flow.FlowAdapter
import com.tencent.mmkv.MMKV

class SearchHotAdapter() : FlowAdapter<SearchHotWordItem>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    override fun getView(
        parent: ViewGroup?,
        item: SearchHotWordItem?,
        position: Int
    ): View {
        // Inflating with a null parent means the item gets no layout params from the flow
        // container.
        val view =
            LayoutInflater.from(parent!!.context).inflate(R.layout.item_search_hot, null)
        return view
    }

    override fun initView(
        view: View,
        item: SearchHotWordItem,
        position: Int
    ) {
        val tv = view.findViewById<TextView>(R.id.text_name)
        tv.text = item.hotName
        tv.setTag(item)
        // A tap with no listener set does nothing, so no start time is stored.
        view.setOnClickListener {
            if (mOnItemClickListener != null) {
                MMKV.defaultMMKV().putString("SEARCH_START_TIME",TXReportManager.getInstance().currentTime)
                mOnItemClickListener!!.onItemClick(view, position)
            }
        }
    }

    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mOnItemClickListener = onItemClickListener
    }
}
