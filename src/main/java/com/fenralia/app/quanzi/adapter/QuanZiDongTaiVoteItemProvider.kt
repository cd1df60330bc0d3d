/*
 * Renders a vote post as one row of a multi-type list. convert fills in the author, the relative
 * time, the text with a vote icon in front, the topic tag, the counters and the vote deadline.
 * viewType links this provider to rows of type 2. Most tap targets are handed to the owning
 * adapter's child-click listener. The collect button is the exception: after a login check through
 * UserInfo and LoginUtils, it flips its own selected state and label. Rows are recycled, so
 * convert resets the shown state on every bind.
 */
package com.fenralia.app.quanzi.adapter

import android.app.Activity
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.fenralia.app.assembly.util.GlideUtils
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.quanzi.model.DongTaiBean
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.util.formatNumber
import com.utils.CenterImageSpan2
import com.utils.TimeUtils

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern

class QuanZiDongTaiVoteItemProvider(activity: Activity?, var mFromType: Int) : BaseItemProvider<DongTaiBean, BaseViewHolder>() {
    /**
     * Activity passed to the login check and to the login prompt in the collect handler; it may be
     * null.
     */
    var currentActivity: Activity?

    init {
        this.currentActivity = activity
    }

    override fun layout(): Int {
        return R.layout.item_dongtai_vote;
    }

    /**
     * A null item takes the default branches: placeholder avatar, empty name and the vote icon
     * with empty text.
     */
    override fun convert(helper: BaseViewHolder, item: DongTaiBean?, position: Int) {
        val civHead = helper.getView<CircleImageView>(R.id.civ_head)
        val tvName = helper.getView<TextView>(R.id.tv_name)
        val tvTime = helper.getView<TextView>(R.id.tv_time)
        val tvContent = helper.getView<TextView>(R.id.tv_content)
        val recyclerImage = helper.getView<RecyclerView>(R.id.recycler_vote)
        val textEndTime = helper.getView<TextView>(R.id.text_end_time)
        val textVoteNum = helper.getView<TextView>(R.id.text_vote_num)

        val layoutHuatiTag = helper.getView<LinearLayout>(R.id.layout_huati_tag)
        val ivHuatiIcon = helper.getView<ImageView>(R.id.iv_huati_icon)
        val tvHuati = helper.getView<TextView>(R.id.tv_huati)
        val layoutShare = helper.getView<LinearLayout>(R.id.layout_share)
        val ivShare = helper.getView<ImageView>(R.id.iv_share)
        val tvShareCount = helper.getView<TextView>(R.id.tv_shareCount)
        val layoutComment = helper.getView<LinearLayout>(R.id.layout_comment)
        val ivComment = helper.getView<ImageView>(R.id.iv_comment)
        val tvCommentCount = helper.getView<TextView>(R.id.tv_commentCount)
        val layoutLike = helper.getView<LinearLayout>(R.id.layout_like)
        val ivLike = helper.getView<ImageView>(R.id.iv_like)
        val tvLikeCount = helper.getView<TextView>(R.id.tv_likeCount)
        val layoutCollect = helper.getView<LinearLayout>(R.id.layout_collect)
        val ivCollect = helper.getView<ImageView>(R.id.iv_collect)
        val tvCollectCount = helper.getView<TextView>(R.id.tv_collectCount)

        // These ids are reported to the adapter's child-click listener, so taps are handled by
        // whoever owns the adapter.
        helper.addOnClickListener(R.id.civ_head)
        helper.addOnClickListener(R.id.layout_share)
        helper.addOnClickListener(R.id.layout_comment)
        helper.addOnClickListener(R.id.layout_like)
        helper.addOnClickListener(R.id.layout_collect)
        helper.addOnClickListener(R.id.recyclerview_image)
        helper.addOnClickListener(R.id.tv_content)
        // Collect state is reset on every bind because a recycled row may still show the previous
        // post's toggle.
        ivCollect?.isSelected = false
        tvCollectCount?.text = "收藏"

        layoutCollect?.setOnClickListener {
            // A logged-in user only flips the icon's selected flag and swaps the label between 收藏
            // and 已收藏, and the next convert resets both.
            if (UserInfo.isLogin(currentActivity)) {
                if (ivCollect != null) {
                    ivCollect.isSelected = !ivCollect.isSelected
                }
                if (ivCollect?.isSelected == true) {
                    tvCollectCount?.text = "已收藏"
                } else {
                    tvCollectCount?.text = "收藏"
                }
            } else {
                // request_source records which action asked for login before the login flow is
                // opened.
                LoginUtils.request_source = "收藏"
                LoginUtils.invokeLogin(currentActivity)
            }
        }

        //解决android文字上下多余空白问题
        tvName?.includeFontPadding = false
        tvTime?.includeFontPadding = false
        tvContent?.includeFontPadding = false
        tvHuati?.includeFontPadding = false
        tvShareCount?.includeFontPadding = false
        tvCommentCount?.includeFontPadding = false
        tvLikeCount?.includeFontPadding = false
        tvCollectCount?.includeFontPadding = false

        //加粗昵称
        tvName?.paint?.isFakeBoldText = true

        // With author info present, the avatar loads from its URL with the default logo as
        // placeholder; without it, the logo and an empty name are shown directly.
        val userImage = item?.selfMediaInfoMeta?.userImage
        if (item?.selfMediaInfoMeta != null) {
            GlideUtils.loadUrl(userImage, civHead, null, ContextCompat.getDrawable(mContext, R.drawable.new_user_logo_login)!!)
            tvName?.text = item.selfMediaInfoMeta!!.userNickName
        } else {
            civHead?.setImageResource(R.drawable.new_user_logo_login)
            tvName?.text = ""
        }

        // The publish date is shown as a span relative to the current time, as TimeUtils formats
        // it.
        tvTime?.text = TimeUtils.getFriendlyTimeSpanByNow(item?.publishDate).toString()
        // LinkMovementMethod is needed for clickable spans inside the content to react to taps.
        tvContent?.movementMethod = LinkMovementMethod.getInstance()
        // A non-empty title wins; otherwise the body content is shown, and a null item gives an
        // empty string.
        val title = item?.run { if (TextUtils.isEmpty(title)) content else title }
        setDrawableText(mContext, tvContent, title?:"")

        val lists: MutableList<LocalMedia?> = ArrayList()
        item?.dongTaiImageInfoList?.forEach {
            val localMedia = LocalMedia()
            localMedia.path = it.path
            if (!TextUtils.isEmpty(it.path)) {
                if (it.path!!.lowercase(Locale.getDefault()).endsWith(".gif")) {
                    localMedia.mimeType = PictureMimeType.ofGIF()
                }
            }
            lists.add(localMedia)
        }

        // The topic tag is hidden when topicName is null or empty, and shown with the name
        // otherwise.
        if (TextUtils.isEmpty(item?.topicName)) {
            layoutHuatiTag?.visibility = View.GONE
        } else {
            layoutHuatiTag?.visibility = View.VISIBLE
            tvHuati?.text = item?.topicName
        }

        item?.run {
            // Positive counts are passed to formatNumber with a second argument of 1, while zero
            // or negative counts show the action word instead, e.g. shareCount 0 shows 分享.
            tvShareCount?.text = if (this.shareCount > 0) formatNumber(this.shareCount, 1) else "分享"
            tvCommentCount?.text = if (this.commentCount > 0) formatNumber(this.commentCount, 1) else "评论"
            tvLikeCount?.text = if (this.praiseCount > 0) formatNumber(this.praiseCount, 1) else "点赞"

            // The like icon's selected state comes from isSupport, so the selector drawable shows
            // whether this post is liked.
            ivLike?.isSelected = this.isSupport()
        }

        item?.apply {
            // Only voteStatus 1 counts as an open vote; any other value shows 投票已结束.
            if (this.voteStatus == 1) {
                // 86400000 为一天的毫秒数
                val dt = TimeUtils.getTimeSpan(TimeUtils.string2Millis(this.voteEndDate),
                    System.currentTimeMillis(),
                    86400000) + 1
                textEndTime?.apply { text = "还有${dt}天结束" }

            } else {
                textEndTime?.apply { text = "投票已结束" }
            }
        }

        if (item?.voteOptions != null) {
            recyclerImage?.visibility = View.GONE
        } else {
            recyclerImage?.visibility = View.VISIBLE
        }

    }

    //在文字前插入投票图标
    private fun setDrawableText(context: Context, tv: TextView?, str: String) {
        // The text is cleared first because everything below appends to it.
        tv?.text = ""
        val drawable = ContextCompat.getDrawable(context, R.drawable.icon_vote)
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        val imageSpan = drawable?.let { CenterImageSpan2(it) }
        //占位文字整体替换为图标
        val spannableString = SpannableString("custom\$0")
        // The span covers all eight placeholder characters, so only the icon is drawn, followed by
        // a space and then the text.
        spannableString.setSpan(imageSpan, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.run {
            append(spannableString)
            append(" ")
            append(str)
        }
    }

    private fun replaceString(keyString: String, color: String): String {
        return "<font color=\"$color\">$keyString</font>"
    }

    /**
     * 搜索关键字变色
     */
    private fun parseSearchKwData(title: String, kw: String?, color: String): String {
        if (TextUtils.isEmpty(title)) {
            return ""
        }
        if (TextUtils.isEmpty(kw)) {
            return title
        }
        // Spaces are removed and the rest is matched literally, so characters such as . or * are
        // plain text.
        val matcher =
            Pattern.compile(Pattern.quote(kw!!.replace(" ", "")))
                .matcher(title)
        val map: HashMap<String, String> = HashMap()
        while (matcher.find()) {
            val key = matcher.group()
            val value = matcher.group()
            map[key] = value
        }
        var result = title
        for ((key) in map.entries) {
            result = result.replace(Regex.escape(key).toRegex(), Regex.escapeReplacement(replaceString(key, color)))
        }
        return result
    }


    /**
     * The multi-type adapter sends rows of type 2 to this provider, so the value must differ from
     * the types of the other providers.
     */
    override fun viewType(): Int {
        return 2;
    }
}
