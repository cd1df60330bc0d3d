package com.fenralia.app.newsmodule.model

//音频详情——主播作品
data class AudioAnchorWorksListBean(
    val currentPage: Int,
    val hasNextPage: Boolean,
    val hasPreviousPage: Boolean,
    val onlyOnePage: Boolean,
    val orderDirection: String,
    val orderField: String,
    val pageCount: Int,
    val pageRecords: List<PageRecord>,
    val pageSize: Int,
    val startRecord: Int,
    val totalRecords: Int
)
