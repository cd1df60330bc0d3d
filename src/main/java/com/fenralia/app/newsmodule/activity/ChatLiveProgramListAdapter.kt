/*
 * Takes the live's bounds through two setters and colours each programme at bind time by its own
 * start. The setters don't notify, so new bounds show only after the caller refreshes the list.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.ProgramListItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * One day's programmes of a live; the programmes that fall within the live's own time (startLong
 * to endLong, 0 = open) are drawn in the app's main colour.
 */
class ChatLiveProgramListAdapter(context: Context, private val mainColor: Int) :
    BaseRecyclerAdapter<ProgramListItem>(context) {

    private var startLong = 0L
    private var endLong = 0L
    /**
     * Formats in the device's time zone; the Long passed in is read as epoch milliseconds.
     */
    private val dateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)

    fun setStartLong(startLong: Long) {
        this.startLong = startLong
    }

    fun setEndLong(endLong: Long) {
        this.endLong = endLong
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ProgramHolder(LayoutInflater.from(parent.context).inflate(R.layout.aappfactory_itemprogram1, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        holder as ProgramHolder
        // Programmes without a start time fall back to their own time text.
        holder.time.text = if (item.startLong > 0) dateFormat.format(item.startLong) else item.time
        holder.programName.text = item.name
        // The end is exclusive: with startLong 1000 and endLong 5000, a programme starting at 1000
        // is coloured and one at 5000 is not; with endLong 0, every start from 1000 on is
        // coloured.
        val inLive = item.startLong >= startLong && (endLong <= 0 || item.startLong < endLong)
        // Rows outside the range are reset to the grey, since holders are reused.
        val color = if (inLive) mainColor else ContextCompat.getColor(holder.itemView.context, R.color.c_222)
        holder.time.setTextColor(color)
        holder.programName.setTextColor(color)
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(position, true, this) }
    }

    class ProgramHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val time: TextView = itemView.findViewById(R.id.time)
        val programName: TextView = itemView.findViewById(R.id.programName)
    }
}
