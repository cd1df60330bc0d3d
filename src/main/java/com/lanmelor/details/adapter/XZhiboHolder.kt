/*
 * Holds the views of one list row and fills them from an ArticleItem in setData. setData runs on
 * every bind. It first resets the state image, which a recycled row may still carry, and then
 * applies the item's values. It also reassigns click listeners so they capture the current item.
 * Taps on the row, the cover image and the comment area all open the item through
 * NewsItemClickUtils. The like and share containers are exposed as fields so the adapter can
 * attach its own handlers.
 */
package com.lanmelor.details.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.parseSearchKwData
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.utils.getLiveStatus

import de.hdodenhof.circleimageview.CircleImageView

class XZhiboHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
    var tvDate = itemView.findViewById<TextView>(R.id.tvDate)
    var guideImg = itemView.findViewById<ImageView>(R.id.itemIcon)
    var authorIcon = itemView.findViewById<CircleImageView>(R.id.authorIcon)
    var tvAuthorName = itemView.findViewById<TextView>(R.id.tvAuthorName)
    var tvState = itemView.findViewById<ImageView>(R.id.tvState)
    var tvHitCount = itemView.findViewById<TextView>(R.id.tvHitCount)
    var layoutShare = itemView.findViewById<LinearLayout>(R.id.layout_share)
    var tvShare = itemView.findViewById<TextView>(R.id.tv_shareCount)
    var layoutComment = itemView.findViewById<LinearLayout>(R.id.layout_comment)
    var tvCommentCount = itemView.findViewById<TextView>(R.id.tv_commentCount)
    var layoutLike = itemView.findViewById<LinearLayout>(R.id.layout_like)
    var ivLike = itemView.findViewById<ImageView>(R.id.iv_like)
    var tvLikeCount = itemView.findViewById<TextView>(R.id.tv_likeCount)

    /**
     * A non-null keyWord sends the title through parseSearchKwData and renders it as HTML; the
     * adapter passes null, so it gets the plain title.
     */
    fun setData(item: ArticleItem, keyWord: String? = null) {

        // TextUtils.isEmpty treats null and "" alike, so either falls back to the raw publishdate.
        tvDate.text = if (TextUtils.isEmpty(item.publishdate_format))
            item.publishdate
        else
            item.publishdate_format;

        (guideImg).loadX(getArticleLogoUrl(16, 9, item), 3, 1, true, null)
        (authorIcon).load(item.authorAvator)
        tvAuthorName.text = item.authorNickName
        if (keyWord != null) {
            tvTitle.text = Html.fromHtml(parseSearchKwData(item.title, keyWord, tvTitle.context))
        } else {
            tvTitle.text = item.title
        }
        // The pending Glide load, the image and the background are all cleared, because status 1
        // draws into the image while the others use the background, and a recycled row could
        // otherwise show both.
        Glide.with(itemView.context).clear(tvState)
        tvState.setImageDrawable(null)
        tvState.setBackgroundResource(0)
        // Comparing the string form matches whatever numeric type liveStatus has; for example,
        // status 2 sets the end-state background, and any value outside 0 to 3 hides the view.
        when (item.liveStatus.toString()) {
            "0" -> {
                tvState.visibility = View.VISIBLE
                tvState.setBackgroundResource(R.drawable.icon_pre_state_zhi)
            }
            "1" -> {
                tvState.visibility = View.VISIBLE
                Glide.with(itemView.context).asGif().load(R.drawable.icon_live_small_playing)
                    .into(tvState)
            }
            "2" -> {
                tvState.visibility = View.VISIBLE
                tvState.setBackgroundResource(R.drawable.icon_end_state_zhi)
            }
            "3" -> {
                tvState.visibility = View.VISIBLE
                tvState.setBackgroundResource(R.drawable.icon_back_state_right_zhi)
            }
            else -> {
                tvState.visibility = View.GONE
            }
        }
        tvHitCount.text = "${item.hitCount}人次观看"
        tvShare.text = "分享"
        // Counts are converted to Int before formatting; a commentCount of 0 shows the label
        // instead of a number.
        tvCommentCount.text = setTextHint(item.commentCount.toInt(), "评论")
        tvLikeCount.text = setTextHint(item.supportCount.toInt(), "点赞")
        layoutComment.setOnClickListener {
            NewsItemClickUtils.OpenItemNewsHandle(itemView.context, item.type, item, CatalogItem());
        }
        // SupportKit sets ivLike's selected state for this item id, and the adapter later reads
        // that state to choose between adding and cancelling a like.
        SupportKit.initSupportViewState(tvShare.context, 1, item.id, ivLike)

        // The whole row and the cover image open the item with the same handler as the comment
        // area.
        itemView.setOnClickListener {
            NewsItemClickUtils.OpenItemNewsHandle(itemView.context, item.type, item, CatalogItem());
        }
        guideImg.setOnClickListener {
            NewsItemClickUtils.OpenItemNewsHandle(itemView.context, item.type, item, CatalogItem());
        }

    }

    /**
     * This has the same logic as the adapter's setTextHint: 0 gives the label, and any other count
     * goes through StringUtils.toTenThousand.
     */
    fun setTextHint(count: Int, text: String): String {
        return if (count != 0) {
            StringUtils.toTenThousand(count.toLong()).toString()
        } else {
            text
        }
    }
}
