/*
 * Provides chip views for a flow layout of search history entries. getView inflates
 * item_search_hot. initView fills in the trimmed text, stores the item in the text view's tag,
 * shows or hides the delete icon from deleteIcon, and forwards taps to the registered
 * OnItemClickListener together with the position.
 */
package com.fenralia.app.message.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.SearchHistoryItem
import com.fenralia.app.newsmodule.widget.flow.FlowAdapter

class HistoryAdapter : FlowAdapter<SearchHistoryItem>() {

    private var mOnItemClickListener: OnItemClickListener? = null
    var deleteIcon = false

    /**
     * This does not refresh existing views; the icon changes only when initView runs again for a
     * chip.
     */
    fun setDeleteFlag(deleteIcon: Boolean) {
        this.deleteIcon = deleteIcon
    }

    override fun getView(parent: ViewGroup?, data: SearchHistoryItem?, position: Int): View {
        // The parent must be non-null, because the !! throws otherwise.
        return LayoutInflater.from(parent!!.context).inflate(R.layout.item_search_hot, null)
    }

    override fun initView(view: View, item: SearchHistoryItem, position: Int) {
        val textView: TextView = view.findViewById(R.id.text_name)
        val delete: ImageView = view.findViewById(R.id.iv_delete)
        delete.visibility = if (deleteIcon) {
            View.VISIBLE
        } else {
            View.GONE
        }
        textView.text = item.data.toString().trim()
        textView.tag = item
        view.setOnClickListener {
            // The listener is looked up at tap time, so a listener set after binding still
            // receives clicks. The position is the value captured during this bind.
            mOnItemClickListener?.onItemClick(
                view,
                position
            )
        }
    }

    fun setOnItemClickListener(mOnItemClickListener: OnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(v: View, position: Int)
    }

}
