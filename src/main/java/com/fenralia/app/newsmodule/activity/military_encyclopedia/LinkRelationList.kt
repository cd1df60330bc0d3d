package com.fenralia.app.newsmodule.activity.military_encyclopedia

/**
 * @ClassName: LinkRelationList
 * @Description:  词条文章相关链接 这是 ListBean
 */
data class LinkRelationList (
        val articleId: Long,
        val logo: String,
        val shortTitle: String,
        val title: String,
        val url: String
)
