/*
 * Rows bind LiveAuditMod items from data, which setDataList replaces wholesale before refreshing.
 * Each row's buttons hand the item, or its id, to the single listener from setListener, and taps
 * before a listener is set do nothing. status picks the audit text and, only at 1, shows start,
 * watch and share, while delete and the row tap are wired on every bind.
 */
package com.torvarex.moudle_live.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenralia.app.quanzi.model.LiveAuditMod
import com.torvarex.moudle_live.R

/**
 * The user's live requests: cover, title, time and audit state. An approved live (status 1) can be
 * started, watched and shared; any can be opened for its details or deleted.
 */
class LiveManagerAdapter(private val context: Context) : RecyclerView.Adapter<LiveManagerAdapter.Holder>() {

    interface OnLiveFunClickListener {
        fun onDelete(position: Int, id: String)
        fun onStartLive(steam: String?, orientation: Int)
        fun onLookLive(id: String, data: LiveAuditMod)
        fun onShare(data: LiveAuditMod)
        fun onLiveInfo(id: String)
    }

    val data: MutableList<LiveAuditMod> = ArrayList()
    private var listener: OnLiveFunClickListener? = null

    fun setListener(listener: OnLiveFunClickListener) {
        this.listener = listener
    }

    /**
     * A null list clears the rows rather than keeping the old ones. Items are copied into data, so
     * later adds or removes on the caller's list do not show.
     */
    fun setDataList(list: List<LiveAuditMod>?) {
        data.clear()
        list?.let { data.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_live_manager, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        val id = item.id ?: ""
        Glide.with(context).load(item.imagePath).into(holder.cover)
        holder.title.text = item.title
        // A missing start or end time shows as a blank around the dash, e.g. only a start of 10:00
        // gives "10:00 - ".
        holder.time.text = "${item.startTime ?: ""} - ${item.endTime ?: ""}"
        // Any status other than 1 or 2 shows as waiting for audit.
        holder.state.setText(
            when (item.status) {
                1 -> R.string.live_audit_passed
                2 -> R.string.live_audit_refused
                else -> R.string.live_audit_waiting
            }
        )
        // Visibility is set both ways on every bind because holders are recycled; setting only
        // VISIBLE would leave the buttons showing on a row reused for an unapproved live.
        val approved = item.status == 1
        holder.start.visibility = if (approved) View.VISIBLE else View.GONE
        holder.look.visibility = if (approved) View.VISIBLE else View.GONE
        holder.share.visibility = if (approved) View.VISIBLE else View.GONE
        holder.start.setOnClickListener { listener?.onStartLive(item.pushUrl, item.screenStyleFlag) }
        holder.look.setOnClickListener { listener?.onLookLive(id, item) }
        holder.share.setOnClickListener { listener?.onShare(item) }
        // The position is read from the holder at tap time, not captured at bind, so it stays
        // right after rows above it are removed.
        holder.delete.setOnClickListener { listener?.onDelete(holder.adapterPosition, id) }
        holder.itemView.setOnClickListener { listener?.onLiveInfo(id) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.liveManagerCover)
        val title: TextView = itemView.findViewById(R.id.liveManagerTitle)
        val time: TextView = itemView.findViewById(R.id.liveManagerTime)
        val state: TextView = itemView.findViewById(R.id.liveManagerState)
        val start: TextView = itemView.findViewById(R.id.liveManagerStart)
        val look: TextView = itemView.findViewById(R.id.liveManagerLook)
        val share: TextView = itemView.findViewById(R.id.liveManagerShare)
        val delete: TextView = itemView.findViewById(R.id.liveManagerDelete)
    }
}
