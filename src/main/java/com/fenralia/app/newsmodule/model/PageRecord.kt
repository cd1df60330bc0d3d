/*
 * Holds one entry of AudioAnchorWorksListBean.pageRecords, with article, catalog and site ids,
 * play duration, hit count and display text.
 */
package com.fenralia.app.newsmodule.model

data class PageRecord(
    val appCustomParams: String,
    val articleId: Int,
    val catalogId: Int,
    val hitCount: Int,
    val logo: String,
    val playDuration: Int,
    val publishDate: String,
    val siteId: Int,
    val summary: String,
    val title: String,
    val type: String
)
