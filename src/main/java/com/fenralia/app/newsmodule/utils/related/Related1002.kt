/*
 * Shows related items as a two-column grid of thumbnails with titles. initChildView runs from the
 * base constructor. It inflates the grid layout, sets up a spaced two-column layout manager and
 * attaches a single RelatedAdapter. bindData then replaces that adapter's list. RelatedAdapter
 * binds each ArticleItem into a VideoViewHolder and opens the item when it is tapped.
 */
package com.fenralia.app.newsmodule.utils.related

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.assembly.widget.EmbedRecyclerView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecoration
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class Related1002 : BaseRelated {
    private var adapter: RelatedAdapter? = null


    constructor(context: Context) : this(context, null)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun initChildView(contentContainer: FrameLayout) {
        contentContainer.addView(LayoutInflater.from(context).inflate(R.layout.layout_related_1002,null))
        // With nested scrolling off, the grid does not dispatch its scrolling to nested-scrolling
        // parents.
        findViewById<EmbedRecyclerView>(R.id.mRecyclerView).setNestedScrollingEnabled(false)
        findViewById<EmbedRecyclerView>(R.id.mRecyclerView).layoutManager = GridLayoutManager(context, 2)
        adapter = RelatedAdapter(context)
        val spacing = context.resources.getDimensionPixelSize(R.dimen.dimen10)
        // The column count given to the decoration matches the GridLayoutManager's 2, with dimen10
        // pixels of spacing.
        findViewById<EmbedRecyclerView>(R.id.mRecyclerView).addItemDecoration(
            GridSpacingItemDecoration(2, spacing, false)
        )
        findViewById<EmbedRecyclerView>(R.id.mRecyclerView).adapter = adapter
    }

    override fun bindData(data: ArticleListData) {
        val listContentData = data.articleList
        // An empty list keeps the previous items. Otherwise the old contents are cleared before
        // the new ones are added, so items never pile up across calls.
        if (listContentData.isNotEmpty()) {
            adapter?.dataList?.clear()
            adapter?.dataList?.addAll(listContentData)
            adapter?.notifyDataSetChanged()
        }
    }

    class RelatedAdapter(val context: Context) : RecyclerView.Adapter<VideoViewHolder>() {
        /**
         * The adapter owns this list, and bindData fills it through clear and addAll.
         */
        val dataList = mutableListOf<ArticleItem>()
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
            return VideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_related_video, parent, false))
        }

        override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
            val video = dataList[position]
            holder.bills.load(video.getLogo(), true)
            // The duration is shown only for types 5 and 11. Its text is still set on every row,
            // so a recycled holder never keeps another item's text.
            if (video.getType() == 5 || video.getType() == 11) {
                holder.time.visibility = View.VISIBLE
            } else {
                holder.time.visibility = View.GONE
            }
            holder.time.text = video.getProp4()
            // payTips fills the title, given the pay label text plus a label size and corner
            // radius taken from dimension resources in pixels.
            holder.title.payTips(context.resources.getText(R.string.pay_a_pei), video,context.resources.getDimensionPixelSize(R.dimen.pay_label_size).toFloat(),
                context.resources.getDimensionPixelSize(R.dimen.pay_label_bgradius)
            )

            holder.mItemView.setOnClickListener {
                // Every click passes a fresh empty CatalogItem, unlike Related1001, which passes
                // its adapter's catalog item.
                NewsItemClickUtils.OpenItemNewsHandle(context, video.getType(), video, CatalogItem())
            }

        }

        override fun getItemCount(): Int {
            return dataList.size
        }

    }

    /**
     * Holds the row's root view for click handling plus its thumbnail, duration and title views,
     * looked up once when the holder is built.
     */
    class VideoViewHolder(var mItemView: View) : RecyclerView.ViewHolder(mItemView) {

        var bills: CornerBlurView = mItemView.findViewById(R.id.bills)
        var time: TextView = mItemView.findViewById(R.id.tx_times)
        var title: TextView = mItemView.findViewById(R.id.tx_title)

    }

}
