/*
 * Lays out a drama's content as rows of three kinds keyed by itemType. -1 is a title row with a
 * clickable ivMore, -2 a horizontal strip of series episodes, and -3 a horizontal strip of related
 * videos. Each strip row gets a new inner adapter on every bind, filled from the row's
 * videoArticleList. A tap in a strip first reports the outer row position, the inner index and the
 * tapped ChildDto to onProgramMovieListener. It then marks only that child as selected.
 */
package com.fenralia.app.newsmodule.drama

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.newsmodule.R
import com.tencent.liteav.demo.superplayer.model.entity.ChildDto
import com.tencent.liteav.demo.superplayer.model.entity.SeriesDtoNew

class ChildSeriesAdapter() :
    BaseMultiItemQuickAdapter<SeriesDtoNew, BaseViewHolder>(ArrayList()) {

    /**
     * Arguments are the outer row position, the index inside the strip and the tapped child.
     */
    var onProgramMovieListener: ((Int, Int, ChildDto) -> Unit)? = null

    /**
     * These ids must match what SeriesDtoNew.itemType returns; convert binds nothing for any other
     * value.
     */
    init {
        addItemType(-1, R.layout.item_child_series_title)
        addItemType(-2, R.layout.item_child_series_style)
        addItemType(-3, R.layout.item_child_relevant_style)
    }


    fun setonProgramMovieListener(onProgramMovieListener: ((Int, Int, ChildDto) -> Unit)?) {
        this.onProgramMovieListener = onProgramMovieListener
    }


    override fun convert(helper: BaseViewHolder, item: SeriesDtoNew?) {
        item?.let {
            when (item.itemType) {
                -1 -> {
                    helper.setText(R.id.tvName, item?.title)
                        .addOnClickListener(R.id.ivMore)
                }

                -2 -> {
                    val rcySeries = helper.getView<RecyclerView>(R.id.rcySeries)
                    // Because the adapter is new on each bind, the selection is not kept here but
                    // in each ChildDto's isSelected, so it survives rebinding.
                    val adapter = MovieSeriesAdapter()
                    rcySeries?.let {
                        it.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                        it.adapter = adapter
                    }
                    adapter.setNewData(item?.videoArticleList)
                    adapter.setOnItemClickListener { _, _, it ->
                        onProgramMovieListener?.let { fun1 ->
                            fun1(helper.absoluteAdapterPosition, it, adapter.data[it])
                        }
                        // After the loop, only the tapped index has isSelected true, so at most
                        // one child in this strip stays highlighted.
                        adapter.data.forEachIndexed { index, selectBean ->
                            selectBean.isSelected = it == index
                            adapter.notifyDataSetChanged()

                        }
                    }
                }

                -3 -> {
                    val rcyRelevant = helper.getView<RecyclerView>(R.id.rcyRelevant)
                    val adapter = MovieRelevantAdapter()
                    rcyRelevant.layoutManager =
                        LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                    rcyRelevant.adapter = adapter
                    adapter.setNewData(item?.videoArticleList)
                    // Same tap flow as the series strip, drawn by MovieRelevantAdapter.
                    adapter.setOnItemClickListener { _, _, it ->
                        onProgramMovieListener?.let { it1 ->
                            it1(helper.absoluteAdapterPosition, it, adapter.data[it])
                        }
                        adapter.data.forEachIndexed { index, selectBean ->
                            selectBean.isSelected = it == index
                            adapter.notifyDataSetChanged()
                        }
                    }

                }
                else -> Unit
            }
        }
    }
}
