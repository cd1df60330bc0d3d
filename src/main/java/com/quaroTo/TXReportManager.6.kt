package com.quaroTo

import android.text.TextUtils
import android.util.Log
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.reslib.util.HomeTab
import com.ty.sdk.bean.UserEventData

/**
 * Builds UserEventData for home, video, radio and profile events and sends them through push. Tab
 * state is held per instance.
 */
class TXReportManager {

    private  var firstTabInfo = CurrentTabInfo()
    private var firstTabName: String? = null
    private var isCarouselComponent = false
    private var secondName: String? = null

    /**
     * 首页频道下-Tab-内容模块-模块内文章item 曝光
     */

    fun app_jhapp_home_subtab_content_imp(articleItem:ArticleItem?=null ,componentItem: ComponentItem?=null,catalogItem: CatalogItem?=null,paper_name: String?=null,paper_page_name: String?=null,paper_page_num: String?=null) {
        // Without an article an empty event is built. Exposure events pass true to
        // common_build_article; interaction events pass null.
        val builder: UserEventData? = if(articleItem != null)common_build_article(articleItem,true) else UserEventData.Builder().build()
        // The column falls back from the component's title to sname to name; the catalog name is
        // used only when it differs from the current channel's tab name, otherwise "".
        var content_column :String?= componentItem?.title ?: componentItem?.sname ?: componentItem?.name?: if(catalogItem?.name != getCurrentChannelInfo()?.tabName) catalogItem?.name ?: "" else ""
        builder?.let {
            // props may be null on a built event, so a map is created before any key is written.
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo().tabName ?: ""
            it.props["current_tab_name"] = this.firstTabName ?: ""
            it.props["content_column"] = content_column
            it.props["content_topic"] = content_column
            it.props["paper_name"] = paper_name ?: ""
            it.props["paper_page_name"] = paper_page_name ?: ""
            it.props["paper_page_num"] = paper_page_num ?: ""

            // Collection fields are added only when prop4 gives no positive duration;
            // collection_pos is 1-based, so positionInList 0 is sent as "1".
            if(timeToSecond(articleItem?.prop4)<=0){
                it.props["collection_name"] = articleItem?.title ?: ""
                it.props["collection_type"] = getCollectionTypeString(articleItem!!)
                it.props["collection_pos"] = (articleItem.positionInList + 1).toString()
            }

            // This return exits the whole function, not just the let block: nothing is pushed when
            // the channel tab name is empty or "电台". Otherwise the event is pushed only while
            // HomeTab reports being at home.
            if(TextUtils.isEmpty(getCurrentChannelInfo().tabName) || "电台" == getCurrentChannelInfo().tabName){
                return
            }
            if(HomeTab.isAtHome()){
                push("app_jhapp_home_subtab_content_imp", it)
            }
        }
    }

    /**
     * 首页-Tab-用户资料页-反馈 曝光
     * @param feedback_text 反馈-填写内容
     * @param audios_cnt 反馈-上传资料-音频数量
     * @param videos_cnt 反馈-上传资料-视频数量
     * @param pics_cnt 反馈-上传资料-图片数量
     * @param other_files_cnt 反馈-上传资料-其他文件数量
     * @param submit_result 反馈-填写内容-提交结果
     * @param ret_info 反馈-填写内容-返回信息
     */
    fun app_jhapp_my_feedback(
        feedback_text  :String ?,
        audios_cnt :String,
        videos_cnt:String,
        pics_cnt:String,
        other_files_cnt:String,
        submit_result:String,
        ret_info:String
    ) {
        // Feedback is pushed on every call, with no home or channel check; only feedback_text is
        // defaulted to "".
        push("app_jhapp_my_feedback", UserEventData.Builder()
            .setProp("feedback_text", feedback_text?:"")
            .setProp("audios_cnt", audios_cnt)
            .setProp("videos_cnt", videos_cnt)
            .setProp("pics_cnt", pics_cnt)
            .setProp("other_files_cnt", other_files_cnt)
            .setProp("submit_result", submit_result)
            .setProp("ret_info", ret_info)
            .build())
    }

    /**
     * 首页-Tab-内容模块-模块内文章item 点击
     * @param  interaction_name 交互名称
     * @param content_column 内容-所属栏目
     * @param collection_name 合集名称
     * @param collection_type 合集类型
     * @param collection_pos 合集位置
     * @param paper_name 电子报名称
     * @param paper_page_name 电子报版面轮播图名称
     * @param paper_page_num 电子报页码
     */
    fun app_jhapp_home_subtab_content_interact(
        interaction_name:String?,
        content_column:String?,
        collection_name:String?,
        collection_type:String?,
        collection_pos:String?,
        paper_name:String?,
        paper_page_name:String?,
        paper_page_num:String?,
        articleItem: ArticleItem?,
    ) {
        val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()
        builders?.let {
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: secondName
            it.props["content_column"] = content_column ?: ""
            it.props["collection_name"] = collection_name ?: ""
            it.props["collection_type"] = collection_type ?: ""
            it.props["collection_pos"] = collection_pos ?: ""
            it.props["paper_name"] = paper_name ?: ""
            it.props["paper_page_name"] = paper_page_name ?: ""
            it.props["paper_page_num"] = paper_page_num ?: ""
            it.props["interaction_name"] = interaction_name ?: ""
            // Pushes when the channel tab name is empty or anything other than "电台". For "电台" the
            // function returns without reporting.
            if(TextUtils.isEmpty(getCurrentChannelInfo().tabName) || "电台" != getCurrentChannelInfo().tabName){
                push("app_jhapp_home_subtab_content_interact", it)

            }else{
                return
            }
        }
    }

    /**
     *首页-Tab-视频-栏目tab-视频内容模块 曝光
     * @param current_tab_name 视频栏目tab名称
     * @param articleItem ArticleItem?
     * @param pos Int=0
     */

    fun app_jhapp_video_imp(
        current_tab_name:String?,
        articleItem: ArticleItem?,
        pos:Int = 0
    ) {
        // Reported only at home with the first tab named "视频". current_tab_name is always sent as
        // "视频", and content_pos is 1-based, so pos 0 is sent as "1".
        if(HomeTab.isAtHome() && "视频" == firstTabInfo.tabName){
            val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, true) else UserEventData.Builder().build()
            builders?.let {
                if(it.props == null ) it.props = HashMap()
                it.props["current_tab_name"] = "视频"
                it.props["current_channel_name"] = getCurrentChannelInfo().tabName
                it.props["content_pos"] = (pos + 1).toString()
                // The log switch lives in the companion object, so it applies to all instances and
                // is off unless changed.
                if(localShowLog){
                    Log.w(::app_jhapp_video_imp.name, "${it?.props["content_title"]}")
                }
                push("app_jhapp_video_imp", it)
            }
        }
    }

    /**
     *首页-视频-栏目tab-视频内容item-交互
     * @param interaction_name 交互名称
     * @param current_tab_name 视频栏目tab名
     * @param articleItem ArticleItem?
     * @param pos Int
     */

    fun app_jhapp_video_interact(
        interaction_name: String?,
        current_tab_name: String?,
        articleItem: ArticleItem?,
        pos: Int = 0
    ) {
        // Same gate as the video impression. interaction_name goes in as given, and may be null.
        if(HomeTab.isAtHome() && "视频" == firstTabInfo.tabName){
            val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()
            builders?.let {
                if(it.props == null ) it.props = HashMap()
                it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: ""
                it.props["current_tab_name"] = "视频"
                it.props["interaction_name"] = interaction_name
                it.props["content_pos"] = (pos + 1).toString()
                push("app_jhapp_video_interact", it)
            }
        }
    }

    /**
     * 首页-电台-内容模块-模块内item 曝光
     * content_column 内容-所属栏目
     */

    fun app_jhapp_radio_content_imp(
        articleItem: ArticleItem?,
        content_column: String?=null
    ) {

        val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, true) else UserEventData.Builder().build()
        builders?.let {
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: ""
            it.props["current_tab_name"] = this.firstTabName ?: ""
            // An empty column or one equal to "电台" is sent as "", in both content_column and
            // content_topic.
            it.props["content_column"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column
            it.props["content_topic"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column

            if(timeToSecond(articleItem?.prop4)<=0){
                it.props["collection_name"] = articleItem?.title ?: ""
                it.props["collection_type"] = "音频合集"
                it.props["collection_pos"] = (articleItem?.positionInList!! + 1).toString()
            }

            // One-shot flag: it is cleared on first read, so only the next radio impression or
            // interaction is suppressed, whichever runs first.
            if(isCarouselComponent){
                isCarouselComponent = false
                return
            }
            if("新品上架" == content_column){ //新品上架 不上报曝光
                return
            }
            push("app_jhapp_radio_content_imp", it)
        }

    }



    /**
     * 首页-电台-内容模块-模块内item 点击
     *
     */

    fun app_jhapp_radio_content_interact(
        articleItem: ArticleItem?,
        interaction_name: String,
        componentItem: ComponentItem?=null,
        catalogItem: CatalogItem?=null,
    ) {

        val builders: UserEventData? = if(articleItem != null) common_build_article(articleItem, null) else UserEventData.Builder().build()

        val content_column = componentItem?.title ?: componentItem?.sname ?: componentItem?.name?: catalogItem?.name ?: ""

        builders?.let {
            if(it.props == null ) it.props = HashMap()
            it.props["current_channel_name"] = getCurrentChannelInfo()?.tabName ?: ""
            it.props["current_tab_name"] = this.firstTabName ?: ""
            it.props["content_column"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column
            it.props["content_topic"] = if(TextUtils.isEmpty(content_column) || "电台" == content_column) "" else content_column

            it.props["interaction_name"] = interaction_name

            if(timeToSecond(articleItem?.prop4)<=0){
                it.props["collection_name"] = articleItem?.title ?: ""
                it.props["collection_type"] = "音频合集"
                it.props["collection_pos"] = (articleItem?.positionInList!! + 1).toString()
            }else{
                //有时长时 interaction_name 置为点击播放，不传合集信息
                it.props["interaction_name"] = "点击播放"
            }

            // Shares the flag with app_jhapp_radio_content_imp; clearing it here means a following
            // impression is reported again.
            if(isCarouselComponent){
                isCarouselComponent = false
                return
            }

            if("新品上架" == content_column){ //新品上架 不上报
                return
            }

            // Radio clicks are reported only when the current channel or secondName is "电台".
            if("电台" == getCurrentChannelInfo()?.tabName ||
                "电台" == secondName ){
                push("app_jhapp_radio_content_interact", it)
            }
        }

    }

    /**
     * 首页-用户资料页-管理 曝光
     * @param function_name 功能名称
     * @param function_notes 功能说明
     * @param submit_result 提交结果
     * @param ret_info 返回信息
     * @param reply_cnt 回复数量
     * @param to_reply_cnt 待回复数量
     * @param info_cnt 资讯数量
     * @param unread_info_cnt 未阅读资讯数量
     * @param message_cnt 消息数量
     * @param to_message_cnt 待办消息数量
     */
    fun app_jhapp_my_info_manage(
        function_name:String ?,
        function_notes:String ?,
        submit_result:String ?,
        ret_info:String ?,
        reply_cnt:String ?,
        to_reply_cnt:String ?,
        info_cnt:String ?,
        unread_info_cnt:String ?,
        message_cnt:String ?,
        to_message_cnt:String ?,
    ) {
        // Pushed on every call; each null count becomes "".
        push("app_jhapp_my_info_manage", UserEventData.Builder()
            .setProp("function_name",function_name?:"")
            .setProp("function_notes",function_notes?:"")
            .setProp("submit_result",submit_result?:"")
            .setProp("ret_info",if((submit_result != null && submit_result.contains("成功"))) "成功" else "失败")
            .setProp("reply_cnt",reply_cnt?:"")
            .setProp("to_reply_cnt",to_reply_cnt?:"")
            .setProp("info_cnt",info_cnt?:"")
            .setProp("unread_info_cnt",unread_info_cnt?:"")
            .setProp("message_cnt",message_cnt?:"")
            .setProp("to_message_cnt",to_message_cnt?:"")
            .build())
    }

    companion object{
        private var localShowLog = false
    }
}
