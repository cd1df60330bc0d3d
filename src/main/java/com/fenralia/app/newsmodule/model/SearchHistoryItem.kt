package com.fenralia.app.newsmodule.model

/**
 * One keyword of the saved search history.
 */
class SearchHistoryItem(val data: String)
