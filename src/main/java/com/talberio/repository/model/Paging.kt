package com.talberio.repository.model

/** Where a page of a list stands. */
class Paging(val currentPage: Int, val lastPage: Int, val perPage: Int, val total: Int)
