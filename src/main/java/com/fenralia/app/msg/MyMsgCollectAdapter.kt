/*
 * Binds each row of the likes list. It loads the sender's avatar through Fresco, shows their
 * nickname, and builds a line that joins an action phrase with addTime. It also quotes the liked
 * item, and the type code picks which one: 1 quotes the article title, 3 the comment content and 6
 * the interaction title.
 */
package com.fenralia.app.msg

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fenralia.app.assembly.util.loadByFresco
import com.fenralia.app.message.MyMsgCollectBean
import com.fenralia.app.newsmodule.R

/**
 *
 * 描述：收藏
 */
class MyMsgCollectAdapter : BaseQuickAdapter<MyMsgCollectBean?, BaseViewHolder>(R.layout.item_msg_collect) {

    override fun convert(helper: BaseViewHolder, item: MyMsgCollectBean?) {
        val userIcon = helper.getView<SimpleDraweeView>(R.id.userIcon)
        val tvName = helper.getView<TextView>(R.id.tvName)
        val tvDesAndTime = helper.getView<TextView>(R.id.tvDesAndTime)
        val tvCommentContent = helper.getView<TextView>(R.id.tvCommentContent)

        item?.apply {
            userIcon.loadByFresco(userLogo)
            tvName.text = userNickName

            // For any other type, neither the description line nor the quoted text is set in this
            // call.
            when (type) {
                1 -> {//点赞了你的作品
                    tvDesAndTime.text = "点赞了你的作品  ${addTime}"
                    tvCommentContent.text = "我的作品：${article?.title}"
                }
                3 -> {//点赞了你的评论
                    tvDesAndTime.text = "点赞了你的评论  ${addTime}"
                    tvCommentContent.text = "我的评论：${comment?.content}"
                }
                6 -> {//点赞了你的留言
                    tvDesAndTime.text = "点赞了你的留言  ${addTime}"
                    tvCommentContent.text = "我的留言：${interaction?.title}"
                }
            }
        }
    }
}
