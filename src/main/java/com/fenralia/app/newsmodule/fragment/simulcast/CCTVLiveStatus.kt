/*
 * Holds an article's live status and live type. Gson reads them from the JSON keys of the same
 * name.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import com.google.gson.annotations.SerializedName

data class CCTVLiveStatus(
    @SerializedName("articleId")
    var articleId: Int?,
    @SerializedName("liveStatus")
    var liveStatus: String?,
    @SerializedName("livetype")
    var livetype: String?
)
