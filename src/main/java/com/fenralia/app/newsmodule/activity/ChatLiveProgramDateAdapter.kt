/*
 * Keeps the selected position and redraws every row when it changes; setSelectedDay maps a
 * yyyyMMdd day onto a position and then reports it to DataInitCall. A tap only goes to
 * itemClickListener and nothing here moves the selection, so the listener must call
 * setSelectedIndex.
 */
package com.fenralia.app.newsmodule.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter
import com.fenralia.app.newsmodule.interfaces.DataInitCall

/** The days of a live's programme guide; the selected day is drawn in the highlight colour. */
class ChatLiveProgramDateAdapter(context: Context) :
    BaseRecyclerAdapter<LiveProgramListReciver.ProgramWeekItem>(context) {

    private var selectedIndex = 0
    private var call: DataInitCall? = null

    fun setCall(call: DataInitCall) {
        this.call = call
    }

    fun getSelectedIndex(): Int = selectedIndex

    fun setSelectedIndex(index: Int) {
        selectedIndex = index
        notifyDataSetChanged()
    }

    /** day as yyyyMMdd: selects the day whose date matches (the first day if none does) and tells the call. */
    fun setSelectedDay(day: String) {
        // indexOfFirst gives -1 when no date matches; coerceAtLeast turns that into 0.
        val index = data.indexOfFirst { sameDay(it.date, day) }.coerceAtLeast(0)
        // With no days loaded, nothing is selected and the call is not told.
        if (data.isEmpty()) return
        setSelectedIndex(index)
        call?.onInitSelect(index)
    }

    private fun sameDay(date: String?, day: String): Boolean {
        // Splits on runs of non-digits and drops empty pieces: "3月5日" gives [3, 5] and
        // "2024-03-05" gives [2024, 03, 05].
        val parts = date?.split(Regex("\\D+"))?.filter { it.isNotEmpty() } ?: return false
        return when (parts.size) {
            // Pads month and day, so "2024-3-5" becomes "20240305".
            3 -> parts[0] + parts[1].padStart(2, '0') + parts[2].padStart(2, '0') == day
            // Without a year, only MMdd is compared: [3, 5] gives "0305", which matches
            // "20240305".substring(4).
            2 -> parts[0].padStart(2, '0') + parts[1].padStart(2, '0') == day.substring(4)
            1 -> parts[0] == day
            else -> false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DateHolder(LayoutInflater.from(parent.context).inflate(R.layout.navprogram_dateitem, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as DateHolder).text.text = item.week + " " + item.date
        holder.text.setTextColor(ContextCompat.getColor(holder.itemView.context,
            if (position == selectedIndex) R.color.color_rikaze else R.color.black))
        holder.itemView.setOnClickListener { itemClickListener?.onItemClick(position, true, this) }
    }

    class DateHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val text: TextView = itemView.findViewById(R.id.navDateTxt)
    }
}
