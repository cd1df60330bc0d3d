/*
 * Paged medal data: the awarded count, an optional mutable MedalBean list that defaults to null,
 * the paging and record totals, and a share URL.
 */
package com.fenralia.app.appfactory.fragment.home

data class UserMemberMedalBean(
    val draw: Int,
    var awardedMedalCount: Int,
    var list: MutableList<MedalBean>? = null,
    val offset: Int,
    val pageNumber: Int,
    val pageSize: Int,
    val pagerSize: Int,
    val recordsFiltered: Int,
    val recordsTotal: Int,
    val total: Int,
    var shareUrl: String
)
