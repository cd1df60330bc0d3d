/*
 * Decides which of the four live-state codes below an article should show. When the article's
 * custom JSON gives both a start and an end time, the code is recomputed from that schedule.
 * getLiveStatusName maps a code to its display label.
 */
package com.utils

import android.text.TextUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.util.TimeUtils
import org.json.JSONObject

/*运营后台的直播状态
* 0:预告
* 1:直播中
* 2:直播结束
* 3:直播回看
* */
const val STATE_PRE = "0"
const val STATE_ING = "1"
const val STATE_OVER = "2"
const val STATE_LOOK_BACK = "3"

fun getLiveStatus(articleItem: ArticleItem?): String? {

    // Starts from the back-end livetype, or "" when the article or field is null. Every early
    // return and the catch fall back to this value, possibly overridden by movie.liveStatus.
    var status = articleItem?.livetype ?: ""
    try {
        val jsonObject = if (TextUtils.isEmpty(articleItem?.appCustomParams)) null else JSONObject(articleItem?.appCustomParams)

        val movieJSONObject = jsonObject?.optJSONObject("movie")

        val startTime: String?
        val endTime: String?
        val playbackFlag: Int
        if (movieJSONObject != null) {
            startTime = movieJSONObject.optString("startTime")
            endTime = movieJSONObject.optString("endTime")
            playbackFlag = movieJSONObject.optInt("playbackFlag", 0)
            if (movieJSONObject.has("liveStatus")) {
                // The key only has to be present to override livetype; an empty liveStatus still
                // replaces it.
                status = movieJSONObject.optString("liveStatus", articleItem?.livetype)
            }
        } else {
            startTime = null
            endTime = null
            playbackFlag = 0
        }
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            //没有开始时间 或者结束时间 都按照原有的状态处理
            return status
        }
        if (!TextUtils.isEmpty(status) && status == STATE_LOOK_BACK) {
            //如果直播类型是3：直播回看 那么不需要再判断了。
            return status
        }

        val now = System.currentTimeMillis()
        val newsStartTime = TimeUtils.string2Millis(startTime)
        val newsEndTime = TimeUtils.string2Millis(endTime)

        // Example: start 10:00, end 11:00. At 09:00 the result is "0" and at 10:30 "1". At 11:30
        // it is "3" if playbackFlag is 1, else "2". A start equal to now still counts as preview.
        return if (newsStartTime >= now) {
            STATE_PRE
        } else if (now >= newsEndTime) {
            if (playbackFlag == 1) {
                STATE_LOOK_BACK
            } else {
                STATE_OVER
            }
        } else {
            STATE_ING
        }


    } catch (e: Exception) {
        e.printStackTrace()
    }
    return status
}


private fun getLiveStatusName(state: String?): String? {
    // Null or empty yields "", and an unrecognised code also falls through to "".
    if (TextUtils.isEmpty(state)) {
        return ""
    }

    var name = ""
    when (state) {
        STATE_PRE -> name = "直播预告"
        STATE_ING -> name = "直播中"
        STATE_OVER -> name = "直播结束"
        STATE_LOOK_BACK -> name = "直播回看"
        else -> {
        }
    }
    return name
}
