/*
 * Holds an article's id and site id, name, logo, url and integer type, plus the prop1 and
 * InnerCode strings.
 */
package com.fenralia.app.newsmodule.activity.military_encyclopedia

data class SpecialArticle(
val id: Long,
val site_id: Long,
val name: String,
val logo: String,
val prop1: String,
val url: String,
val InnerCode: String,
val type: Int)
