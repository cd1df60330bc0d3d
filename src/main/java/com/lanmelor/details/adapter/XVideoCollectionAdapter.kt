/*
 * Shows ArticleItem rows in a single layout with a cover image and a title, and opens the tapped
 * item through NewsItemClickUtils with an empty CatalogItem. setDatas removes the current rows
 * with a ranged notification, then hands the new list to addDatas, which appends the rows and
 * reports the inserted range.
 */
package com.lanmelor.details.adapter

import android.content.Context
import android.os.Parcelable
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

class XVideoCollectionAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val datas: MutableList<ArticleItem> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.item_media_video_collection, parent, false)
        return Holder(inflate)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val item = datas[position]
        holder.guideImg.visibility = View.VISIBLE
        // The cover URL is built with 16 and 9 as arguments.
        holder.guideImg.load(getArticleLogoUrl(16,9,item))
        holder.tvTitle.text = item.title
        holder.tvVideoTime.visibility = View.GONE
        holder.tvVideoTime.text = "12个视频"
        // The listener is replaced on each bind, so a click always opens the item bound last.
        holder.itemView.setOnClickListener {
            NewsItemClickUtils.OpenItemNewsHandle(
                context,
                item.type,
                item as Parcelable,
                CatalogItem()
            )
        }
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    /**
     * The old size is read before clearing so the removal covers every previous row. For example,
     * replacing 8 rows with 5 gives remove(0, 8) and then insert(0, 5). metas must be non-null.
     */
    fun setDatas(metas: MutableList<ArticleItem>) {
        val oldSize = datas.size
        datas.clear()
        notifyItemRangeRemoved(0, oldSize)
        addDatas(metas)
    }

    fun addDatas(metas: MutableList<ArticleItem>) {
        val size: Int = datas.size
        datas.addAll(metas)
        try {
            // The count is metas.size, which is the number of rows just appended. If the ranged
            // notification throws, the whole list is refreshed instead.
            notifyItemRangeInserted(size, metas.size)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyDataSetChanged()
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var tvVideoTime: TextView = itemView.findViewById(R.id.tvNewsTip)
        var guideImg = itemView.findViewById<CornerBlurView>(R.id.guideImg)
    }
}
