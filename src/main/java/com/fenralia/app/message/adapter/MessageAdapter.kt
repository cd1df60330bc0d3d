/*
 * Binds PoliticsListItem entries into item_leave_message rows, showing a media thumbnail, the
 * title, the content, the hit count, a status icon, the first reply and an appraise button.
 * convert first picks the thumbnail: the first image, otherwise the first video's logo with its
 * duration, otherwise nothing. It then calls setLayout to rewire the ConstraintLayout anchors for
 * that case. Next it fills the text, highlighting it when keyWord is set. Finally operationStatus
 * picks the title's leading drawable; only status 4 shows the reply and can show appraiseTv, whose
 * clicks go to the child-click listener.
 */
package com.fenralia.app.message.adapter

import android.graphics.Color
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.parseSearchKwData
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.dralania.model.list.PoliticsListItem

class MessageAdapter : BaseQuickAdapter<PoliticsListItem, BaseViewHolder>(R.layout.item_leave_message) {

    /**
     * When this is empty, text is shown plain; otherwise the title and content go through
     * parseSearchKwData and Html.fromHtml.
     */
    var keyWord: String = ""
    /**
     * A value of -1 keeps appraiseTv hidden on every row; any other value lets status 4 rows show
     * it when the other conditions hold.
     */
    var status: Int = -1

    override fun convert(helper: BaseViewHolder, item: PoliticsListItem) {
        val img = helper.getView<ImageView>(R.id.img_logo)
        val textTitle = helper.getView<TextView>(R.id.text_title)
        val textContent = helper.getView<TextView>(R.id.text_content)
        val textFire = helper.getView<TextView>(R.id.text_fire)
        val textReply = helper.getView<TextView>(R.id.text_reply)
        val appraiseTv = helper.getView<View>(R.id.appraiseTv)
        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        val videoTime = helper.getView<TextView>(R.id.videoTime)

        // Reset before binding. A null interactioninfoImageList is treated as an empty one.
        ivIcon.visibility = View.GONE
        // The image list takes priority: an item with both images and videos shows only its first
        // image, with no play icon and no duration.
        item.interactioninfoImageList.orEmpty().let {
            if (it.size != 0) {
                val imgItem = it[0]
                setLayout(true, textTitle, textContent, textFire, textReply)
                img.visibility = View.VISIBLE
                ivIcon.visibility = View.GONE
                videoTime.visibility = View.GONE
                img.loadX(imgItem, 1, 1, false, null)
            } else {
                val videoList = item.interactioninfoVideoList.orEmpty()
                if (videoList.size != 0) {
                    val imgItem = videoList[0].logo
                    setLayout(true, textTitle, textContent, textFire, textReply)
                    img.visibility = View.VISIBLE
                    ivIcon.visibility = View.VISIBLE
                    videoTime.visibility = View.VISIBLE
                    videoTime.text = videoList[0].duration
                    img.loadX(imgItem, 1, 1, false, null)
                } else {
                    // Without media, the text spans the full width, and ivIcon is already GONE
                    // from the reset above.
                    setLayout(false, textTitle, textContent, textFire, textReply)
                    img.visibility = View.GONE
                    videoTime.visibility = View.GONE
                }
            }
        }

        // Both fields are highlighted against the same keyword, and textTitle's context is used
        // for both.
        if (keyWord.isNotEmpty()) {
            textTitle.text = Html.fromHtml(parseSearchKwData(item.title, keyWord, textTitle.context))
            textContent.text = Html.fromHtml(parseSearchKwData(item.content, keyWord, textTitle.context))
        } else {
            textTitle.text = item.title
            textContent.text = item.content
        }

        textFire.text = item.hitCount_format

        // Both are hidden on every bind so that a recycled row does not keep an earlier reply or
        // button; only the status 4 branch turns them back on.
        textReply.visibility = View.GONE
        appraiseTv.visibility = View.GONE
        helper.addOnClickListener(R.id.appraiseTv)

        // Statuses 1 and 4 have their own drawables; every other value gets
        // icon_message_status_deal.
        when (item.operationStatus) {
            1 -> {
                textTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_status_no_deal, 0, 0, 0)
            }
            4 -> {
                textTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_status_pass, 0, 0, 0)
                textReply.visibility = View.VISIBLE
                item.interactionReplyDtoList?.let {
                    if (it.size > 0) {
                        // For nickName "ab" and content "hi", the text is "ab：hi". The first span
                        // covers indices 0 to 3, which is the name plus the full-width colon, and
                        // the second span covers 3 to 5.
                        val replayContent = SpannableString("${it[0].nickName}：${it[0].content}")
                        replayContent.setSpan(ForegroundColorSpan(Color.parseColor("#222222")), 0, it[0].nickName.length + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        replayContent.setSpan(ForegroundColorSpan(Color.parseColor("#666666")), it[0].nickName.length + 1, replayContent.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                        textReply.text = replayContent
                    }
                }
                //status != -1  外部传入 此变量
                if (status != -1 && item.score < 1 && item.userId == UserInfo.getUserInfo(mContext).userid) {
                    // This is reached only when status was set, the score is below 1, and the
                    // item's userId matches the current user from UserInfo. For example, an item
                    // with score 0 posted by the same user shows the button.
                    appraiseTv.visibility = View.VISIBLE
                }
            }
            else -> {
                textTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_status_deal, 0, 0, 0)
            }
        }
    }

    /**
     * All four views must be direct children of a ConstraintLayout, or the casts throw. Each
     * branch sets every anchor that the other branch changes, because the same views are reused
     * across items with and without media.
     */
    fun setLayout(hasLogo: Boolean, text_title: View, text_content: View, text_fire: View, text_reply: View) {
        val titleParams = text_title.layoutParams as ConstraintLayout.LayoutParams
        val contentParams = text_content.layoutParams as ConstraintLayout.LayoutParams
        val fireParams = text_fire.layoutParams as ConstraintLayout.LayoutParams
        val replyParams = text_reply.layoutParams as ConstraintLayout.LayoutParams
        if (hasLogo) {
            // With a logo, the title and content sit to the left of img_logo, starting at its top,
            // and text_fire is pinned to the logo's bottom instead of below the content.
            titleParams.topMargin = 0
            titleParams.endToStart = R.id.img_logo
            titleParams.topToTop = R.id.img_logo
            titleParams.endToEnd = ConstraintLayout.LayoutParams.UNSET
            contentParams.endToStart = R.id.img_logo
            contentParams.endToEnd = ConstraintLayout.LayoutParams.UNSET

            fireParams.run {
                topMargin = 0
                bottomToBottom = R.id.img_logo
                topToBottom = ConstraintLayout.LayoutParams.UNSET
            }
            replyParams.topToBottom = R.id.img_logo
        } else {
            // Without a logo, the title and content stretch to the parent's end, and the title
            // gets a dimen15 top margin. text_fire follows the content with a dimen5 margin, and
            // the reply sits under text_fire.
            titleParams.topMargin = text_title.context.resources.getDimensionPixelSize(R.dimen.dimen15)
            titleParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            titleParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            titleParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            contentParams.endToStart = ConstraintLayout.LayoutParams.UNSET
            contentParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID

            fireParams.run {
                topMargin = text_fire.context.resources.getDimensionPixelSize(R.dimen.dimen5)
                bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                topToBottom = R.id.text_content
            }
            replyParams.topToBottom = R.id.text_fire
        }
        // Assigning layoutParams back requests a relayout so the changed constraints take effect.
        text_title.layoutParams = titleParams
        text_content.layoutParams = contentParams
        text_fire.layoutParams = fireParams
        text_reply.layoutParams = replyParams
    }
}
