/*
 * Gson model for one simulcast day. It holds its date string, the news and voice split lists and
 * the headline newsCastList, plus latestFlag, where "Y" makes the adapter show one combined list.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import com.google.gson.annotations.SerializedName

data class SimulcastBean(
    @SerializedName("dateTime")
    var dateTime: String,
    @SerializedName("firstSplitList")
    val firstSplitList: MutableList<SimulcastV2Bean>,
    @SerializedName("secondSplitList")
    val secondSplitList: MutableList<SimulcastV2Bean>,
    @SerializedName("newsCastList")
    val newsCastList: MutableList<SimulcastV2Bean>,
    @SerializedName("latestFlag")
    val latestFlag: String
)
