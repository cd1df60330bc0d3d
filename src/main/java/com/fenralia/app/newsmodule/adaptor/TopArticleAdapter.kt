/*
 * Binds pinned articles: each row shows a tag, an optional source, comment count, view count and
 * publish date, and a title whose color reflects whether the article has been read. The four show
 * switches are plain ints changed through the set_show_* methods; a value above zero shows the
 * matching field, zero or below hides it. Read state is looked up in the default MMKV store using
 * the article id's string form as the key.
 */
package com.fenralia.app.newsmodule.adaptor

import android.graphics.Color
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.tencent.mmkv.MMKV

class TopArticleAdapter(layoutResId: Int) :
    BaseQuickAdapter<ArticleItem, BaseViewHolder>(layoutResId) {

    /**
     * 列表显示类型，1媒体名称(referName)，2作者昵称（spider_user.userNickName）
     */
    var show_source_type = 1
    /**
     * Like the other three switches it counts as shown only when greater than zero, e.g. 1 shows
     * the field while 0 or -1 hide it.
     */
    private var is_show_source = 0
    private var is_show_comment = 0
    private var is_show_hit_count = 0
    private var is_show_publish_date = 0
    var label: String? = null

    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        if (item != null) {
            // A null or empty label falls back to "置顶" (pinned); otherwise the custom label is
            // shown.
            helper.setText(R.id.text_tag_one, if (TextUtils.isEmpty(label)) "置顶" else label)/*****************标签自定义设置********************/
            if (is_show_source > 0) {
                helper.setVisible(R.id.sourceTV, true)
                // Only the value 1 uses referName; any other value, not just 2, takes the nickname
                // from spider_user, giving null text when spider_user is null.
                if (show_source_type == 1) {
                    helper.setText(R.id.sourceTV, item.referName)
                } else {
                    helper.setText(R.id.sourceTV, item.spider_user?.userNickName)
                }
            } else {
                helper.setVisible(R.id.sourceTV, false)
            }
            if (is_show_comment > 0) {
                helper.setVisible(R.id.commentTv, true)
                // The count is formatted by StringUtils.toTenThousand and suffixed with " 评论"
                // (comments); browse counts below get " 浏览" (views) the same way.
                helper.setText(
                    R.id.commentTv,
                    StringUtils.toTenThousand(item.commentCount) + " 评论"
                )
            } else {
                helper.setVisible(R.id.commentTv, false)
            }
            if (is_show_hit_count > 0) {
                helper.setVisible(R.id.browseTv, true)
                helper.setText(R.id.browseTv, StringUtils.toTenThousand(item.hitCount) + " 浏览")
            } else {
                helper.setVisible(R.id.browseTv, false)
            }
            if (is_show_publish_date > 0) {
                helper.setVisible(R.id.dateTV, true)
                helper.setText(R.id.dateTV, item.publishdate_format)
            } else {
                helper.setVisible(R.id.dateTV, false)
            }
            val textTitle = helper.getView<TextView>(R.id.text_title)
            // A true value under the id marks the article as read, drawing the title grey #666666;
            // a missing key defaults to false and keeps it dark #222222.
            if (MMKV.defaultMMKV().getBoolean(item.id.toString(), false)) {
                textTitle.setTextColor(Color.parseColor("#666666"))
            } else {
                textTitle.setTextColor(Color.parseColor("#222222"))
            }
            helper.setText(R.id.text_title, item.title)
        }
    }

    /**
     * The setters only change what the next bind draws; rows already on screen keep their old
     * fields until the adapter is notified of a change.
     */
    fun is_show_source(): Int {
        return is_show_source
    }

    fun set_show_source(is_show_source: Int) {
        this.is_show_source = is_show_source
    }

    fun is_show_comment(): Int {
        return is_show_comment
    }

    fun set_show_comment(is_show_comment: Int) {
        this.is_show_comment = is_show_comment
    }

    fun is_show_hit_count(): Int {
        return is_show_hit_count
    }

    fun set_show_hit_count(is_show_hit_count: Int) {
        this.is_show_hit_count = is_show_hit_count
    }

    fun is_show_publish_date(): Int {
        return is_show_publish_date
    }

    fun set_show_publish_date(is_show_publish_date: Int) {
        this.is_show_publish_date = is_show_publish_date
    }
}
