/*
 * Holds the rows of one audio tab in a list the adapter owns, filled by addAll and changed by
 * update and remove, each with the matching RecyclerView notify call. Binding chooses the mode:
 * not editable shows a radio per row and row taps reach onItemClick, while editable hides the
 * radio and shows edit and delete unless fromVms. The three listeners get the row's adapter
 * position at tap time, and the caller maps it back with getItem.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.bean.Audio

/**
 * The audios of one library tab. To pick from (a radio per row), or, when editable, each with edit
 * and delete (not for the VMS library, whose audios are not the user's).
 */
class AudioLibraryAdapter(
    private val context: Context,
    private val editable: Boolean = false,
    private val fromVms: Boolean = false
) : RecyclerView.Adapter<AudioLibraryAdapter.Holder>() {

    private val audios = ArrayList<Audio>()
    /**
     * Only a position is stored, not an audio, so the mark stays on whatever row sits at that
     * position when the list changes.
     */
    private var checkedPosition: Int? = null
    private var onItemClick: (Int) -> Unit = {}
    private var onDelete: (Int) -> Unit = {}
    private var onEdit: (Int) -> Unit = {}

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    fun setOnItemDeleteClickListener(listener: (Int) -> Unit) {
        onDelete = listener
    }

    fun setOnItemEditClickListener(listener: (Int) -> Unit) {
        onEdit = listener
    }

    /** Marks the picked row; null marks none. */
    fun setCheckedPosition(position: Int?) {
        checkedPosition = position
        notifyDataSetChanged()
    }

    fun getItem(position: Int) = audios[position]

    fun isEmpty() = audios.isEmpty()

    fun clear() {
        audios.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<Audio>) {
        val start = audios.size
        audios.addAll(list)
        // Notifies only the appended range, so rows already shown are not rebound.
        notifyItemRangeInserted(start, list.size)
    }

    fun update(position: Int, audio: Audio) {
        audios[position] = audio
        notifyItemChanged(position)
    }

    fun remove(position: Int) {
        audios.removeAt(position)
        notifyItemRemoved(position)
        // The rows after the removed one shift up by one, so they are rebound with their new
        // positions.
        notifyItemRangeChanged(position, audios.size - position)
    }

    override fun getItemCount() = audios.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ai_audio, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val audio = audios[position]
        holder.title.text = audio.title
        holder.duration.text = duration(audio.durationTime)
        // Edit and delete need editable mode and a library other than VMS; editable alone only
        // hides the radio.
        val manage = editable && !fromVms
        holder.radio.visibility = if (editable) View.GONE else View.VISIBLE
        holder.radio.isChecked = checkedPosition == position
        holder.edit.visibility = if (manage) View.VISIBLE else View.GONE
        holder.delete.visibility = if (manage) View.VISIBLE else View.GONE
        // adapterPosition is read when the button is tapped, not when the row is bound, so it
        // stays right after removals above this row.
        holder.edit.setOnClickListener { onEdit(holder.adapterPosition) }
        holder.delete.setOnClickListener { onDelete(holder.adapterPosition) }
        // In editable mode a row tap does nothing; only its buttons act.
        holder.itemView.setOnClickListener { if (!editable) onItemClick(holder.adapterPosition) }
    }

    /** Seconds as hh:mm:ss; none as 00:00:00. */
    private fun duration(seconds: String?): String {
        // A null or non-numeric duration counts as 0 seconds.
        val s = seconds?.toIntOrNull() ?: 0
        // Example: 3725 seconds gives 3725 / 3600 = 1, 125 / 60 = 2 and 3725 % 60 = 5, so
        // 01:02:05.
        return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val duration: TextView = itemView.findViewById(R.id.summary)
        val radio: RadioButton = itemView.findViewById(R.id.radioButton)
        val edit: TextView = itemView.findViewById(R.id.edit)
        val delete: TextView = itemView.findViewById(R.id.delete)
    }
}
