/*
 * Binds one row for a UserHomeHuiFu item, showing the comment author and text from commentMain
 * along with a summary of the post in circleDynamic. The owning multi-type adapter picks this
 * provider through viewType, inflates the layout from layout, then calls convert for each row.
 * convert fills the header, resets the post fields to placeholders, overwrites them when
 * circleDynamic is present, and registers two child click ids.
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

class UserHomeHuiFuAdapterCommentProvider : BaseItemProvider<UserHomeHuiFu, BaseViewHolder>() {

    /**
     * The multi-type adapter routes items to this provider by this value, which is distinct from
     * the 0x02 used by the reply provider.
     */
    override fun viewType(): Int {
        return 0x01
    }

    override fun layout(): Int {
        return R.layout.item_user_home_comment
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

        // The avatar falls back to a bundled default drawable; the !! throws if that resource
        // cannot be loaded.
        GlideUtils.loadUrl(
            item?.commentMain?.avatar,
            civHead,
            null,
            ContextCompat.getDrawable(mContext, R.drawable.new_user_logo_login)!!
        )
        tvName?.text = item?.commentMain?.nickName
        tvTime?.text = TimeUtils.getFriendlyTimeSpanByNow(item?.commentMain?.addTime)
        tvHuifuTitle?.text = "评论了你"

        tvHuifuContent?.text = item?.commentMain?.content
        // Rows are recycled, so visibility, title, topic, counts and like state are reset before
        // the post block. Otherwise a reused row could keep hidden content or old counts.
        tvHuifuContent?.visibility = View.VISIBLE
        tvTitle?.text = null
        tvHuati?.text = null
        tvCommentCount?.text = "评论"
        tvLikeCount?.text = "点赞"
        ivLike?.isSelected = false
        item?.circleDynamic?.let {
            // Status 2 or 6 swaps the title for a fixed notice and hides the comment text; any
            // other status shows the title, or the content when the title is null or empty.
            if (it.status == 2 || it.status == 6) {
                tvTitle?.text = "帖子已下线或已删除！"
                tvHuifuContent?.visibility = View.GONE
            } else {
                tvTitle?.text = if (TextUtils.isEmpty(it.title)) it.content else it.title
            }

            // mutate gives this drawable its own state, so the tint below does not spread to other
            // uses of the same resource.
            val huatiIcon = ContextCompat.getDrawable(
                mContext,
                R.drawable.icon_quanzi_huati_jinghao
            )!!.mutate()
            val colorTint = Utility.tintDrawable(Color.parseColor("#EB721F"), huatiIcon)
            ivHuatiIcon?.setImageDrawable(colorTint)

            tvHuati?.text = it.topicName

            // Only counts above zero go through formatNumber; a count of 0 keeps the placeholder
            // text rather than showing 0.
            tvCommentCount?.text =
                "${if (it.commentCount > 0) formatNumber(it.commentCount, 1) else "评论"}"
            tvLikeCount?.text = "${if (it.praiseCount > 0) formatNumber(it.praiseCount, 1) else "点赞"}"
            ivLike?.isSelected = it.praiseFlag == 1
        }

        // Registered on every bind so the adapter's child click listener receives taps on tv_huifu
        // and on the post summary block.
        helper?.addOnClickListener(R.id.tv_huifu)
        helper?.addOnClickListener(R.id.clayout_dongtai_content)
    }


}
