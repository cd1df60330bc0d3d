/*
 * Copies a map of folder path to medias into a list of pairs and shows each folder's last path
 * segment with its media count. A tap passes that folder's medias to the DirFileCall set through
 * setCall.
 */
package com.talberio.assistantwrite.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalsatia.photo.manager.bean.Media
import java.io.File

/** The picker's folders, each with the number of medias it holds; a tap shows that folder's medias. */
class DirListAdapter(private val context: Context) : RecyclerView.Adapter<DirListAdapter.Holder>() {

    /** The picker screen, told which folder's medias to show. */
    interface DirFileCall {
        fun onClick(mediaList: List<Media>)
    }

    private var call: DirFileCall? = null
    private val dirs = ArrayList<Pair<String, List<Media>>>()

    fun setCall(call: DirFileCall) {
        this.call = call
    }

    fun setData(mapList: MutableMap<String, MutableList<Media>>) {
        dirs.clear()
        // Rows follow the map's own iteration order, and each call replaces all earlier rows.
        mapList.forEach { (name, medias) -> dirs.add(name to medias) }
        notifyDataSetChanged()
    }

    override fun getItemCount() = dirs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val (name, medias) = dirs[position]
        // Example: a path ending in Camera with 12 medias shows Camera（12）, with full-width
        // brackets around the count.
        holder.name.text = "${File(name).name}（${medias.size}）"
        // With no call set, a tap does nothing.
        holder.itemView.setOnClickListener { call?.onClick(medias) }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(android.R.id.text1)
    }
}
