package com.quaroTo

import com.fenralia.app.model.news.ArticleItem
import com.ty.sdk.bean.UserEventData
import org.xutils.common.util.MD5

class TXReportManager {
    /**
     *
     * 资讯详情页-热门评论推荐卡片
     */
    fun app_jhapp_content_detail_commt_imp(
        articleItem: ArticleItem? = null,
        comment_id: String?,
        comment_name: String?,
        comment_publish_time: String?,
        comment_likes: String?
    ) {
        // A null article starts from an empty event. If common_build_article returns null, the
        // apply block is skipped and nothing is pushed.
        val data: UserEventData? = if (articleItem != null) {
            common_build_article(articleItem, null)
        } else {
            UserEventData.Builder().build()
        }
        data?.apply {
            // The comment fields are written straight into props, so the map is created first when
            // the built event has none.
            if (this.props == null) {
                this.props = HashMap()
            }
            this.props.put("comment_id", comment_id ?: "")
            this.props.put("comment_name", comment_name ?: "")
            this.props.put("comment_publish_time", comment_publish_time ?: "")
            // An unknown like count is sent as "0", while the other missing comment fields are
            // sent as empty strings.
            this.props.put("comment_likes", comment_likes ?: "0")
            push("app_jhapp_content_detail_commt_imp", this)
        }
    }

    /**
     *
     * 资讯详情页-热门评论推荐卡片-互动
     * @param interaction_name 互动行为
     */
    fun app_jhapp_content_detail_commt_interact(
        articleItem: ArticleItem? = null, comment_id: String?, comment_name: String?, comment_publish_time: String?, comment_likes: String?, interaction_name: String?
    ) {
        // Same base-event rule as the impression event: a null result from common_build_article
        // means no event.
        val data: UserEventData? = if (articleItem != null) {
            common_build_article(articleItem, null)
        } else {
            UserEventData.Builder().build()
        }
        data?.apply {
            if (this.props == null) {
                this.props = HashMap()
            }
            this.props.put("comment_id", comment_id ?: "")
            this.props.put("comment_name", comment_name ?: "")
            this.props.put("comment_publish_time", comment_publish_time ?: "")
            this.props.put("comment_likes", comment_likes ?: "0")
            // A missing interaction_name is sent as an empty string, so the event is still pushed.
            this.props.put("interaction_name", interaction_name ?: "")
            push("app_jhapp_content_detail_commt_interact", this)
        }
    }

    /**
     *
     * AI唤醒事件
     */
    fun app_jhapp_ai_assistant_wakeup(
        method: String?, keyword: String?
    ) {
        // Null method or keyword values are sent as empty strings.
        push("app_jhapp_ai_assistant_wakeup", UserEventData.Builder().setProp("method", method ?: "").setProp("keyword", keyword ?: "").build())
    }

    /**
     *
     * AI助手调用事件
     */
    fun app_jhapp_ai_assistant_use(
        method: String?, keyword: String?
    ) {
        push("app_jhapp_ai_assistant_use", UserEventData.Builder().setProp("method", method ?: "").setProp("keyword", keyword ?: "").build())
    }

    /**
     *
     * 扫码
     */
    fun scan_qrcode(
        scan_type: String?, result: Boolean = false
    ) {
        // The outcome is sent as a text label rather than a boolean. Since result defaults to
        // false, a call that omits it reports failure.
        push("scan_qrcode", UserEventData.Builder().setProp("scan_type", scan_type ?: "").setProp("result", if (result) "成功" else "失败").build())
    }

    /**
     * 用户查看天气
     */
    fun view_weather(
        weather_city: String?, ) {
        // current_page_id is the MD5 of the current tab name, so two tabs with the same title
        // share an id. A null tab name is hashed as an empty string.
        push("view_weather", UserEventData.Builder()
            .setProp("weather_city", weather_city ?: "")
            .setProp("current_page_title", currentChannelInfo.tabName ?: "")
            .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
            .build())
    }

    /**
     * 构建内容相关的通用埋点属性，出错时返回空事件
     */
    private fun getCusEventData(data: ArticleItem?): UserEventData {
        // Any exception while reading the article or channel info is swallowed and replaced by an
        // event with no content properties. Callers still push that bare event.
        try {
            // content_media_id and content_media_name repeat the author id and nickname, so both
            // pairs always match.
            return UserEventData.Builder().setProp("from_page_id", pageId)
                .setProp("from_page_title", pageName).setProp("content_id", data?.id?.toString())
                .setProp("content_title", data?.title)
                .setProp("content_type", data?.type?.toString())
                .setProp("content_labels", data?.lable)
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .setProp("content_source", data?.referName ?: "")
                .setProp("content_author_id", data?.authorId ?: "")
                .setProp("content_author_name", data?.authorNickName ?: "")
                .setProp("content_media_id", data?.authorId ?: "")
                .setProp("content_media_name", data?.authorNickName ?: "").build()
        } catch (e: Exception) {
        }
        return UserEventData.Builder().build()
    }

    /**
     * 用户不感兴趣
     */
    fun not_interested(
        data: ArticleItem?
    ) {
        try {
            // A null article sends no event.
            data?.let {
                push("not_interested", getCusEventData(it))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 用户语音播报资讯
     */
    fun voice_read(
        data: ArticleItem?
    ) {
        try {
            // A null article sends no event.
            data?.let {
                push("voice_read", getCusEventData(it))
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 用户查看百科
     */
    fun view_wiki(
        data: ArticleItem?
    ) {
        try {
            data?.let {
                getCusEventData(it).apply {
                    // This runs after getCusEventData, so it replaces the content_type taken from
                    // the article. The safe call means a fallback event without props gets neither
                    // override.
                    this.props?.put("content_type", "百科")
                    this.props?.put("wiki_title", it.title ?: "")
                    push("view_wiki", this)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 百科纠错
     */
    fun wiki_correction(
        data: ArticleItem?
    ) {
        try {
            // Unlike view_wiki, a null article still pushes an event, with wiki_title sent as an
            // empty string.
            getCusEventData(data).apply {
                this.props?.put("content_type", "百科")
                this.props?.put("wiki_title", data?.title ?: "")
                push("wiki_correction", this)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 点赞评论
     */
    fun like_comment(
        data: ArticleItem?
    ) {
        try {
            // The event is pushed even for a null article, carrying only page properties.
            push("like_comment", getCusEventData(data))
        } catch (e: Exception) {
        }
    }

    /**
     * 投诉
     */
    fun complain(
        data: ArticleItem?
    ) {
        try {
            // The event is pushed even for a null article, carrying only page properties.
            push("complain", getCusEventData(data))
        } catch (e: Exception) {
        }
    }

    /**
     * 点击签到
     */
    fun user_click_check_in(
    ) {
        try {
            push("user_click_check_in", UserEventData.Builder()
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: "")).build())
        } catch (e: Exception) {
        }
    }

    /**
     * 查看签到
     */
    fun view_check_in(
    ) {

        push("view_check_in", UserEventData.Builder().build())
    }

    /**
     * 用户查看活动
     */
    fun activity_query() {
        push("activity_query", UserEventData.Builder().build())
    }

    /**
     * 用户查看详情
     */
    fun view_activity(activity_id: String?, activity_name: String?) {
        try {
            push("view_activity", UserEventData.Builder()
                .setProp("activity_id", activity_id ?: "")
                .setProp("activity_name", activity_name ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .setProp("from_page_id", pageId)
                .setProp("from_page_title", pageName)
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 发帖
     */
    fun post_content(
        content_title: String?, content_labels: String?, pictures: String?, videos: String?
    ) {
        try {
            push("post_content", UserEventData.Builder()
                .setProp("content_title", content_title ?: "")
                .setProp("content_labels", content_labels ?: "")
                .setProp("pictures", pictures ?: "")
                .setProp("videos", videos ?: "")
                .setProp("content_type", "帖子")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 加入话题/加入活动
     */
    fun join_topic(topic_id: String?, topic_title: String?) {
        try {
            push("join_topic", UserEventData.Builder()
                .setProp("topic_id", topic_id ?: "")
                .setProp("topic_title", topic_title ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 退出话题
     */
    fun quit_topic(topic_id: String?, topic_title: String?) {
        try {
            push("quit_topic", UserEventData.Builder()
                .setProp("topic_id", topic_id ?: "")
                .setProp("topic_title", topic_title ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 用户查看问政
     */
    fun view_question(question_id: String?, question_name: String?) {
        try {
            push("view_question", UserEventData.Builder()
                .setProp("question_id", question_id ?: "")
                .setProp("question_name", question_name ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 用户提问
     */
    fun ask_question(question_name: String?) {
        try {
            push("ask_question", UserEventData.Builder()
                .setProp("question_name", question_name ?: "")
                .setProp("current_page_title", currentChannelInfo.tabName ?: "")
                .setProp("current_page_id", MD5.md5(currentChannelInfo.tabName ?: ""))
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 生成数字人
     */
    fun generate_ai_avatar(animated: Boolean) {
        try {
            push("generate_ai_avatar", UserEventData.Builder()
                .setProp("animated", if (animated) "Y" else "N")
                .build())
        } catch (e: Exception) {
        }
    }


    /**
     * 保存数字人
     */
    fun save_ai_avatar(animated: Boolean) {
        try {
            // Same "Y"/"N" encoding as generate_ai_avatar.
            push("save_ai_avatar", UserEventData.Builder()
                .setProp("animated", if (animated) "Y" else "N")
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 工具箱
     */
    fun use_toolbox(tool_name: String?) {
        try {
            push("use_toolbox", UserEventData.Builder()
                .setProp("tool_name", tool_name ?: "")
                .build())
        } catch (e: Exception) {
        }
    }


    /**
     * 进入浏览记录
     */
    fun view_history() {
        try {
            push("view_history", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * 进入预约记录
     */
    fun view_appointment() {
        try {
            push("view_appointment", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 进入收藏记录
     */
    fun view_collect() {
        try {
            push("view_collect", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 进入关注
     */
    fun view_follow() {
        try {
            push("view_follow", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 申请认证
     */
    fun apply_certification(apply_type: String) {
        try {
            // apply_type is non-null and passed through unchanged.
            push("apply_certification", UserEventData.Builder()
                .setProp("apply_type", apply_type)
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * 提交信息
     */
    fun submit_info() {
        try {
            push("submit_info", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * 我要爆料
     */
    fun offer_clue() {
        try {
            push("offer_clue", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    /**
     * 大家来帮忙
     */
    fun big_break() {
        try {
            push("big_break", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    /**
     * 用户发布创作内容
     */
    fun publish_creation(content_type: String?, duration: Long?) {
        try {
            push("publish_creation", UserEventData.Builder()
                .setProp("content_type", content_type ?: "")
                .build().apply {
                    // The duration is put into props after build() as a Long, not through setProp.
                    // A null duration is sent as 0. A failure here is caught by the surrounding
                    // try, so the event is dropped.
                    this.props.put("duration",duration ?: 0L)
                })
        } catch (e: Exception) {
        }
    }

    fun view_msg() {
        try {
            push("view_msg", UserEventData.Builder().build())
        } catch (e: Exception) {
        }

    }

    fun view_emergency_broadcast_info() {
        try {
            push("view_emergency_broadcast_info", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    fun play_emergency_broadcast() {
        try {
            push("play_emergency_broadcast", UserEventData.Builder().build())
        } catch (e: Exception) {
        }
    }

    fun call_for_help(call_type: String) {
        try {
            // call_type is non-null and passed through unchanged.
            push("call_for_help", UserEventData.Builder()
                .setProp("call_type", call_type)
                .build())
        } catch (e: Exception) {
        }
    }

    /**
     * This overload lets positional callers omit the article. A leading default parameter cannot
     * be skipped positionally. The event then holds only the comment fields.
     */
    fun app_jhapp_content_detail_commt_imp(
        comment_id: String?,
        comment_name: String?,
        comment_publish_time: String?,
        comment_likes: String?,
    ) {
        return app_jhapp_content_detail_commt_imp(null,comment_id,comment_name,comment_publish_time,comment_likes)
    }

    /**
     * Same as the overload above. Without an article, only comment fields and interaction_name are
     * sent.
     */
    fun app_jhapp_content_detail_commt_interact(
        comment_id: String?,
        comment_name: String?,
        comment_publish_time: String?,
        comment_likes: String?,
        interaction_name: String?
    ) {
        return app_jhapp_content_detail_commt_interact(null,comment_id,comment_name,comment_publish_time,comment_likes,interaction_name)
    }

}
