/*
 * Each bind fills one LanmeLorListItem and prefers the attached article over the dynamic content,
 * both for the text and for the cover. The cover block hides when neither source gives a cover.
 * The row tap chooses between the article opener and the dynamic detail screen, based on
 * isArticleItem and on which part is present.
 */
package com.torvarex.project.shanshipin.listadpter

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.lanmelor.activity.LanmeLorAttentionDetail
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.model.listitem.LanmeLorListItem

/**
 * 关注页（已登录）我关注的号发的动态：作者、时间、文字、封面（视频带播放标）和评论/点赞数。
 * 点头像开作者页；点一行时发布的文章按类型打开，其他动态进 LanmeLorAttentionDetail。
 */
class ShanShiPinVideoAdapter(private val context: Context, private val data: MutableList<LanmeLorListItem>) :
    RecyclerView.Adapter<ShanShiPinVideoAdapter.VH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        VH(LayoutInflater.from(parent.context).inflate(R.layout.shanshipin_item_video, parent, false))

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = data[position]
        holder.iv.load(item.userImage)
        holder.tvName.text = item.userNickName
        holder.tvTime.text = item.createTime_formate
        val article = item.articleItem
        // The title falls back from the article title to the dynamic's text and then to "", so a
        // recycled row never keeps old text.
        holder.tvTitle.text = article?.title ?: item.dynamicContentDto?.content ?: ""
        // The cover is the article logo, or else the poster of the first video in the dynamic: a
        // dynamic with two videos shows the first one's poster.
        val cover = article?.logo ?: item.dynamicContentDto?.dynamicVideoDtoList?.firstOrNull()?.poster
        // isEmpty treats null and "" alike, so a missing cover hides the whole frame along with
        // the play mark.
        if (TextUtils.isEmpty(cover)) {
            holder.flCover.visibility = View.GONE
        } else {
            holder.flCover.visibility = View.VISIBLE
            holder.ivCover.load(cover)
            // Video dynamics (3) and video articles (5) carry the play mark.
            holder.ivPlay.visibility = if (item.dynamicType == 3 || article?.type == 5) View.VISIBLE else View.GONE
        }
        // The comment count and the press count fill the two placeholders of
        // shanshipin_dynamic_counts, in that order.
        holder.tvCount.text = context.getString(R.string.shanshipin_dynamic_counts, item.commentNumber, item.pressNumber)
        holder.iv.setOnClickListener { MediaAuthorDetailActivity.start(it.context, item.userId) }
        holder.itemView.setOnClickListener {
            // An item flagged as an article but without an articleItem falls through to the
            // dynamic check, and an item with neither part does nothing on tap.
            if (item.isArticleItem && article != null) {
                NewsItemClickUtils.OpenItemNewsHandle(context, article.type, article, CatalogItem())
            } else if (item.dynamicContentDto != null) {
                // The whole item is sent under the "data" extra, and the cast requires
                // LanmeLorListItem to be Parcelable.
                context.startActivity(Intent(context, LanmeLorAttentionDetail::class.java).putExtra("data", item as Parcelable))
            }
        }
    }

    class VH(view: View) : RecyclerView.ViewHolder(view) {
        val iv: ImageView = view.findViewById(R.id.iv)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val flCover: View = view.findViewById(R.id.flCover)
        val ivCover: ImageView = view.findViewById(R.id.ivCover)
        val ivPlay: View = view.findViewById(R.id.ivPlay)
        val tvCount: TextView = view.findViewById(R.id.tvCount)
    }
}
