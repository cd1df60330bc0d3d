package com.fenralia.app.reslib.util

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable, so keys missing from the JSON stay null.
 */
data class CCTVLiveStatus(@SerializedName("articleId") var articleId: Int?,
                          @SerializedName("liveStatus") var liveStatus: String?,
                          @SerializedName("livetype") var livetype: String?)
