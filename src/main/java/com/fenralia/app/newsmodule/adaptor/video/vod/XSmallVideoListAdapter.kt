/*
 * Adapter over ArticleItem that inflates x_small_video_grid_item into XSmallVideoHolder. On each
 * bind it pushes isThree into the holder before filling it, so later changes to the flag affect
 * only rows bound afterwards.
 */
package com.fenralia.app.newsmodule.adaptor.video.vod

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX

class XSmallVideoListAdapter(context: Context) : BaseRecyclerAdapterX<ArticleItem>(context) {
    /**
     * Defaults to true, so unless a caller sets it to false, every cell hides its title and play
     * count.
     */
    var isThree = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = inflate(R.layout.x_small_video_grid_item, parent)
        return XSmallVideoHolder(itemView, context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Runs after the base bind, and only when the holder is an XSmallVideoHolder.
        if (holder is XSmallVideoHolder) {
            holder.isThree = this.isThree
            // The as cast throws if the item at this position is not an ArticleItem.
            holder.setBaseNewsItemData(getItem(position) as ArticleItem)
        }
    }


}
