/*
 * One page of PageList records, with page counters and a hasNextPage flag for paging.
 */
package com.gardavia.bean

data class Data(
    val pageRecords: List<PageList>,
    val currentPage: Int,
    val pageCount: Int,
    val hasNextPage: Boolean
)
