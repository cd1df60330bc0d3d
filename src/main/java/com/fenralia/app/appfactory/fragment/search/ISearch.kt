package com.fenralia.app.appfactory.fragment.search

/**
 * A tab of the search result screen: it searches again when the user submits a new keyword.
 */
interface ISearch {
    fun updateKeyword(key: String?)
}
