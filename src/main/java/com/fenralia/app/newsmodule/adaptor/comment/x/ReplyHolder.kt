/*
 * Binds one reply comment to a row of a comment list, in one of two layouts chosen by the flag
 * from setPrivateInfo. In reply-detail mode the row shows the full text, a larger avatar and the
 * like controls. In list mode it shows the replying user, an arrow and the replied-to user, limits
 * the text to four lines and hides the likes. The overridden getters give the base holder what it
 * needs to act on the comment, and like results come back through onPraiseResult, which updates
 * the item's count.
 */
package com.fenralia.app.newsmodule.adaptor.comment.x

import android.content.Intent
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.ReplyCommentItem
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.support.SupportKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.utils.decodeFaceFormStr
import com.utils.RxUtils
import com.lanmelor.details.MediaAuthorDetailActivity

/**
 * Binding happens only in setData; the base class reaches this row's data through the overridden
 * getters below.
 */
class ReplyHolder(itemView: View) : BaseCommentHolder(itemView) {


    /**
     * Passed to performPraiseRule when the like icon is clicked; may stay null.
     */
    var articleItem:ArticleItem?=null
    var header_icon: ImageView = itemView.findViewById(R.id.header_icon)
    var img_comment_reply: View = itemView.findViewById(R.id.img_comment_reply)

    var commentUser2: TextView = itemView.findViewById(R.id.commentUser2)

    var commentUser: TextView = itemView.findViewById(R.id.commentUser)

    /**
     * Sent with the comment id when the comment is deleted.
     */
    var articleId: String? = null
    var likeAction: ImageView = itemView.findViewById(R.id.likeAction)

    var likeNum: TextView = itemView.findViewById(R.id.likeNum)
    @get:JvmName("getCommentContentView")
    var commentContent: TextView = itemView.findViewById(R.id.commentContent)
    val backColor = Color.parseColor("#fffbfbfb")
    /**
     * Colour of the like count while the reply is liked; grey is used otherwise.
     */
    var mainColor = DefaultBgUtil.getTintColor(likeAction.context)
    val color = Color.parseColor("#666666")

    /**
     * setData must run before any getter here, since reading an unset lateinit property throws.
     */
    lateinit var item: ReplyCommentItem
    private var isReplyDetail: Boolean = false

    /**
     * Call this before setData, which reads the flag to pick the layout.
     */
    fun setPrivateInfo(isReplyDetail: Boolean) {
        this.isReplyDetail = isReplyDetail
    }

    fun setData(item: ReplyCommentItem) {
        this.item = item
        // The mode branch below sets the like controls' visibility again, so the mode decides what
        // ends up shown.
        if (isSpider) {
            likeNum.visibility = View.GONE
            likeAction.visibility = View.GONE
        } else {
            likeNum.visibility = View.VISIBLE
            likeAction.visibility = View.VISIBLE
        }
        likeNum.visibility = if (isSpider) View.GONE else View.VISIBLE
        likeAction.visibility = if (isSpider) View.GONE else View.VISIBLE
        // Detail mode: the like state is read from SupportKit with comment type 4 and this reply's
        // prop1.
        if (isReplyDetail) {
            setSupportView(SupportKit.isSupport(4, item.prop1))
            commentContent.maxLines = Int.MAX_VALUE
            commentUser.text = item.nickName
            img_comment_reply?.visibility = View.GONE
            commentUser2?.visibility = View.GONE
            commentUser?.visibility = View.VISIBLE
            likeNum.visibility = View.VISIBLE
            likeAction.visibility = View.VISIBLE

            // The cast needs header_icon to sit directly in a ConstraintLayout, or it throws
            // ClassCastException.
            var lp: ConstraintLayout.LayoutParams = header_icon?.layoutParams as ConstraintLayout.LayoutParams
            lp.marginStart = header_icon.context.resources.getDimension(R.dimen.dimen15).toInt()
            lp.height = header_icon.context.resources.getDimension(R.dimen.dimen36).toInt()
            lp.width = header_icon.context.resources.getDimension(R.dimen.dimen36).toInt()
            header_icon?.layoutParams = lp

        } else {
            commentContent.maxLines = 4
            // Names longer than 10 characters are cut to 10 plus "..", so "abcdefghijkl" becomes
            // "abcdefghij..".
            commentUser2?.text = if (item.reply_nickname==null) null else if (item.reply_nickname!!.length > 10) item.reply_nickname!!.substring(0, 10) + ".." else item.reply_nickname
            commentUser?.text = if (item.nickName==null) null else if (item.nickName!!.length > 10) item.nickName!!.substring(0, 10) + ".." else item.nickName
            img_comment_reply?.visibility = View.VISIBLE
            commentUser2?.visibility = View.VISIBLE
            commentUser?.visibility = View.VISIBLE
            likeNum.visibility = View.GONE
            likeAction.visibility = View.GONE
        }
        likeNum.text = item.supports.toString()
        header_icon.visibility = View.VISIBLE
        // A tap on the avatar opens the author page only when addUserType is 1; any other value
        // ignores the tap.
        header_icon.setOnClickListener {
            if (item.addUserType != 1) {
                return@setOnClickListener
            }
            val mediaAuthor = Intent(it.context,MediaAuthorDetailActivity::class.java)
            mediaAuthor.putExtra("author_id", item.uid)
            mediaAuthor.putExtra("isComment", true)
            it.context.startActivity(mediaAuthor)
        }
        // The avatar is loaded only when this placeholder drawable resolves.
        val drawable = ContextCompat.getDrawable(itemView.context, R.drawable.new_user_logo_login)
        drawable?.let { header_icon.loadRound(item.avatar, it) }
        // Runs in both modes, so detail mode shows truncated names as well.
        commentUser2.text = if (item.reply_nickname != null && item.reply_nickname!!.length > 10) item.reply_nickname!!.substring(0, 10) + ".." else item.reply_nickname
        commentUser.text = if (item.nickName != null && item.nickName!!.length > 10) item.nickName!!.substring(0, 10) + ".." else item.nickName
        // performPraiseRule in the base class handles the like; the result comes back through
        // onPraiseResult.
        RxUtils.rxClick(likeAction) {
            performPraiseRule(it, articleItem)
        }

        val builder = SpannableStringBuilder()
        commentContent.setOnClickListener(this)

        // decodeFaceFormStr turns face codes in the text into displayable content for this
        // TextView's context.
        builder.append(decodeFaceFormStr(item.content, commentContent.context))
        commentContent.text = builder

    }

    override fun getCommentContent(): String {
        item?.let {

            return item.content ?: ""
        }
        return ""
    }

    override fun getCommentUserName(): String {
        item?.let {

            return item.nickName ?: ""
        }
        return ""
    }

    override fun getCommentUserAvatar(): String {
        item?.let {

            return item.avatar ?: ""
        }
        return ""
    }

    override fun getCommentPublishDate(): String {
        item?.let {

            return item.create ?: ""
        }
        return ""
    }

    /**
     * Type 4 is the same key used with SupportKit for replies.
     */
    override fun getCommentType(): Int {
        return 4
    }

    override fun getCommentId(): String {
        item?.let {

            return item.prop1 ?: ""
        }
        return ""
    }

    override fun getAddUser(): String {
        return item.addUser
    }

    /**
     * Counts of zero or below show as "0".
     */
    override fun getLikes(): String {
        return if (item.supports > 0) item.supports.toString() else "0"
    }

    override fun isSupport(): Boolean {
        return SupportKit.isSupport(4, item.prop1)
    }

    override fun getContentTextView(): TextView = commentContent

    /**
     * Moves the count by one either way and then redraws the icon and number, so a liked reply
     * with 5 supports shows 6.
     */
    override fun onPraiseResult(isPraise: Boolean) {
        if (isPraise) {
            item.supports = item.supports + 1
        } else {
            item.supports = item.supports - 1
        }
        this.setSupportView(isPraise)
    }

    override fun getUid(): String {
        item?.let { return item.uid ?: "" }
        return ""
    }

    /**
     * The selected state switches the like icon's look; the count shows "0" when supports is not
     * positive.
     */
    private fun setSupportView(support: Boolean) {

        AppFactoryGlobalConfig.getAppServerConfigInfo(likeNum.context).getNewsDetailConfig()
        if (support) {

            likeAction.isSelected = true
            likeNum.setTextColor(mainColor)
        } else {
            likeAction.isSelected = false
            likeNum.setTextColor(Color.parseColor("#666666"))
        }
        likeNum.text = if (item.supports > 0) item.supports.toString() else "0"
    }

    /**
     * The argument is not used; the listener gets this row's reply item.
     */
    override fun onReply(articleItem: ArticleItem?) {
        getCommentReplyListener()?.onCommentReply(item)
    }

    override fun onShowCommentDialog() {


    }

    /**
     * Deletes by reply_id when it is non-empty, else by prop1; a logged-out user is sent to login
     * with code 2.
     */
    override fun onDelete() {
        if (UserInfo.getUserInfo(itemView.context).isLogin) {
            getCommentInvoker()?.deleteComment(if (!TextUtils.isEmpty(item.reply_id)) item.reply_id else item.prop1, articleId)
        } else {
            LoginUtils.invokeLogin(itemView.context, 2)
        }
    }


}
