/*
 * Shows an article author's avatar and nickname with a follow button, and toggles the follow
 * state. setDate binds an ArticleItem, attaches the click handlers and then paints the button
 * through checkIsAttention. Taps on the avatar or name open the author page. Taps on the button go
 * to FollowKit with this view passed along. onAttentionResult and onAttentionFail restyle the
 * button first and then forward the outcome to the optional call listener.
 */
package com.fenralia.app.newsmodule.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenralia.app.assembly.clickutils.NoDoubleClickUtils
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.spider.IAttentionCall
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.details.MediaAuthorDetailActivity

class BaseSpiderViewX @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, IAttentionCall {
    var spiderImage: ImageView
    var icon_img: ImageView
    var spiderAuthor: TextView
    var spiderFollow: TextView
    var spiderFollowGroup: LinearLayout
    /**
     * Set only by setDate and null until then; attention and goSpiderHome then pass or read null
     * ids.
     */
    var articleItem: ArticleItem? = null
    var call: IAttentionCall? = null

    init {
        View.inflate(context, R.layout.base_spider_layoutx, this)
        spiderImage = findViewById(R.id.spiderImage)
        icon_img = findViewById(R.id.icon_img)
        spiderAuthor = findViewById(R.id.spiderAuthor)
        spiderFollow = findViewById(R.id.spiderFollow)
        spiderFollowGroup = findViewById(R.id.spiderFollowGroup)
    }

    @SuppressLint("NewApi")
    fun setDate(articleItem: ArticleItem) {
        visibility = View.VISIBLE
        this.articleItem = articleItem
        val spider = articleItem.spider
        val drawable =
            ContextCompat.getDrawable(this.context, R.drawable.new_user_logo_login)
        // If the placeholder cannot be resolved, the avatar is not reloaded at all, so a reused
        // view keeps its previous image.
        if (drawable != null) {
            spiderImage.load(spider?.userImage, drawable)
        }
        spiderAuthor.text = spider?.userNickName
        spiderFollowGroup.setOnClickListener(this)
        spiderAuthor.setOnClickListener(this)
        spiderImage.setOnClickListener(this)
        // Runs last so that the button reflects the item just stored.
        checkIsAttention()
    }

    fun attention() {
        FollowKit.followOrNot(
            null,
            context,
            articleItem?.spider?.userId,
            articleItem?.spider?.userNickName,
            this,
            articleItem
        )
    }

    fun checkIsAttention() {
        // A logged-out user sees the button, but its selected state, text and icon stay as they
        // were, and call is not notified.
        if (!UserInfo.isLogin(context)) {
            spiderFollowGroup.visibility = View.VISIBLE
            return
        }
        // Uses the follow flag already carried on the item, so no request is made here; with no
        // item bound nothing changes.
        articleItem?.let { onAttentionResult(it.isFollowed) }
    }

    fun goSpiderHome() {
        val userid = articleItem?.spider?.userId
        // A null or empty id skips navigation.
        if (!TextUtils.isEmpty(userid)) {
            MediaAuthorDetailActivity.start(context, userid)
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            // when compares the clicked view against these fields, so taps on any other view are
            // ignored.
            spiderAuthor, spiderImage -> goSpiderHome()
            spiderFollowGroup -> {
                // A true result from NoDoubleClickUtils.scrollRepeatOut() drops the tap before any
                // follow request is made.
                if (NoDoubleClickUtils.scrollRepeatOut()) return
                attention()
            }
        }
    }

    @SuppressLint("NewApi", "ResourceType")
    override fun onAttentionResult(attention: Boolean) {
        spiderFollowGroup.visibility = VISIBLE
        spiderFollowGroup.isClickable = true
        if (attention) {
            spiderFollowGroup.isSelected = true
            spiderFollow.text = "已关注"
            spiderFollow.setTextColor(ContextCompat.getColor(context, R.color.white))
            icon_img.setImageResource(R.drawable.icon_atted)
        } else {
            spiderFollowGroup.isSelected = false
            spiderFollow.text = "关注"
            spiderFollow.setTextColor(ContextCompat.getColor(context, R.color.cctv7_red))
            icon_img.setImageResource(R.drawable.icon_att)
        }
        call?.onAttentionResult(attention)
    }

    override fun onAttentionFail() {
        spiderFollowGroup.isClickable = true
        call?.onAttentionFail()
    }
}
