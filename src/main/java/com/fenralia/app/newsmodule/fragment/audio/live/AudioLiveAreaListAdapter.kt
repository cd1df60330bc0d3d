/*
 * Creates a plain ViewHolder for each cell and looks its two views up again on every bind. Each
 * bind then sets the name, loads the cover with Glide and sends taps to itemClickListener.
 */
package com.fenralia.app.newsmodule.fragment.audio.live

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/**
 * Grid of radio areas (one cell each: cover and name); a tap goes to the item click listener.
 */
class AudioLiveAreaListAdapter(context: Context?) : BaseRecyclerAdapter<ArticleItem>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vod_item_audio_area, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item at this position leaves the cell showing whatever was bound to it before.
        val item = getItem(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.area_name).text = item.title
        Glide.with(holder.itemView).load(item.logo).into(holder.itemView.findViewById<ImageView>(R.id.area_logo))
        // The listener keeps the position from bind time, so if items move without a rebind, the
        // click reports the old position.
        holder.itemView.setOnClickListener { v: View? ->
            itemClickListener?.onItemClick(position, true, this)
        }
    }
}
