/*
 * Shows video bit rates as RecyclerView rows and tracks one chosen row. setVideoBitRates replaces
 * the list and redraws every row. onBindViewHolder splits each title across two text views and
 * paints the chosen row in the accent color. A row click moves selectedIndex, redraws the old and
 * new rows, then informs onItemClickListener.
 */
package com.zalsatia.media.player.utils.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.zalsatia.media.player.R
import com.zalsatia.media.player.utils.XVideoBitRate
import java.util.ArrayList
import java.util.regex.Matcher
import java.util.regex.Pattern

class BitRateAdapterX(val context: Context) : RecyclerView.Adapter<XBitRateHolderX>(), View.OnClickListener {

    val bitRates: MutableList<XVideoBitRate> = ArrayList()
    /**
     * Index of the highlighted row, starting at the first one; setVideoBitRates leaves it
     * unchanged when it swaps the list.
     */
    var selectedIndex = 0
    var color = ContextCompat.getColor(context, R.color.cctv7_red_light)
    /**
     * Each title character is tested against this one-character pattern separately.
     */
    var p: Pattern = Pattern.compile("[\u4e00-\u9fa5]") // 中文

    var onItemClickListener: OnItemClickListener? = null

    fun setVideoBitRates(bitRates: List<XVideoBitRate>) {
        this.bitRates.clear()
        this.bitRates.addAll(bitRates)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): XBitRateHolderX {
        val itemView = LayoutInflater.from(context).inflate(R.layout.x_player_bitrate_item, parent, false)
        return XBitRateHolderX(itemView)
    }

    override fun onBindViewHolder(holder: XBitRateHolderX, position: Int) {
        val bitRate = bitRates[position]
        val title = bitRate.title
        if (null != title) {
            // Split the title after the last Chinese character
            var start = -1
            val len = title.length
            if (len > 0) {
                var matcher: Matcher?
                for (i in 0 until len) {
                    val ch = title[i].toString()
                    matcher = p.matcher(ch)
                    if (matcher.find()) start = i
                }
            }
            // Example: "高清 720P" gives start 1, so itemText shows "高清" and itemText2 shows the
            // trimmed rest, "720P". A title with no match goes whole into itemText.
            if (start != -1) {
                holder.itemText.text = title.substring(0, start + 1).trim()
                holder.itemText2?.text = title.substring(start + 1, title.length).trim()
            } else {
                holder.itemText.text = title
                holder.itemText2?.text = ""
            }
        } else {
            holder.itemText.text = ""
            holder.itemText2?.text = ""
        }
        if (selectedIndex == position) {
            holder.selectedView.visibility = View.VISIBLE
            holder.itemText.setTextColor(color)
            holder.itemText2?.setTextColor(color)
        } else {
            holder.selectedView.visibility = View.GONE
            holder.itemText.setTextColor(Color.WHITE)
            holder.itemText2?.setTextColor(Color.WHITE)
        }
        // The tag carries the row position to onClick, because one listener serves every row.
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int = bitRates.size

    /**
     * Both rows are redrawn so only one keeps the highlight. Clicking the row that is already
     * selected passes equal positions to the listener.
     */
    override fun onClick(v: View?) {
        val position = v?.tag as Int
        val lastPosition = selectedIndex
        selectedIndex = position
        notifyItemChanged(lastPosition)
        notifyItemChanged(position)
        onItemClickListener?.onItemClick(lastPosition, position)
    }

}
