/*
 * Holds one page of medal results with paging counts, the awarded-medal count and a share URL; the
 * MedalBean list may be null.
 */
package com.model

data class UserMemberMedalBean(
    val draw: Int,
    var awardedMedalCount: Int,
    var list: List<MedalBean>? = null,
    val offset: Int,
    val pageNumber: Int,
    val pageSize: Int,
    val pagerSize: Int,
    val recordsFiltered: Int,
    val recordsTotal: Int,
    val total: Int,
    var shareUrl: String,
)
