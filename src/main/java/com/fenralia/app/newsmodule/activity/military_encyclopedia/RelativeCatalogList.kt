/*
 * Holds a catalog item's two ids, logo, title, url and info text, plus its nested
 * RelativeEntryList items.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

data class RelativeCatalogList(
val articleId: Long,
val specialId: Long,
val logo: String,
val title: String,
val url: String,
val info: String,
val articles: List<RelativeEntryList>)
