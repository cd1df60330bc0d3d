/*
 * Finds the row views for both adapters. itemText2 is nullable so that a layout without that id
 * can still be bound, and callers reach it with ?.
 */
package com.zalsatia.media.player.utils.adapter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsatia.media.player.R

class XBitRateHolderX(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val itemText: TextView = itemView.findViewById(R.id.itemText)
    val itemText2: TextView? = itemView.findViewById(R.id.itemText2)
    val selectedView: View = itemView.findViewById(R.id.selectedView)
}
