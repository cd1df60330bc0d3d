/*
 * Describes a movie category that can nest child categories of the same type, and carries a
 * selection flag.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

data class MovieCategoryBean (
        var childAlbumTypes: List<MovieCategoryBean>? = null,
        var id: Int = 0,
        var name: String? = "",
        var orderFlag: Long? = 0,
        var parentId: Int? = 0,
        var showStatus: Int? = 0,
        var siteId: Int? = 0,
        var selected: Boolean? = false
)
