/*
 * Shows a list of map places that each call to addPoiInfoList replaces, with the name coloured by
 * the colour given to the constructor and the address below it. Taps report only the row position,
 * and the listener gets the place back through getPoiInfo.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.mapapi.search.core.PoiInfo
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.interfaces.OnItemClickListener

/** The places near the map's centre: name in the theme colour, address below. */
class PoiInfoAdapter(
    private val context: Context,
    private val color: Int,
    private val listener: OnItemClickListener
) : RecyclerView.Adapter<PoiInfoAdapter.Holder>() {

    private val poiInfos = ArrayList<PoiInfo>()

    /**
     * A position outside the list throws instead of returning null.
     */
    fun getPoiInfo(position: Int): PoiInfo = poiInfos[position]

    /** Shows these places instead of the ones before; null shows none. */
    fun addPoiInfoList(list: List<PoiInfo>?) {
        poiInfos.clear()
        // With a null list the clear still happens, so the list ends up empty.
        list?.let { poiInfos.addAll(it) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = poiInfos.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.item_ai_poi, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val poiInfo = poiInfos[position]
        holder.name.text = poiInfo.name
        holder.name.setTextColor(color)
        holder.address.text = poiInfo.address
        // adapterPosition is read at tap time, so it matches the row's current place in the list.
        holder.itemView.setOnClickListener { listener.onItem(holder.adapterPosition) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.title)
        val address: TextView = itemView.findViewById(R.id.summary)
    }
}
