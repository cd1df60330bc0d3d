/*
 * Each cell is inflated from vod_item_short_grid and filled from an ArticleItem in the base
 * adapter's list. Taps are passed to the item click listener with the cell's position instead of
 * being handled here.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/**
 * Grid of short videos of a programme library: cover and title per cell; a tap goes to the item
 * click listener.
 */
class ShanShiPinVideoGridAdapter(context: Context?) : BaseRecyclerAdapter<ArticleItem>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vod_item_short_grid, parent, false)
        // An anonymous holder is enough because binding looks up the views through itemView each
        // time.
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position) ?: return
        holder.itemView.findViewById<TextView>(R.id.short_grid_title).text = item.title
        Glide.with(holder.itemView).load(item.logo).into(holder.itemView.findViewById<ImageView>(R.id.short_grid_cover))
        holder.itemView.setOnClickListener {
            // adapterPosition is read at tap time, so it reflects moves made after binding.
            itemClickListener?.onItemClick(holder.adapterPosition, true, this)
        }
    }
}
