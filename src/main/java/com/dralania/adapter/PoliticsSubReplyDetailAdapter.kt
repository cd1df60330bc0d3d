/*
 * Shows replies in the order they were added, each as name, content and formatted time in the
 * politics_detail_row layout; rows have no click and are only appended.
 */
package com.dralania.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dralania.model.detail.InteractionReplyContentDtoList
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.interfaces.ICatalogNav

/** The replies under one reply of a politics item: who wrote it, what, and when. */
class PoliticsSubReplyDetailAdapter(val context: Context, val navigate: ICatalogNav) :
    RecyclerView.Adapter<PoliticsSubReplyDetailAdapter.Holder>() {
    private val data = mutableListOf<InteractionReplyContentDtoList>()

    /**
     * A null list adds nothing but still triggers a full redraw; a list given twice is appended
     * twice, not merged.
     */
    fun add(list: List<InteractionReplyContentDtoList>?) {
        if (list != null) data.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.politics_detail_row, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        holder.title.text = item.nickName
        holder.body.text = item.content
        holder.time.text = item.createTime_format
    }

    /**
     * These fields are non-null TextViews, so the row layout must contain all three ids or
     * creating a holder throws.
     */
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.politics_row_title)
        val body: TextView = view.findViewById(R.id.politics_row_body)
        val time: TextView = view.findViewById(R.id.politics_row_time)
    }
}
