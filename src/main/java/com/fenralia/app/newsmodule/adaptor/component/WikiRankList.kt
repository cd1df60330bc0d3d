/*
 * Immutable value holding one entry's ids, titles, counters, catalog paths and preview strings,
 * with no logic of its own.
 */
package com.fenralia.app.newsmodule.adaptor.component

/**
 * Equality, hashing, copy and toString are generated from all fifteen constructor properties, none
 * of which accepts null.
 */
data class WikiRankList(
    val id: Long,
    val siteId: Long,
    val catalogId: Long,
    val title: String,
    val shortTitle: String,
    val type: Int,
    val status: Long,
    val catalogTree: String,
    val catalogIdTree: String,
    val hitCount: Long,
    val virtualCount: Long,
    val commentCount: Long,
    val logo: String,
    val h5Preview: String,
    val pcPreview: String
)
