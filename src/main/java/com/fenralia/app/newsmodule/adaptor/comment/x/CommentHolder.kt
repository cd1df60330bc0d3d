/*
 * Binds one news comment to a list row. setData stores the NewsCommentItem, fills in the avatar,
 * name, content, time and author and top badges, wires the click handlers, and sets the like
 * button from the stored like state. The overridden getters then read from that stored item, so
 * they work only after setData has run. Liking goes through performPraiseRule. onPraiseResult
 * updates the shown count, repaints the like view and posts a refresh event, while onDelete and
 * onReply hand off to the delete invoker and the reply listener.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.views.CircularImageViewX
import com.fenralia.app.model.OnRefreshComment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.comment.ExpandTextView
import com.fenralia.app.newsmodule.model.NewsCommentItem
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.TimeUtils
import com.utils.decodeFaceFormStr
import com.utils.RxUtils
import com.lanmelor.details.MediaAuthorDetailActivity

import org.greenrobot.eventbus.EventBus

class CommentHolder(context: Context, itemView: View) : BaseCommentHolder(itemView) {
    val header_icon: CircularImageViewX = itemView.findViewById(R.id.header_icon)
    val commentMainInfo: View = itemView.findViewById(R.id.commentMainInfo)
    val commentUser: TextView = itemView.findViewById(R.id.commentUser)
    val mAuthorLogo: ImageView = itemView.findViewById(R.id.authorLogo)
    val mTopLogo: ImageView = itemView.findViewById(R.id.top_logo)
    val likeNum: TextView = itemView.findViewById(R.id.likeNum)
    val likeAction: ImageView = itemView.findViewById(R.id.likeAction)
    val commentArea: TextView = itemView.findViewById(R.id.commentArea)
    private val commentContent: ExpandTextView = itemView.findViewById(R.id.commentContent)
    /**
     * The tint colour is read once, when the holder is built, and is reused for the liked count
     * and the top badge.
     */
    var mainColor = DefaultBgUtil.getTintColor(likeAction.context)
    val mContext: Context = context
    /**
     * Assigned by setData; every getter below reads it, so calling them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var item: NewsCommentItem
    var articleItem: ArticleItem? = null
    var articleId: String? = null
    var uuid: String? = null

    //回复详情
    var isReplyDetail = false

    val commentContentView: ExpandTextView
        get() = commentContent

    fun setData(item: NewsCommentItem) {
        item.let {
            this.item = it
            // Spider and micro-live comments hide the like count, the like button and the reply
            // tag. The else branch shows them again, so a row last bound to a hidden case is
            // restored.
            if (isSpider() || getMicroLive()) {
                likeNum.visibility = View.GONE
                likeAction.visibility = View.GONE
                commentContent.replyTag?.visibility = View.GONE
            } else {
                likeNum.visibility = View.VISIBLE
                likeAction.visibility = View.VISIBLE
                commentContent.replyTag?.visibility = View.VISIBLE
            }

            header_icon.setOnClickListener { v: View ->
                when (item.addUserType) {
                    // Only addUserType 1 opens the author detail page, and only when isFastClick()
                    // returns true; any other type ignores the tap.
                    1 -> if (isFastClick()) {
                        val intent = Intent(v.context, MediaAuthorDetailActivity::class.java)
                        intent.putExtra("author_id", item.uid)
                        intent.putExtra("isComment", true)
                        v.context.startActivity(intent)
                    }
                }
            }
            commentContent.setOnClickListener(this)
            commentContent.setmOnCommentClick(object : ExpandTextView.OnCommentClick {
                override fun onClick() {
                    // A reply tap passes this comment to the reply listener and reports the
                    // interaction with the comment's id, nickname, creation time and like count.
                    commentReplyListener?.onCommentReply(item)
                    TXReportManager.getInstance().app_jhapp_content_detail_commt_interact(articleItem, item.commentid.toString(), item.nickname,
                        item.created, item.supports.toString(), "回复评论")
                }

                override fun onContentClick() {
                    this@CommentHolder.onClick(commentContentView)
                }
            })
            header_icon.defaultBackGroundColor = 0
            header_icon.defaultRes = R.drawable.logo_avatar
            header_icon.setDefaultRes()
            header_icon.load(it.avatar)
            // Face codes in the text are decoded before display. isReplyDetail is read here, so it
            // must be set before setData is called.
            commentContent.setContent(decodeFaceFormStr(it.content,mContext), isReplyDetail)
            // 处理时间
            commentContent.setCommentTime(TimeUtils.originalTimeToEndDay(it.created))
            commentUser.setText(it.nickname)
            // The author badge shows only when addUserLeaveFlag equals the string "1"; any other
            // value, including null, hides it.
            if ("1" == it.addUserLeaveFlag) {
                mAuthorLogo.visibility = View.VISIBLE
            } else {
                mAuthorLogo.visibility = View.GONE
            }
            if (it.isTopFlag) {
                // The top badge background is tinted with mainColor each time the badge is shown.
                mTopLogo.background = Utility.tintDrawable(mainColor, mTopLogo.background)
                mTopLogo.visibility = View.VISIBLE
            } else {
                mTopLogo.visibility = View.GONE
            }
            // The like state is looked up in SupportKit under type 3, the same value
            // getCommentType returns.
            setSupportView(SupportKit.isSupport(3, item.id))
            RxUtils.rxClick(likeAction) {
                performPraiseRule(it, articleItem)
            }
        }
    }

    override fun getUid(): String {
        return item.uid
    }

    override fun getCommentContent(): String {
        return item.content
    }

    override fun getCommentUserName(): String {
        return item.nickname
    }

    override fun getAddUser(): String {
        return item.addUser
    }

    override fun getCommentUserAvatar(): String {
        return item.avatar
    }

    override fun getCommentPublishDate(): String {
        return item.created
    }

    override fun getCommentId(): String {
        return item.commentid.toString()
    }

    /**
     * Counts of zero or below come back as "0", so -2 gives "0" while 7 gives "7".
     */
    override fun getLikes(): String {
        return if (item.supports > 0) "" + item.supports else "0"
    }

    override fun getContentText(): String {
        return commentContent.content.toString() + ""
    }

    override fun isSupport(): Boolean {
        return SupportKit.isSupport(3, item.id)
    }

    /**
     * The new count is computed from item.supports, not from the current supports_format. With
     * supports at 5, a like shows 6 and an unlike shows 4.
     */
    override fun onPraiseResult(isPraise: Boolean) {
        if (isPraise) {
            item.supports_format = item.supports + 1
        } else {
            item.supports_format = item.supports - 1
        }
        // Posts OnRefreshComment with articleId and uuid on the default EventBus before the like
        // view is repainted.
        EventBus.getDefault().post(OnRefreshComment(articleId, uuid))
        setSupportView(isPraise)

    }

    /**
     * The selected state drives the like icon. The count is grey #666666 when not liked and
     * mainColor when liked, and any count of zero or below is shown as "0".
     */
    private fun setSupportView(isSupport: Boolean) {
        if (!isSupport) {
            likeAction.isSelected = false
            likeNum.setTextColor(Color.parseColor("#666666"))
        } else {
            likeAction.isSelected = true
            likeNum.setTextColor(mainColor)
        }
        likeNum.text = if (item.supports_format > 0) "" + item.supports_format else "0"
    }

    override fun onDelete() {
        // Logged-in users delete through commentInvoker, after refreshAdapter is told whether this
        // comment heads a reply list. Anyone else is sent to login and nothing is deleted.
        if (UserInfo.getUserInfo(itemView.context).isLogin) {
            refreshAdapter?.isReplyListHeader(item.isReplyListHeader)
            commentInvoker?.deleteComment(item.commentid.toString(), articleId)
            return
        }
        LoginUtils.invokeLogin(itemView.context, 2)
    }

    /**
     * 回复
     */
    override fun onReply(articleItem: ArticleItem?) {
        commentReplyListener?.onCommentReply(item)
    }

    override fun onShowCommentDialog() {
    }
    override fun getCommentType(): Int {
        return 3
    }

    override fun getContentTextView(): TextView? {
       return null
    }

}
