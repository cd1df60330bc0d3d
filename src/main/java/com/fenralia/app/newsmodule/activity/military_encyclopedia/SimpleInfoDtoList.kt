/*
 * An immutable record of an article id with its short and full titles, logo and url.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

data class SimpleInfoDtoList(
val articleId: Long,
val shortTitle: String,
val title: String,
val logo: String,
val url: String)
