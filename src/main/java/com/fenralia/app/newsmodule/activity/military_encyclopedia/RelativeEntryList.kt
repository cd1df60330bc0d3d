/*
 * An immutable record of a related entry with its id, logo, short and full titles, integer type
 * and url.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

data class RelativeEntryList(
val articleId: Long,
val logo: String,
val shortTitle: String,
val title: String,
val type: Int,
val url: String)
