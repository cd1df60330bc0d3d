/*
 * Holds one media list entry as immutable values: ids, counts, title, url, logo, author and
 * publish date; spider is the only field allowed to be null.
 */
package com.fenralia.app.newsmodule.model

import com.fenralia.app.model.news.Spider

data class MediaListBean(
    val sumCount: Long,
    val referSourceId: Long,
    val hitCount: Long,
    val id: Long,
    val title: String,
    val url: String,
    val type: Int,
    val resourceType: Int,
    val logo: String,
    val author: String,
    val publishDate: String,
    val prop4: String,
    val appCustomParams: String,
    val spider: Spider?,
)
