/*
 * Declares an empty BrowseHistoryAdapter class with no members.
 */
package com.fenralia.app.newsmodule.adaptor

class BrowseHistoryAdapter {
}
