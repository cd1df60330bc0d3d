/*
 * Lists six fixed playback speeds, built in init, and highlights the chosen one, which starts at
 * DEFAULT_POSITION. getSpeed returns the entry at selectedIndex. A row click updates selectedIndex
 * and the companion's SELECTED_POSITION, redraws the old and new rows, then calls
 * onItemClickListener.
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
import com.zalsatia.media.player.utils.XVideoSpeed
import java.util.ArrayList

class SpeedAdapterX(val context: Context) : RecyclerView.Adapter<XBitRateHolderX>(), View.OnClickListener {

    val speeds: MutableList<XVideoSpeed> = ArrayList()
    var selectedIndex = DEFAULT_POSITION
    var color = ContextCompat.getColor(context, R.color.cctv7_red_light)

    init {
        speeds.add(XVideoSpeed("0.5X", 0.5f))
        speeds.add(XVideoSpeed("0.75X", 0.75f))
        speeds.add(XVideoSpeed("1.0X", 1.0f))
        speeds.add(XVideoSpeed("1.25X", 1.25f))
        speeds.add(XVideoSpeed("1.5X", 1.5f))
        speeds.add(XVideoSpeed("2.0X", 2.0f))
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): XBitRateHolderX {
        // Reuses the bit-rate holder, so this layout must supply itemText and selectedView.
        val itemView = LayoutInflater.from(context).inflate(R.layout.x_player_speed_item, parent, false)
        return XBitRateHolderX(itemView)
    }

    fun getSpeed(): XVideoSpeed = speeds[selectedIndex]

    override fun onBindViewHolder(holder: XBitRateHolderX, position: Int) {
        val speed = speeds[position]
        holder.itemText.text = speed.title

        if (selectedIndex == position) {
            holder.itemText.setTextColor(color)
            holder.selectedView.visibility = View.VISIBLE
        } else {
            holder.itemText.setTextColor(Color.WHITE)
            holder.selectedView.visibility = View.GONE
        }
        holder.itemView.tag = position
        holder.itemView.setOnClickListener(this)
    }

    override fun getItemCount(): Int = speeds.size

    override fun onClick(v: View?) {
        val position = v?.tag as Int
        val lastPosition = selectedIndex
        selectedIndex = position
        // Kept in the companion as well, so every SpeedAdapterX instance shares it.
        SELECTED_POSITION = position
        notifyItemChanged(lastPosition)
        notifyItemChanged(position)
        onItemClickListener?.onItemClick(lastPosition, position)
    }

    companion object {
        /**
         * Position 2 is the "1.0X" entry, the third speed added in init.
         */
        const val DEFAULT_POSITION = 2//默认正常速度

        /**
         * Stays -1 until the first click on a speed row.
         */
        var SELECTED_POSITION = -1 //选中的位置
    }
}
