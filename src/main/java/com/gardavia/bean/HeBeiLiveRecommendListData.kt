package com.gardavia.bean

/**
 * The recommended-live list: meta is one page of items, paging tells whether more pages remain
 * (lastPage greater than currentPage).
 */
data class HeBeiLiveRecommendListData(
    val data: RecommendPage,
    val message: String?,
    val state: Boolean
) {
    data class RecommendPage(val meta: MutableList<FinalData>, val paging: Paging)
    data class Paging(val currentPage: Int, val lastPage: Int)
}
