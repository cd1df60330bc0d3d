/*
 * Shows articles as cards with a cover image and title, and opens the tapped article through
 * NewsItemClickUtils. All rows use one Holder type. setDatas replaces the items in datas and
 * addDatas appends to them, each sending range notifications that match the change.
 */
package com.lanmelor.details.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils

class XAudioCollectionAdapter(var context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backs both getItemCount and binding; changing it outside setDatas or addDatas would leave
     * the RecyclerView without a matching notification.
     */
    val datas: MutableList<ArticleItem> = ArrayList()
    class Holder : RecyclerView.ViewHolder {
        var tvTitle: TextView
        var guideImg: CornerBlurView
        constructor(itemView: View) : super(itemView) {
            tvTitle = itemView.findViewById(R.id.tvTitle)
            guideImg = itemView.findViewById(R.id.guideImg)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(
            R.layout.item_media_audio_collection,
            parent,
            false
        )
        return Holder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder creates only Holder instances.
        val holder1 = holder as Holder
        val item = datas[position]

        holder1.guideImg.visibility = View.VISIBLE
        holder1.guideImg.load(getArticleLogoUrl(1, 1, item))
        holder1.tvTitle.text = item.title
        holder1.itemView.setOnClickListener {
            // A new CatalogItem with default values is passed along with the item's type and the
            // item itself.
            val item2 = CatalogItem()
            NewsItemClickUtils.OpenItemNewsHandle(context, item.type, item, item2)
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    fun setDatas(metas: MutableList<ArticleItem>) {
        // Removal is notified before adding, so the RecyclerView briefly sees zero items. For
        // example, replacing 5 items with 3 sends remove(0, 5) and then insert(0, 3).
        var oldSize = datas.size
        datas.clear()
        notifyItemRangeRemoved(0, oldSize)
        addDatas(metas)
    }

    fun addDatas(metas: MutableList<ArticleItem>) {
        var oldSize = datas.size
        datas.addAll(metas)
        // The insert starts at the old size, so appending 4 items to 10 notifies positions 10
        // through 13; if that call throws, a full refresh is sent instead.
        try {
            notifyItemRangeInserted(oldSize, metas.size)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyDataSetChanged()
        }
    }
}
