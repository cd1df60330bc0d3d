/*
 * Holds one encyclopedia entry result: its category, titles and content, plus lists of related
 * images, info, directory entries, references, videos, entries, links and catalogs.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

import com.fenralia.app.model.news.ArticleItem

/**
 * Every list except relativeCatalogList may be null, and item is the only mutable field.
 */
data class MilitaryEncylopediaResult(
    val categoryId: Int,
    val title: String,
    val shortTitle: String,
    val content: String,
    val imageSimpleList: List<ImageSimpleList>?,
    val entryInfoRelationList: List<EntryInfoRelationList>?,
    val entryDirectoryRelationList: List<EntryDirectoryRelationList>?,
    val entryRefList: List<EntryRefList>?,
    val simpleInfoDtoList: List<SimpleInfoDtoList>?,
    val relativeVideoList: List<RelativeVideoList>?,
    val relativeEntryList: List<RelativeEntryList>?,
    val linkRelationList: List<LinkRelationList>?,
    val relativeCatalogList: List<RelativeCatalogList>,
    var item: ArticleItem?
) {
}
