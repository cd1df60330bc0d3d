package com.quaroTo

import android.text.TextUtils
import android.util.Log
import com.fenralia.app.cloud.ijkplayersdk.auth.MD5Util
import com.fenralia.app.model.news.ArticleItem
import com.ty.sdk.bean.UserEventData
import java.util.HashMap

// Event-reporting methods for content detail, search, radio, recommendation and
// explore-service events.
class TXReportManager {
    /**
     * Shared by every instance; it gates the extra debug logging.
     */
    companion object {
        private var localShowLog: Boolean = false
    }

    private var currentPageName: String? = null
    private var thirdTabName: String? = null

    /**
     * firstTabInfo.tabName gates the explore events. fourTabInfo.tabName is their content_topic
     * fallback.
     */
    private var firstTabInfo = CurrentTabInfo()
    private var fourTabInfo = CurrentTabInfo()

    @JvmOverloads
    fun app_jhapp_content_detail_interact(
        interaction_name: String?,
        is_play_completed: String? = null,
        play_duration: String? = null,
        articleItem: ArticleItem? = null,
        read_duration: Long = 0,
        content_finish: String? = null,
        start_position: String? = null,
        from_bitrate: String? = null,
        to_bitrate: String? = null,
        from_speed: String? = null,
        to_speed: String? = null,
        current_position: String? = null,
        to_position: String? = null,
        pause_position: String? = null,
        start_read_position: String? = null,
        end_read_position: String? = null,
        read_rate: String? = null,
        read_time: String? = null,
        share_channel: String? = null,
        share_result: String? = null
    ) {
        var userEventData: UserEventData? = null
        userEventData =
            if (articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()


        if (userEventData != null) {


            // Builder output may carry null props, so a map must exist before any put.
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }

            var val_interaction_name: String? = interaction_name ?: ""

            userEventData.props.put("interaction_name", val_interaction_name)


            var val_is_play_completed: String? = is_play_completed
            // TextUtils.isEmpty treats null and "" alike, so both are sent as "".
            if (TextUtils.isEmpty(val_is_play_completed)) {
                val_is_play_completed = ""
            }
            userEventData.props.put("is_play_completed", val_is_play_completed)


            // A negative duration is reported as "0"
            var val_play_duration: String? = play_duration
            if (TextUtils.isEmpty(val_play_duration)) {
                val_play_duration = ""
            } else {
                if (val_play_duration!!.contains("-")) {
                    val_play_duration = "0"
                }
            }

            userEventData.props.put("play_duration", val_play_duration)


            // The default 0 is sent as "0", not "".
            userEventData.props.put("read_duration", read_duration.toString())


            // Only null gets the default "否" (no). An empty string is sent as it is.
            userEventData.props.put("content_finish", content_finish ?: "否")


            userEventData.props.put("start_position", start_position ?: "")


            userEventData.props.put("from_bitrate", from_bitrate ?: "")

            userEventData.props.put("to_bitrate", to_bitrate ?: "")

            userEventData.props.put("from_speed", from_speed ?: "")


            userEventData.props.put("to_speed", to_speed ?: "")

            userEventData.props.put("current_position", current_position ?: "")

            userEventData.props.put("to_position", to_position ?: "")

            userEventData.props.put("pause_position", pause_position ?: "")

            userEventData.props.put("start_read_position", start_read_position ?: "")

            userEventData.props.put("end_read_position", end_read_position ?: "")

            userEventData.props.put("read_rate", read_rate ?: "")
            userEventData.props.put("read_time", read_time ?: "")

            // Share details are only reported for share interactions
            if (interaction_name != null && interaction_name.contains("分享")) {
                userEventData.props.put("share_channel", share_channel ?: "")

                userEventData.props.put("share_result", share_result ?: "")
            }

            push("app_jhapp_content_detail_interact", userEventData)
        }
    }

    fun app_jhapp_search_res_imp(search_keywords: String?, articleItem: ArticleItem?) {
        val userEventData: UserEventData? =
            if (articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()

        if (userEventData != null) {
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }

            // search_id is the MD5 of the keywords, so the same keywords always give the same id.
            // A null result becomes "".
            userEventData.props.put("search_id", MD5Util.MD5Encode(search_keywords, "UTF-8") ?: "")


            userEventData.props.put("search_keywords", search_keywords)


            userEventData.props.put("content_topic", thirdTabName)

            // Position is shown 1-based, so a positionInList of 0 is sent as "1". The `!!` throws
            // NullPointerException when articleItem or its position is null, so callers must pass
            // an item despite the fallback above.
            userEventData.props.put("content_pos", (articleItem?.positionInList!! + 1).toString())

            var val_media_id: String? = articleItem.authorId

            if (val_media_id == null) val_media_id = ""

            userEventData.props.put("media_id", val_media_id)

            var val_media_name: String? = articleItem.Author

            // Author is preferred over author. If both are null the name is sent as "".
            if (val_media_name == null) val_media_name = articleItem.author

            if (val_media_name == null) val_media_name = ""
            userEventData.props.put("media_name", val_media_name)

            // These engagement fields are always sent empty by this event.
            userEventData.props.put("follow_status", "")
            userEventData.props.put("content_favorites", "")
            userEventData.props.put("content_likes", "")
            userEventData.props.put("content_comments", "")
            userEventData.props.put("content_shares", "")

            push("app_jhapp_search_res_imp", userEventData)
        }
    }

    fun app_jhapp_radio_prgmlst_interact(
        content_id: String?, content_title: String?,
        content_pos: Int, content_status: String?,
        interaction_name: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()

        if (userEventData != null) {
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }
            userEventData.props.put("content_id", content_id)
            userEventData.props.put("content_title", content_title)

            // Radio events send content_pos as an Int exactly as given, with no +1. Null ids,
            // titles and statuses are stored as null, not "".
            userEventData.props.put("content_pos", content_pos)
            userEventData.props.put("content_status", content_status)

            userEventData.props.put("interaction_name", interaction_name)

            push("app_jhapp_radio_prgmlst_interact", userEventData)
        }
    }

    /**
     * A null item sends nothing, unlike the other article events that fall back to an empty event.
     */
    fun app_jhapp_content_detail_rec_imp(articleItem: ArticleItem?) {
        if (articleItem != null) {
            push("app_jhapp_content_detail_rec_imp", common_build_article(articleItem, null))
        }
    }

    fun app_jhapp_content_detail_rec_interact(
        interaction_name: String?,
        articleItem: ArticleItem?
    ) {
        var userEventData: UserEventData? = if (articleItem != null) common_build_article(
            articleItem,
            null
        ) else UserEventData.Builder().build()

        // With `?.` a null props map drops the value silently instead of getting a new map, as the
        // other methods create.
        userEventData?.props?.put("interaction_name", interaction_name ?: "")

        push("app_jhapp_content_detail_rec_interact", userEventData)
    }

    /**
     * Sent with the same four fields as the click event below. Null arguments are stored as null.
     */
    fun app_jhapp_rec_content_exp(
        request_id: String?, model_id: String?,
        content_id: String?, content_type: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()
        userEventData?.props?.put("request_id", request_id)
        userEventData?.props?.put("model_id", model_id)
        userEventData?.props?.put("content_id", content_id)
        userEventData?.props?.put("content_type", content_type)

        push("app_jhapp_rec_content_exp", userEventData)
    }

    fun app_jhapp_rec_content_click(
        request_id: String?, model_id: String?,
        content_id: String?, content_type: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()
        userEventData?.props?.put("request_id", request_id)
        userEventData?.props?.put("model_id", model_id)
        userEventData?.props?.put("content_id", content_id)
        userEventData?.props?.put("content_type", content_type)

        push("app_jhapp_rec_content_click", userEventData)
    }

    @JvmOverloads
    fun app_jhapp_explore_service_cntnt_imp(
        articleItem: ArticleItem?,
        pos: Int = 0,
        content_topic: String? = null
    ) {
        var userEventData: UserEventData? = if (articleItem != null) common_build_article(
            articleItem,
            null
        ) else UserEventData.Builder().build()

        // The push below also needs thirdTabName to be non-empty, not just firstTabInfo to be
        // "发现".
        userEventData?.props?.put("service_type", thirdTabName ?: "")
        userEventData?.props?.put("service_name", currentPageName ?: "")

        // An empty or null topic falls back to the fourth-level tab name, then to "".
        if (content_topic.isNullOrEmpty()) {
            userEventData?.props?.put(
                "content_topic",
                if (!TextUtils.isEmpty(fourTabInfo.tabName)) fourTabInfo.tabName else ""
            )
        } else {
            userEventData?.props?.put("content_topic", content_topic)
        }
        // Sent as an Int, 1-based from positionInList, not from pos. It throws
        // NullPointerException when articleItem or its position is null, which happens before the
        // tab check and so even on tabs that never push.
        userEventData?.props?.put(
            "content_pos",
            articleItem?.positionInList!! + 1
        )

        // Only reported on the "发现" (discover) tab
        if (!TextUtils.isEmpty(thirdTabName)) {
            if ("发现" == firstTabInfo.tabName) {
                push("app_jhapp_explore_service_cntnt_imp", userEventData)
            }
        }
    }

    @JvmOverloads
    fun app_jhapp_explore_service_interact(
        interaction_name: String?, articleItem: ArticleItem?,
        pos: Int = 0, content_topic: String? = null
    ) {
        val userEventData: UserEventData? =
            if (articleItem != null) {
                common_build_article(articleItem, null)
            } else {
                UserEventData.Builder().build()
            }

        if (null != userEventData) {

            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }

            userEventData.props.put("service_type", thirdTabName ?: "")
            userEventData.props.put("service_name", currentPageName ?: "")

            if (content_topic.isNullOrEmpty()) {
                userEventData.props.put(
                    "content_topic",
                    if (!TextUtils.isEmpty(fourTabInfo.tabName)) fourTabInfo.tabName else ""
                )
            } else {
                userEventData.props.put("content_topic", content_topic)
            }
            // Here the position comes from pos, the caller's 0-based index: pos 2 is sent as 3.
            userEventData.props.put("content_pos", pos + 1)
            userEventData.props.put("interaction_name", interaction_name ?: "")
        }

        // Only reported on the "发现" (discover) tab
        if (!TextUtils.isEmpty(thirdTabName)) {
            if ("发现" == firstTabInfo.tabName) {
                push("app_jhapp_explore_service_interact", userEventData)
            }
        }
    }

    fun app_jhapp_radio_prgmlst_imp(
        content_id: String?, content_title: String?,
        content_pos: Int, content_status: String?
    ) {
        val userEventData: UserEventData? = UserEventData.Builder().build()
        if (userEventData != null) {
            if (null == userEventData.props) {
                userEventData.props = HashMap<String, Any?>()
            }
            userEventData.props.put("content_id", content_id)
            userEventData.props.put("content_title", content_title)

            userEventData.props.put("content_pos", content_pos)
            userEventData.props.put("content_status", content_status)

            push("app_jhapp_radio_prgmlst_imp", userEventData)
        }
    }

    fun app_jhapp_home_subtab_cllct_ctntlst_imp(
        content_column: String?,
        collection_name: String?,
        collection_type: String?,
        collection_pos: String?,
        current_book_type: String?,
        articleItem: ArticleItem?
    ) {
        val userEventData: UserEventData? = if (articleItem != null) {
            common_build_article(articleItem, null)
        } else {
            UserEventData.Builder().build()
        }
        if (null == userEventData) return
        if (null == userEventData.props) {
            userEventData.props = HashMap<String, Any?>()
        }
        userEventData.props.put("current_channel_name", getCurrentChannelInfo().tabName ?: "")


        // Unlike its neighbours, a null content_column is stored as null, not "".
        userEventData.props.put("content_column", content_column)


        userEventData.props.put("collection_name", collection_name ?: "")


        userEventData.props.put("collection_type", collection_type ?: "")


        userEventData.props.put("collection_pos", collection_pos ?: "")


        userEventData.props.put("current_book_type", current_book_type ?: "")

        if (localShowLog) {
            Log.w("app_jhapp_home_subtab_cllct_ctntlst_imp", "------------------------")
            // content_title is only present when common_build_article filled it. Otherwise this
            // logs "null".
            Log.w(
                "app_jhapp_home_subtab_cllct_ctntlst_imp",
                userEventData.props["content_title"].toString()
            )
        }

        push("app_jhapp_home_subtab_cllct_ctntlst_imp", userEventData)
    }
}
