/*
 * Groups a list of movie categories with selected-category entries and an optional Navigate value.
 */
package com.fenralia.app.newsmodule.fragment.video.vod

import com.fenralia.app.reslib.enums.Navigate

data class MovieCategoryDataBean(
        var meta: MutableList<MovieCategoryBean>? = null,
        var content_type_selected: MutableList<SelectedCategory>? = null,
        var navigate: Navigate? = null,

)
