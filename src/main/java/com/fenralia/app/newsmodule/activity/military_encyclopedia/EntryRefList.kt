package com.fenralia.app.newsmodule.activity.military_encyclopedia

/**
 * @ClassName: EntryRefList
 * @Description: 词条来源 这是 ListBean
 */
data class EntryRefList (
        val refId: Long,
        val articleTitle: String,
        val websiteUrl: String,
        val websiteName: String,
        val publishDate: String,
        val refDate: String
)
