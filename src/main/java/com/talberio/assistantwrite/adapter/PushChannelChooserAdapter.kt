/*
 * Lists push channels and keeps the choice in each PushChannel's own checked flag, not in the
 * adapter. So checkedList and hasSelect read the flags of the very objects passed to addAll.
 */
package com.talberio.assistantwrite.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.OnChoseListener
import com.talberio.repository.model.PushChannel

/** Push channels with a check box each; the channel's own checked flag holds the choice. */
class PushChannelChooserAdapter(private val listener: OnChoseListener) :
    RecyclerView.Adapter<CheckListAdapter.Holder>() {

    private val channels = ArrayList<PushChannel>()

    /**
     * Filtered again on every read, in list order.
     */
    val checkedList: List<PushChannel>
        get() = channels.filter { it.checked }

    fun addAll(list: List<PushChannel>) {
        channels.addAll(list)
        notifyDataSetChanged()
    }

    fun isEmpty() = channels.isEmpty()

    fun hasSelect() = channels.any { it.checked }

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CheckListAdapter.Holder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_ai_check, parent, false)
    )

    override fun onBindViewHolder(holder: CheckListAdapter.Holder, position: Int) {
        val channel = channels[position]
        holder.title.text = channel.appName
        holder.checkBox.isChecked = channel.checked
        holder.itemView.setOnClickListener {
            // Changes the channel object itself, so the caller's references see the new state too.
            channel.checked = !channel.checked
            holder.checkBox.isChecked = channel.checked
            // Passes only this channel's new state; whether any channel is still checked comes
            // from hasSelect.
            listener.onChose(channel.checked)
        }
    }
}
