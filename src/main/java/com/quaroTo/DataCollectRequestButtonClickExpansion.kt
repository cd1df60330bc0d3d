/*
 * Turns button clicks into TXReportManager calls. The comment, share and like entries build a
 * minimal ArticleItem through article() and report a content-detail interaction. The follow entry
 * reports a follow-management event instead.
 */
package com.quaroTo

import com.fenralia.app.model.news.ArticleItem

/**
 * The button clicks of the data collection (comment, share, like, follow), reported as user
 * events of TXReportManager. className names the screen the click came from; type is 1 for
 * like/follow and -1 for their undoing.
 */
object DataCollectRequestButtonClickExpansion {

    /**
     * Non-numeric or null ids fall back: the article id becomes 0 and the catalog id is left
     * unset. For example, "12a" gives id 0.
     */
    private fun article(catalogId: String?, articleId: String?, title: String? = null) = ArticleItem().apply {
        id = articleId?.toLongOrNull() ?: 0L
        catalogId?.toIntOrNull()?.let { setCatalogId(it) }
        if (title != null) this.title = title
    }

    @JvmStatic
    fun operateComment(className: String?, type: Int, catalogId: String?, articleId: String?, content: String?,
                       nickname: String?, replyUserName: String?, userId: String?, replyUserId: String?) {
        TXReportManager.getInstance().app_jhapp_content_detail_interact("评论", articleItem = article(catalogId, articleId))
    }

    @JvmStatic
    fun forward(className: String?, channel: String?, catalogId: String?, articleId: String?, title: String?,
                subTitle: String?, image: String?) {
        // A share is always reported as succeeded, and the title goes into the article.
        TXReportManager.getInstance().app_jhapp_content_detail_interact("分享", articleItem = article(catalogId, articleId, title),
            share_channel = channel, share_result = "成功")
    }

    @JvmStatic
    fun operateLike(className: String?, type: Long, catalogId: Any?, articleId: Any?, nickname: String?, userId: String?) {
        // Only type 1 counts as a like; any other value, such as -1, is reported as undoing it.
        TXReportManager.getInstance().app_jhapp_content_detail_interact(if (type == 1L) "点赞" else "取消点赞",
            articleItem = article(catalogId?.toString(), articleId?.toString()))
    }

    @JvmStatic
    fun operateMeidaAttention(className: String?, mediaId: String?, mediaName: String?, type: Int, userId: String?, nickname: String?) {
        // As with likes, only type 1 counts as a follow.
        TXReportManager.getInstance().app_jhapp_my_follow_manage(if (type == 1) "关注" else "取消关注", mediaId, mediaName,
            null, null, null, null, "成功", "")
    }
}
