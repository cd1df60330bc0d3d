/*
 * Adapter that binds ArticleItem data into item_component733 cards: a title, an author nickname, a
 * summary and a cover image. Corner style follows the server config's isRound flag. When isLoop is
 * set and the list is not empty, the item count becomes Int.MAX_VALUE. Every override that takes a
 * position then folds it with modulo onto the real list, so the cards repeat endlessly.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.utils.MusicDataUtils

class Component733Adapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_component733) {

    /** 是否循环显示数据元素集合 */
    var isLoop = false

    /**
     * Looks up the views by id and applies the corner style, then fills in the text and the cover.
     */
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val cardView = helper.getView<CardView>(R.id.cardView)
        val ivLogo = helper.getView<ImageView>(R.id.iv_logo)
        val viewBg = helper.getView<View>(R.id.view_bg)
        val tvTitle = helper.getView<TextView>(R.id.tv_title)
        val tvAuthor = helper.getView<TextView>(R.id.tv_author)
        val tvDesc = helper.getView<TextView>(R.id.tv_desc)

        val serverOpt = AppFactoryGlobalConfig.getAppServerConfigInfo(mContext)
        // A missing config counts as not round: radius 0 and the square background.
        if (serverOpt != null && serverOpt.isRound) {
            cardView.radius = mContext.resources.getDimension(R.dimen.dimen6)
            viewBg?.setBackgroundResource(R.drawable.bg_item_component733_content_corner)
        } else {
            cardView.radius = 0f
            viewBg?.setBackgroundResource(R.drawable.bg_item_component733_content)
        }

        // The author stays an empty string unless spider_user exists and has a non-empty nickname.
        var author = ""
        if (item?.spider_user != null && !TextUtils.isEmpty(item.spider_user.userNickName)) {
            author = item?.spider_user?.userNickName.toString()
        }

        tvTitle.text = item?.title
        tvAuthor.text = author
        tvDesc.text = item?.summary

        ivLogo.loadX(MusicDataUtils.getCoverUrl(item), 1, true, null)
    }

    /**
     * With 5 items, position 12 maps to 12 % 5 = 2, the third item. When looping is off or the
     * list is empty, the position passes through unchanged.
     */
    override fun getItem(position: Int): ArticleItem? {
        val data = data
        if (isLoop && data?.size!! > 0) {
            return super.getItem(position % data.size)
        } else {
            return super.getItem(position)
        }
    }

    /**
     * An empty list falls back to the real count, 0, so looping never reports items that do not
     * exist.
     */
    override fun getItemCount(): Int {
        val data = data
        return if (isLoop && data?.size!! > 0) {
            Int.MAX_VALUE
        } else {
            super.getItemCount()
        }
    }

    /**
     * The folded position is passed to the base class, which then looks up and converts a real
     * item.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = data
        if (isLoop && data?.size!! > 0) {
            super.onBindViewHolder(holder, position % data.size)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * The partial-update variant folds the position the same way, so payload binds reach the same
     * item as full binds.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        val data = data
        if (isLoop && data?.size!! > 0) {
            super.onBindViewHolder(holder, position % data.size, payloads)
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    /**
     * Folding here means the base class resolves the view type against a position inside the real
     * list.
     */
    override fun getItemViewType(position: Int): Int {
        val data = data
        return if (isLoop && data?.size!! > 0) {
            super.getItemViewType(position % data.size)
        } else {
            super.getItemViewType(position)
        }
    }

}
