package com.talberio.repository

/** One page of a list: its items and where the page stands. */
class PagingMeta<T>(val meta: List<T>, val paging: Paging?) {
    class Paging(val currentPage: Int, val lastPage: Int, val perPage: Int, val total: Int)
}
