/*
 * Lists push channel names in a RecyclerView. The list only grows, through addAll, which notifies
 * just the appended range; e.g. 3 rows plus 2 channels inserts positions 3 and 4.
 */
package com.talberio.user.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talberio.repository.model.PushChannel
import com.talberio.user.R

/** The signed-in user's push channels, one name a row. */
class PushChannelAdapter : RecyclerView.Adapter<PushChannelAdapter.Holder>() {
    /**
     * Nothing here removes items, so adding the same channels twice shows them twice.
     */
    private val items = ArrayList<PushChannel>()

    fun addAll(channels: List<PushChannel>) {
        val start = items.size
        items.addAll(channels)
        notifyItemRangeInserted(start, channels.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_push_channel, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.nameView.text = items[position].appName
    }

    override fun getItemCount() = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.appNameView)
    }
}
