package com.torvarex.answer.utils

/** The paging of the answer-detail page: the title bar's question title, and a swipe to the previous / next answer. */
interface OnPagerListener {
    fun showTitle(show: Boolean)

    fun onLastPage()

    fun onNextPage()
}
