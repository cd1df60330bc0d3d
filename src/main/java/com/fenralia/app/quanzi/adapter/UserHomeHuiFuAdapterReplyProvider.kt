/*
 * Binds one row for a UserHomeHuiFu item, showing the author and text from reply, a quoted line
 * built from commentMain, and a summary of the post in circleDynamic. The owning multi-type
 * adapter selects it through viewType and calls convert on each bind. Unlike the comment provider,
 * it fills the header from reply, adds the quoted commentMain line, and resets the post fields
 * only in a fallback branch when there is no post.
 */
package com.fenralia.app.quanzi.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.newsmodule.R
import com.fenralia.app.quanzi.model.UserHomeHuiFu
import com.fenralia.app.util.formatNumber
import com.utils.TimeUtils

import de.hdodenhof.circleimageview.CircleImageView

class UserHomeHuiFuAdapterReplyProvider : BaseItemProvider<UserHomeHuiFu, BaseViewHolder>() {

    override fun viewType(): Int {
        // Distinct from the 0x01 of the comment provider, so the multi-type adapter can tell the
        // two row kinds apart.
        return 0x02
    }

    override fun layout(): Int {
        return R.layout.item_user_home_replay
    }

    override fun convert(
        helper: BaseViewHolder?,
        item: UserHomeHuiFu?,
        position: Int
    ) {

        val civHead = helper?.getView<CircleImageView>(R.id.civ_head)
        val tvName = helper?.getView<TextView>(R.id.tv_name)
        val tvHuifuTitle = helper?.getView<TextView>(R.id.tv_huifu_title)
        val tvTime = helper?.getView<TextView>(R.id.tv_time)
        val tvHuifu = helper?.getView<TextView>(R.id.tv_huifu)
        val tvHuifuContent = helper?.getView<TextView>(R.id.tv_huifu_content)
        val tvPinglunContent = helper?.getView<TextView>(R.id.tv_pinglun_content)
        val clayoutDongtaiContent = helper?.getView<ConstraintLayout>(R.id.clayout_dongtai_content)
        val tvTitle = helper?.getView<TextView>(R.id.tv_title)
        val layoutHuatiTag = helper?.getView<LinearLayout>(R.id.layout_huati_tag)
        val ivHuatiIcon = helper?.getView<ImageView>(R.id.iv_huati_icon)
        val tvHuati = helper?.getView<TextView>(R.id.tv_huati)
        val layoutComment = helper?.getView<LinearLayout>(R.id.layout_comment)
        val ivComment = helper?.getView<ImageView>(R.id.iv_comment)
        val tvCommentCount = helper?.getView<TextView>(R.id.tv_commentCount)
        val layoutLike = helper?.getView<LinearLayout>(R.id.layout_like)
        val ivLike = helper?.getView<ImageView>(R.id.iv_like)
        val tvLikeCount = helper?.getView<TextView>(R.id.tv_likeCount)

        GlideUtils.loadUrl(
            item?.reply?.avatar,
            civHead,
            null,
            ContextCompat.getDrawable(mContext, R.drawable.new_user_logo_login)!!
        )
        tvName?.text = item?.reply?.nickName
        tvTime?.text = TimeUtils.getFriendlyTimeSpanByNow(item?.reply?.addTime)
        tvHuifuTitle?.text = "回复了你"
        tvHuifuContent?.text = item?.reply?.content
        // The content is made visible again on every bind because a recycled row may still have it
        // GONE from a deleted post.
        tvHuifuContent?.visibility = View.VISIBLE
        // A null nickname or content becomes an empty string, so the text null never appears; for
        // example, nickname A with null content reads A：.
        tvPinglunContent?.text = "${item?.commentMain?.nickName ?: ""}：${item?.commentMain?.content ?: ""}"

        item?.circleDynamic?.let {
            // Status 2 or 6 shows a fixed notice and hides the reply text; otherwise the title is
            // used, or the content when the title is null or empty.
            if (it.status == 2 || it.status == 6) {
                tvTitle?.text = "帖子已下线或已删除！"
                tvHuifuContent?.visibility = View.GONE
            } else {
                tvTitle?.text = if (TextUtils.isEmpty(it.title)) it.content else it.title
            }
            // mutate keeps the tint from changing other uses of the shared drawable resource.
            val huatiIcon = ContextCompat.getDrawable(
                mContext,
                R.drawable.icon_quanzi_huati_jinghao
            )!!.mutate()
            val colorTint = Utility.tintDrawable(Color.parseColor("#EB721F"), huatiIcon)
            ivHuatiIcon?.setImageDrawable(colorTint)
            tvHuati?.text = it.topicName
            // Only counts above zero are passed to formatNumber; zero keeps the placeholder label.
            tvCommentCount?.text =
                "${if (it.commentCount > 0) formatNumber(it.commentCount, 1) else "评论"}"
            tvLikeCount?.text = "${if (it.praiseCount > 0) formatNumber(it.praiseCount, 1) else "点赞"}"
            ivLike?.isSelected = it.praiseFlag == 1
        } ?: run {
            tvTitle?.text = ""
            tvHuati?.text = ""
            tvCommentCount?.text = "评论"
            tvLikeCount?.text = "点赞"
            ivLike?.isSelected = false
        }

        // Registered on every bind so the adapter's child click listener receives taps on tv_huifu
        // and the post summary block.
        helper?.addOnClickListener(R.id.tv_huifu)
        helper?.addOnClickListener(R.id.clayout_dongtai_content)
    }

}
