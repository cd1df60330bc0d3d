/*
 * Binds the adapter's ArticleItem list to grid cells. onCreateViewHolder inflates item_movie_grid
 * with the adapter's context into a MovieHolder, which finds the cover and title views once.
 * onBindViewHolder fills those views and sets the tap handler on each bind.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapter

/**
 * A grid of films: poster and title; a tap is handed to the item click listener with its position.
 */
open class MovieListAdapter(context: Context) : BaseRecyclerAdapter<ArticleItem>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        MovieHolder(LayoutInflater.from(mContext).inflate(R.layout.item_movie_grid, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // With no item at this position the cell is left showing whatever it was last bound to.
        val item = getItem(position) ?: return
        val h = holder as MovieHolder
        h.name.text = item.title
        h.cover.load(item.logo)
        // adapterPosition is read at tap time, so the index stays right after rows shift; it is -1
        // if the holder has been removed.
        h.itemView.setOnClickListener { itemClickListener?.onItemClick(h.adapterPosition, true, this) }
    }

    class MovieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cover: ImageView = itemView.findViewById(R.id.ivMovieCover)
        val name: TextView = itemView.findViewById(R.id.tvMovieName)
    }
}
