/*
 * Shows a "view all replies" row under a comment. Tapping it reports the interaction and opens
 * ReplyListDialogFragment, with the comment and the page settings packed into its arguments.
 * articleId, isShowDianZan and isShareVisible are read at tap time, so they may be set after
 * setData but must be set before the click.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.quaroTo.TXReportManager
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.utils.ClickUtils

class MoreReplyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val openReplyList: TextView = itemView.findViewById(R.id.openReplyList)
    var articleItem: ArticleItem? = null
    var articleId: String? = null
    var isShowDianZan = true
    var isShareVisible = true
    fun setData(
        item: MoreReplyItem,
        newsTitle: String?,
        mShareUrl: String?,
        isSpider: Boolean,
        microLive: Boolean,
        type: Int
    ) {
        // commentItem must be non-null here, because the !! throws otherwise. The text is the
        // view_all string, then the reply count, then 条回复; a count of 12 gives the view_all text
        // followed by "12条回复".
        openReplyList.text = itemView.resources.getString(R.string.view_all) + item.commentItem!!.reply + "条回复"
        openReplyList.setOnClickListener { view: View? ->
            ClickUtils.delayClickable(view)
            TXReportManager.getInstance().app_jhapp_content_detail_commt_interact(articleItem, item.commentItem?.commentid.toString(),
                item.commentItem?.nickname, item.commentItem?.created, item.commentItem?.supports.toString(), "点击查看更多热门评论")
            // articleItem is used only for the report above and is not passed to the dialog; the
            // dialog always gets isTransparent set to true.
            val fragment = ReplyListDialogFragment()
            val bundle = Bundle()
            bundle.putString("articleId", articleId)
            bundle.putString("newsTitle", newsTitle)
            bundle.putString("shareUrl", mShareUrl)
            bundle.putBoolean("isSpider", isSpider)
            bundle.putBoolean("microLive", microLive)
            bundle.putInt("type", type)
            bundle.putParcelable("NEWS_COMMENT_ITEM", item.commentItem)
            bundle.putBoolean("isShowDianZan", isShowDianZan)
            bundle.putBoolean("isShareVisible", isShareVisible)
            bundle.putBoolean("isTransparent", true)
            fragment.arguments = bundle
            // The row's context must be a FragmentActivity, or the cast throws ClassCastException.
            // The dialog is shown under the tag "bottom".
            fragment.show((itemView.context as FragmentActivity).supportFragmentManager, "bottom")
        }
    }
}
