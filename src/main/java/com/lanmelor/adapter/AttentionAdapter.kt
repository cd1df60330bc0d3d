/*
 * Binds one article to a feed row. Author avatar, name, date, title, summary and logo come
 * straight from the ArticleItem. The share and comment slots show a fixed text label when their
 * count is zero. The like, collect and follow icons take their selected state from SupportKit,
 * CollectionManager and FollowKit, looked up by the item's ids.
 */
package com.lanmelor.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.collection.CollectionManager
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.newsmodule.utils.support.SupportKit

class AttentionAdapter : BaseQuickAdapter<ArticleItem, BaseViewHolder>(R.layout.item_attention_rikaze) {
    override fun convert(helper: BaseViewHolder, item: ArticleItem?) {
        val image = helper.getView<ImageView>(R.id.img_avatar)
        val image1 = helper.getView<ImageView>(R.id.attIv)
        val textName = helper.getView<TextView>(R.id.text_name)
        val textData = helper.getView<TextView>(R.id.text_data)
        val textTitle = helper.getView<TextView>(R.id.text_title)
        val textSummary = helper.getView<TextView>(R.id.text_summary)
        val imageLogo = helper.getView<ImageView>(R.id.img_logo)
        val textShare = helper.getView<TextView>(R.id.text_share)
        val textComment = helper.getView<TextView>(R.id.text_comment)
        val imageLike = helper.getView<ImageView>(R.id.image_like)
        val textLike = helper.getView<TextView>(R.id.text_like)
        val imageCollect = helper.getView<ImageView>(R.id.image_collect)
        val textCollect = helper.getView<TextView>(R.id.text_collect)
        // When item is null no view is written, so a recycled row keeps whatever its previous bind
        // set.
        if (item != null) {
            image.loadX(item.authorAvator, 2, 0, false)

            textName.text = item.authorNickName
            textData.text = item.publishdate_format
            textTitle.text = item.title
            textSummary.text = item.summary
            imageLogo.loadX(item.logo, 2, 0, false)

            // Share shows the raw count through toString, while comment below shows the
            // preformatted commentCount_format. A count of 0 switches either one to its label.
            if (item.shareCount == 0L) {
                textShare.text = "分享"
            } else {
                textShare.text = item.shareCount.toString()
            }

            if (item.commentCount == 0L) {
                textComment.text = "评论"
            } else {
                textComment.text = item.commentCount_format
            }

            // Icon states are read on every bind, so a like, collect or follow made elsewhere
            // shows only once this row is rebound.
            imageLike.isSelected = SupportKit.isSupport(1, item.id)
            imageCollect.isSelected = CollectionManager.isCollect(1, item.id.toString())
            image1.isSelected = FollowKit.isFollowed(item.authorId)
        }
    }
}
