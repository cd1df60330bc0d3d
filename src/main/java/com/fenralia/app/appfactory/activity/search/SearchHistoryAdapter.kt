/*
 * Binds search history entries into flow-layout tag views. Each entry shows its trimmed text and
 * keeps the item as the view's tag. An optional delete icon follows deleteIcon. A tap stores the
 * current time in MMKV before it calls the registered listener with the position.
 */
package com.fenralia.app.appfactory.activity.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.newsmodule.model.SearchHistoryItem
import com.fenralia.app.newsmodule.widget.flow.FlowAdapter
import com.tencent.mmkv.MMKV

class SearchHistoryAdapter() : FlowAdapter<SearchHistoryItem>() {
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * This flag is read in initView, so a change only shows on views bound after it.
     */
    var deleteIcon = false

    fun setDeleteFlag(del: Boolean) {
        deleteIcon = del
    }


    override fun getView(
        parent: ViewGroup?,
        item: SearchHistoryItem?,
        position: Int
    ): View {
        val view =
            LayoutInflater.from(parent!!.context).inflate(R.layout.item_search_hot, null)
        return view
    }

    override fun initView(
        view: View,
        item: SearchHistoryItem,
        position: Int
    ) {
        val tv = view.findViewById<TextView>(R.id.text_name)
        val iv_dele = view.findViewById<ImageView>(R.id.iv_delete)

        iv_dele.visibility = if (deleteIcon) View.VISIBLE else View.GONE
        tv.setText(item.data.toString().trim())
        tv.setTag(item)

        // Without a listener a tap does nothing and writes no start time. With one,
        // "SEARCH_START_TIME" is written before the listener runs.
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
