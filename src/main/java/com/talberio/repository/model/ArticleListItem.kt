package com.talberio.repository.model

/** One page of the user's published articles, each with its counts. */
class ArticleListItem(val meta: List<Article>, val paging: Paging?) {
    class Article(
        val id: String,
        val title: String,
        val publishTime: String?,
        val hitCount: Int,
        val commentCount: Int,
        val praiseCount: Int
    )
}
