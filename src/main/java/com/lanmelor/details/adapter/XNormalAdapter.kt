/*
 * Shows a list of ArticleItem rows in a RecyclerView, using one of two row layouts depending on
 * whether the item has a logo. Binding fills the image, a tip label whose content follows
 * item.type, the title and the date, then moves the date once the title has been laid out. A click
 * opens the item through NewsItemClickUtils, and also sends an interaction report when the adapter
 * runs inside MediaAuthorDetailActivity. Rows come from datas, which setDatas replaces and
 * addDatas extends, each then notifying the adapter.
 */
package com.lanmelor.details.adapter

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.util.TimeUtils
import com.utils.DisplayUtil
import com.lanmelor.details.MediaAuthorDetailActivity

class XNormalAdapter(var context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var TYPE_ALL=1
    var TYPE_ONLY_TITLE=2
    val datas: MutableList<ArticleItem> = arrayListOf()
    override fun getItemViewType(position: Int): Int {
        // The size check keeps out-of-range positions on TYPE_ALL. A null or "" logo gives
        // TYPE_ONLY_TITLE, so an item at position 0 with logo "" returns 2.
        return if (datas.size>position&&TextUtils.isEmpty(datas[position].logo)) TYPE_ONLY_TITLE else TYPE_ALL
    }
    /**
     * Either layout produces the same Holder, so onBindViewHolder handles both kinds of row with
     * one code path.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ONLY_TITLE) {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.item_media_normal_only_title, parent, false)
            Holder(inflate)
        } else {
            val inflate =
                LayoutInflater.from(context).inflate(R.layout.item_media_normal, parent, false)
            Holder(inflate)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val item = datas[position]
        // This uses the same logo test as getItemViewType, so the image and tip views are only
        // filled for rows built from the full layout.
        if (!TextUtils.isEmpty(item.logo)) {
            holder.guideImg.visibility = View.VISIBLE
            holder.guideImg.load(getArticleLogoUrl(4, 3, item as ArticleItem?))
            // Holders are recycled, so every branch sets the visibility of both ivVideo and
            // tvVideoTime, and sets or clears the left drawable wherever the label is shown.
            // Otherwise a row could keep an icon or label from the item it showed before.
            when (item.type) {
                2 -> {
                    holder.ivVideo.visibility = View.GONE
                    holder.tvVideoTime.visibility = View.VISIBLE
                    holder.tvVideoTime.text = "${item.image_counts}图"
                    holder.tvVideoTime.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.icon_image_model_img), null, null, null
                    )
                }
                // Types 5 and 13 show ivVideo and the prop4 text with no drawable. Type 2 shows
                // image_counts with the image icon, and type 11 shows prop4 with the voice icon.
                5, 13 -> {
                    holder.ivVideo.visibility = View.VISIBLE
                    holder.tvVideoTime.visibility = View.VISIBLE
                    holder.tvVideoTime.text = item.prop4
                    holder.tvVideoTime.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, null, null
                    )
                }
                11 -> {
                    holder.ivVideo.visibility = View.GONE
                    holder.tvVideoTime.visibility = View.VISIBLE
                    holder.tvVideoTime.text = item.prop4
                    holder.tvVideoTime.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(context, R.drawable.icon_voice_red), null, null, null
                    )
                }
                else -> {
                    holder.ivVideo.visibility = View.GONE
                    holder.tvVideoTime.visibility = View.GONE
                }
            }
        } else {
            holder.guideImg.visibility = View.GONE
            holder.ivVideo.visibility = View.GONE
            holder.tvVideoTime.visibility = View.GONE
        }
        holder.tvTitle.text = item.title
        try {
            // If originalTimeToEndDay throws, the catch shows publishdate_format, or the raw
            // publishDate when the formatted value is empty.
            holder.tvDate.text = TimeUtils.originalTimeToEndDay(item.publishDate)
        } catch (e: Exception) {
            holder.tvDate.text = if (TextUtils.isEmpty(item.publishdate_format)) item.publishDate else item.publishdate_format
        }
        // Position the date below a long title, or align it with the image bottom otherwise
        holder.tvTitle.post{
            // Worked cases: a title of 3 or more lines puts the date 12dp below the title. A
            // shorter title with a visible image puts the date on the image bottom with no margin.
            // A shorter title with no image puts the date 10dp below the title.
            val layoutParams =holder.tvDate.layoutParams as ConstraintLayout.LayoutParams
            // lineCount is only measured after layout, hence the post. UNSET clears the other
            // constraint, so top and bottom anchors never apply together.
            if (holder.tvTitle.lineCount>=3){
                layoutParams.topMargin = DisplayUtil.dip2px(context,12f)
                layoutParams.topToBottom =R.id.tvTitle
                layoutParams.bottomToBottom =ConstraintLayout.LayoutParams.UNSET
            }else if (holder.guideImg.visibility==View.VISIBLE){
                layoutParams.topMargin = 0
                layoutParams.topToBottom =ConstraintLayout.LayoutParams.UNSET
                layoutParams.bottomToBottom =R.id.guideImg
            }else{
                layoutParams.topMargin = DisplayUtil.dip2px(context,10f)
                layoutParams.topToBottom =R.id.tvTitle
                layoutParams.bottomToBottom =ConstraintLayout.LayoutParams.UNSET
            }
            // Assigning the params back requests a new layout, so the changed constraints take
            // effect.
            holder.tvDate.layoutParams =layoutParams
        }
        // A new listener is set on every bind, replacing the old one, so the click always uses the
        // item bound last.
        holder.itemView.setOnClickListener {
            // The report reads static values from MediaAuthorDetailActivity and is sent only when
            // the adapter's context is that activity.
            if (context is MediaAuthorDetailActivity) {
                TXReportManager.getInstance().app_jhapp_media_interact(
                        MediaAuthorDetailActivity.intentId,
                        MediaAuthorDetailActivity.intentName,
                        MediaAuthorDetailActivity.intentFansNumb,
                        MediaAuthorDetailActivity.intentLikeNum,
                        MediaAuthorDetailActivity.intentPublishNumb,
                        MediaAuthorDetailActivity.intentFollowStatus,
                        MediaAuthorDetailActivity.intentCurrentTab, "点击查看详情"
                )
            }
            // The item is cast to Parcelable and passed with a new, empty CatalogItem.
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
     * A null or empty list leaves the adapter empty.
     */
    fun setDatas(metas: MutableList<ArticleItem>?) {
        datas.clear()
        notifyDataSetChanged()
        if (metas != null && metas.size > 0) {
            datas.addAll(metas)
        }
        notifyDataSetChanged()
    }

    /**
     * The old size is taken before adding, so the inserted range starts at the old end. For
     * example, 10 rows plus 5 gives notifyItemRangeInserted(10, 5). A null list gives a count of
     * 0.
     */
    fun addDatas(metas: MutableList<ArticleItem>?) {
        val size: Int = datas.size
        if (metas != null && metas.size > 0) {
            datas.addAll(metas)
        }
        // If the ranged notification throws, the stack trace is printed and the whole list is
        // refreshed instead.
        try {
            notifyItemRangeInserted(size, datas.size - size)
        } catch (e: Exception) {
            e.printStackTrace()
            notifyDataSetChanged()
        }
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvDate: TextView = itemView.findViewById(R.id.tvDate)
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)

        /**
         * tvVideoTime is bound to the tvNewsTip view.
         */
        var tvVideoTime: TextView = itemView.findViewById(R.id.tvNewsTip)
        var ivVideo = itemView.findViewById<ImageView>(R.id.ivVideo)
        var guideImg = itemView.findViewById<CornerBlurView>(R.id.guideImg)
    }
}
