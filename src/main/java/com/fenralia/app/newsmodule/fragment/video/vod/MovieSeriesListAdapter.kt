/*
 * Adapter for the movie-series list. Every view type inflates item_new_movie_series into a
 * MovieSeriesHolder, and each bind hands that holder its ArticleItem and position.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.microlive.BaseRecyclerAdapterX

/**
 * 影视剧，影视节目单布局，的适配器
 */
class MovieSeriesListAdapter(context: Context) : BaseRecyclerAdapterX<ArticleItem>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MovieSeriesHolder(inflate(R.layout.item_new_movie_series, parent), context)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (holder is MovieSeriesHolder) {
            val getItem = getItem(position)
            // The position is passed on because the holder picks its left, middle or right padding
            // from it.
            holder.setBaseNewsItemData(getItem, position)
        }
    }
}
