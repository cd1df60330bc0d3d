package com.quaroTo

import android.text.TextUtils
import com.fenralia.app.model.news.ArticleItem
import com.ty.sdk.bean.UserEventData

/**
 * Each method pushes one named event built with UserEventData.Builder. Nullable arguments are sent
 * as "", so every listed key is present even when the caller has no value.
 */
class TXReportManager {

    /**
     * Title shared by the "more" content events, sent as both content_column and content_topic.
     */
    private var moreTitle: String? = null

    /**
     * Sent as current_tab_name by the radio "more" events.
     */
    private var firstTabName: String? = null

    //?app_jhapp_my_theme_style	我-样式设置	app_jhapp_my_theme_style(function_name,function_notes,submit_result,ret_info)
    //function_name	功能名称
    //function_notes	功能备注
    //submit_result	操作结果	成功 失败
    //ret_info	结果备注	失败原因
    fun app_jhapp_my_theme_style(function_name: String?,function_notes: String?,submit_result: String?,ret_info: String?){
        // Every null argument becomes "", so the four keys are always sent.
        push("app_jhapp_my_theme_style", UserEventData.Builder().run {
            setProp("function_name", function_name?:"")
            setProp("function_notes", function_notes?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")

            return@run  build()
        })
    }

    //?app_jhapp_my_favhis_manage	我-收藏/稿件/浏览历史-管理操作	app_jhapp_my_favhis_manage(op_type,fav_category,effected_cnt,submit_result,ret_info)
    //op_type	操作类型(枚举值)	批量删除 无
    //fav_category	操作收藏类别(枚举值)	稿件/头条 视频 广电 电子报/有声阅读
    //effected_cnt	共计影响数量
    //submit_result	操作结果	成功 失败
    //ret_info	结果备注	失败原因
    fun app_jhapp_my_favhis_manage(op_type: String?,fav_category: String?,effected_cnt: String?,submit_result: String?,ret_info: String?){
        push("app_jhapp_my_favhis_manage", UserEventData.Builder().run {
            setProp("op_type", op_type?:"")
            setProp("fav_category", fav_category?:"")
            setProp("effected_cnt", effected_cnt?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")
            // Equivalent to returning build() directly; the built event is what push receives.
            build().run { return@run this }
        })
    }

    //?app_jhapp_media_lst_interact	媒体列表页-交互	app_jhapp_media_lst_interact(interaction_name,media_id,media_name,media_followers,media_pos,media_category_name,media_subcategory_name,follow_status,entrance_name)
    //interaction_name	交互内容	关注 取消关注 查看详情
    //media_id	媒体ID
    //media_name	媒体名称
    //media_followers	媒体被关注总数（已关注+1/已关注-1）
    //media_pos	媒体信息位置（卡片位置或者列表位置）顶部 导航 列表
    //media_category_name	一级分类
    //media_subcategory_name	二级分类
    //follow_status	关注状态	已关注 未关注
    //entrance_name	入口名称	关注栏目 分类页 消息推送
    fun app_jhapp_media_lst_interact(interaction_name: String?,media_id: String?,media_name: String?,media_followers: String?,media_pos: String?,media_category_name: String?,media_subcategory_name: String?,follow_status: String?,entrance_name: String?){
        push("app_jhapp_media_lst_interact", UserEventData.Builder().run {
            setProp("interaction_name", interaction_name?:"")
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_pos", media_pos?:"")
            setProp("media_category_name", media_category_name?:"")
            setProp("media_subcategory_name", media_subcategory_name?:"")
            setProp("follow_status", follow_status?:"")
            setProp("entrance_name", entrance_name?:"")
            return@run build()
        })
    }

    //?app_jhapp_media_lst_imp	媒体列表页-曝光	app_jhapp_media_lst_imp(media_id,media_name,media_followers,media_pos,media_category_name,media_subcategory_name,follow_status,entrance_name)
    //×	media_id	媒体ID
    //×	media_name	媒体名称
    //×	media_followers	媒体被关注总数（已关注+1）
    //×	media_pos	媒体信息位置（卡片位置或者列表位置）顶部 导航 列表
    //×	media_category_name	一级分类
    //×	media_subcategory_name	二级分类
    //×	follow_status	关注状态	已关注 未关注
    //×	entrance_name	入口名称	关注栏目 分类页 消息推送
    fun app_jhapp_media_lst_imp(media_id: String?,media_name: String?,media_followers: String?,media_pos: String?,media_category_name: String?,media_subcategory_name: String?,follow_status: String?,entrance_name: String?){
        push("app_jhapp_media_lst_imp", UserEventData.Builder().run {
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_pos", media_pos?:"")
            setProp("media_category_name", media_category_name?:"")
            setProp("media_subcategory_name", media_subcategory_name?:"")
            setProp("follow_status", follow_status?:"")
            setProp("entrance_name", entrance_name?:"")
            return@run build()
        })
    }

    //?app_jhapp_media_interact	媒体-交互	app_jhapp_media_interact(media_id,media_name,media_followers,media_likes,media_publish,follow_status,current_category_name,interaction_name,share_channel,share_result)
    //media_id	媒体ID
    //media_name	媒体名称
    //media_followers	媒体被关注总数（已关注+1/已关注-1）
    //media_likes	媒体被点赞总数（点赞+1/点赞-1）
    //media_publish	媒体已有发文数（发布一次+1）
    //follow_status	关注状态	已关注 未关注
    //current_category_name	当前一级分类
    //interaction_name	交互内容	关注 取消关注 分享 点赞
    //share_channel	分享渠道
    //share_result	分享结果	成功 失败
   @JvmOverloads
   fun app_jhapp_media_interact(media_id: String?,media_name: String?,media_followers: String?,media_likes: String?,media_publish: String?,follow_status: String?,current_category_name: String?,interaction_name: String?,share_channel: String?=null,share_result: String?=null){
       // An empty or null media_id drops the whole event silently, even though every other field
       // would be sent as "".
       if(TextUtils.isEmpty(media_id)){
            return
        }
        push("app_jhapp_media_interact", UserEventData.Builder().run {
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_likes", media_likes?:"")
            setProp("media_publish", media_publish?:"")
            setProp("follow_status", follow_status?:"")
            setProp("current_category_name", current_category_name?:"")
            setProp("interaction_name", interaction_name?:"")
            setProp("share_channel", share_channel?:"")
            setProp("share_result", share_result?:"")
            return@run build()
        })
    }

    //?app_jhapp_media_imp	媒体-曝光	app_jhapp_media_imp(media_id,media_name,media_followers,media_likes,media_publish,follow_status,current_category_name,media_location)
    //media_id	媒体ID
    //media_name	媒体名称
    //media_followers	媒体被关注总数（已关注+1/取消关注-1）
    //media_likes	媒体被点赞总数
    //media_publish	媒体已有发文数（发布一次+1）
    //follow_status	关注状态	已关注 未关注
    //current_category_name	当前一级分类
    //media_location	媒体信息位置（卡片位置或者列表位置）顶部 导航 列表
    fun app_jhapp_media_imp(media_id: String?,media_name: String?,media_followers: String?,media_likes: String?,media_publish: String?,follow_status: String?,current_category_name: String?,media_location: String?){

        // Same rule as the interact event: no media_id, no exposure event.
        if(TextUtils.isEmpty(media_id)){
            return
        }

        push("app_jhapp_media_imp", UserEventData.Builder().run {
            setProp("media_id", media_id?:"")
            setProp("media_name", media_name?:"")
            setProp("media_followers", media_followers?:"")
            setProp("media_likes", media_likes?:"")
            setProp("media_publish", media_publish?:"")
            setProp("follow_status", follow_status?:"")
            setProp("current_category_name", current_category_name?:"")
            setProp("media_location", media_location?:"")

            return@run build()
        })
    }

    //?app_jhapp_home_flw_clk	首页-关联/关注栏目	app_jhapp_home_flw_clk()
    fun app_jhapp_home_flw_clk(){
        // Events without parameters still go through the builder, so push always receives a built
        // event.
        push("app_jhapp_home_flw_clk", UserEventData.Builder().run {
            return@run build()
        })
    }

    //?app_jhapp_home_jq_tpics_clk	首页-专题	app_jhapp_home_jq_tpics_clk()
    fun app_jhapp_home_jq_tpics_clk(){
        push("app_jhapp_home_jq_tpics_clk", UserEventData.Builder().run {
            return@run build()
        })
    }

    //?app_jhapp_home_jq_date_clk	首页-往期	app_jhapp_home_jq_date_clk()
    fun app_jhapp_home_jq_date_clk(){
        push("app_jhapp_home_jq_date_clk", UserEventData.Builder().run {
            return@run build()
        })
    }

    //?app_jhapp_home_jq_date_sbm	首页-往期-完成选择提交	app_jhapp_home_jq_date_sbm(select_year,select_month,select_day,submit_result,ret_info)
    //select_year	选择的年份
    //select_month	选择的月份
    //select_day	选择的日期
    //submit_result	操作结果	成功 失败
    //ret_info	结果描述	（如网络错误原因等）
    fun app_jhapp_home_jq_date_sbm(select_year: String?,select_month: String?,select_day: String?,submit_result: String?,ret_info: String?){
        // Year, month and day are passed through as given. No date check or padding is done here.
        push("app_jhapp_home_jq_date_sbm", UserEventData.Builder().run {
            setProp("select_year", select_year?:"")
            setProp("select_month", select_month?:"")
            setProp("select_day", select_day?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")
            return@run build()
        })
    }

    //?app_jhapp_home_armppr_type_swh	首页-报纸类型切换	app_jhapp_home_armppr_type_swh(current_category_name,to_category_name,is_same_category)
    //current_category_name	当前一级分类
    //to_category_name	跳转一级分类
    //is_same_category	是否同类型	是 否
    fun app_jhapp_home_armppr_type_swh(current_category_name: String?,to_category_name: String?){
        push("app_jhapp_home_armppr_type_swh", UserEventData.Builder().run {
            setProp("current_category_name", current_category_name?:"")
            setProp("to_category_name", to_category_name?:"")
            // is_same_category is not a parameter but derived from the raw arguments, before nulls
            // become empty strings. Two nulls count as the same ("是"), but null against "" gives
            // "否" even though both are sent as "".
            setProp("is_same_category", if(current_category_name.equals( to_category_name)) "是" else "否")
            return@run build()
        })
    }

    //?app_jhapp_radio_prgmlst_clk	电台tab-节目单	app_jhapp_radio_prgmlst_clk()
    fun app_jhapp_radio_prgmlst_clk(){
        // Props is set to a fresh empty map after build, so this event always goes out with a
        // non-null map that has no keys.
        push("app_jhapp_radio_prgmlst_clk", UserEventData.Builder().build().also {
            it.props = HashMap()
        })
    }


    //?app_jhapp_home_armppr_fctn_clk	首页-更多内容	app_jhapp_home_armppr_fctn_clk(paper_name,function_name,function_notes,submit_result,ret_info)
    //paper_name	当前报纸名称
    //function_name	功能名称	报纸全称	
    //function_notes	功能备注
    //submit_result	操作结果	成功 失败	
    //ret_info	结果备注	失败原因	
    fun app_jhapp_home_armppr_fctn_clk(paper_name: String?,function_name: String?,function_notes: String?,submit_result: String?,ret_info: String?){
        push("app_jhapp_home_armppr_fctn_clk", UserEventData.Builder().run {
            setProp("paper_name", paper_name?:"")
            setProp("function_name", function_name?:"")
            setProp("function_notes", function_notes?:"")
            setProp("submit_result", submit_result?:"")
            setProp("ret_info", ret_info?:"")
            return@run build()
        })
    }

    //?app_jhapp_magazine_imp	电子杂志-曝光	app_jhapp_magazine_imp(magazine_id,magazine_name,magazine_number,magazine_url)
    //magazine_id	电子杂志id
    //magazine_name	电子杂志名称	
    //magazine_number	电子杂志刊号	
    //magazine_url	电子杂志pdf地址	
    fun app_jhapp_magazine_imp(articleItem: ArticleItem?){
        if(articleItem!=null){
            // Only an item whose id is 0 is dropped. A null item is still pushed, with magazine_id
            // sent as the text "null" and the other fields empty.
            if(articleItem.id == 0L)return }
        push("app_jhapp_magazine_imp", UserEventData.Builder().run {
            // id is a Long, so a present item sends its number as text, e.g. 123 as "123".
            setProp("magazine_id", articleItem?.id.toString())
            setProp("magazine_name", articleItem?.shortTitle?:"")
            setProp("magazine_number", articleItem?.title?:"")
            setProp("magazine_url", articleItem?.pdf_url?:"")
            return@run build()
        })
    }

    //?app_jhapp_magazine_interact	电子杂志-交互	app_jhapp_magazine_interact(magazine_id,magazine_name,magazine_number,magazine_url,interaction_name)
    //magazine_id	杂志id
    //magazine_name	杂志名称	
    //magazine_number	杂志刊号	
    //magazine_url	杂志pdf	
    //interaction_name	交互内容	点击 手指滑动
    fun app_jhapp_magazine_interact(articleItem: ArticleItem?,interaction_name:String){
        push("app_jhapp_magazine_interact", UserEventData.Builder().run {
            // A null item is not filtered here. magazine_id then goes out as the text "null" and
            // the other magazine fields as "".
            setProp("magazine_id", articleItem?.id.toString())
            setProp("magazine_name", articleItem?.shortTitle?:"")
            setProp("magazine_number", articleItem?.title?:"")
            setProp("magazine_url", articleItem?.pdf_url?:"")
            // interaction_name is non-null and is sent unchanged, including an empty string.
            setProp("interaction_name", interaction_name)
            return@run build()
        })
    }


    //?app_jhapp_home_cmd_card_clk	首页-支持报料/找人办事	app_jhapp_home_cmd_card_clk(card_name,goal_address)
    //card_name	入口名称	我要报料 等
    //goal_address	链接地址
    fun app_jhapp_home_cmd_card_clk(card_name: String?,goal_address:String?){
        // goal_address is sent as given. An empty card name or address is not filtered.
        push("app_jhapp_home_cmd_card_clk", UserEventData.Builder().run {
            setProp("card_name", card_name?:"")
            setProp("goal_address", goal_address?:"")
            return@run build()
        })
    }
    //?app_jhapp_home_cmd_world24_clk	首页-7*24	app_jhapp_home_cmd_world24_clk()
    fun app_jhapp_home_cmd_world24_clk(){
        push("app_jhapp_home_cmd_world24_clk", UserEventData.Builder().run {

            return@run build()
        })
    }


    //?app_jhapp_home_subtab_more_content_imp	首页子频道-更多-内容	app_jhapp_home_subtab_more_content_imp()
    fun app_jhapp_home_subtab_more_content_imp(articleItem: ArticleItem?){
        // A null article still produces an event: a bare built event to which the channel and
        // "more" keys below are added.
        val item = if(articleItem!=null) common_build_article(articleItem,true) else UserEventData.Builder().run {

            return@run build()
        }
        // common_build_article may return null. In that case nothing is pushed at all.
        if(item!=null){
            // Props may come back null from the builder, so a map is created before the extra keys
            // are written into it.
            if(item.props==null){
                item.props = HashMap()
            }
            item.props.let {
                // The tab name comes from the current channel info at push time. A missing channel
                // or tab name is sent as "".
                it["current_channel_name"] = getCurrentChannelInfo()?.tabName?:""
                // moreTitle fills both content_column and content_topic with the same value. null
                // is sent as "".
                it["content_column"] = moreTitle?:""
                it["content_topic"] = moreTitle?:""
                // Collection fields are added only when timeToSecond of prop4 is not positive.
                // Otherwise the event carries no collection_name, collection_type or
                // collection_pos keys.
                if(timeToSecond(articleItem?.prop4)<=0){
                    it["collection_name"] = articleItem?.title?:""
                    it["collection_type"] = getCollectionTypeString(articleItem!!)
                    // collection_pos is one-based: positionInList 0 is sent as "1", 4 as "5".
                    it["collection_pos"] = (articleItem!!.positionInList+1).toString()
                }
            }
            push("app_jhapp_home_subtab_more_content_imp", item)
        }
    }



//?app_jhapp_radio_more_content_imp	电台-更多-内容-曝光	app_jhapp_radio_more_content_imp()
//-	content_column	内容栏目名称
//-	content_topic	内容专题名称
 @JvmOverloads
 fun app_jhapp_radio_more_content_imp(articleItem: ArticleItem?,content_column:String?=null){
    // The content_column argument is not read. Both column and topic come from moreTitle.
    val item = if(articleItem!=null) common_build_article(articleItem,true) else UserEventData.Builder().run {

        return@run build()
    }
    if(item!=null){
        if(item.props==null){
            item.props = HashMap()
        }
        item.props.let {
            it["current_channel_name"] = getCurrentChannelInfo()?.tabName?:""
            // current_tab_name comes from firstTabName as last stored on this instance, not from
            // the article.
            it["current_tab_name"] = firstTabName?:""
            it["content_column"] = moreTitle?:""
            it["content_topic"] = moreTitle?:""
            if(timeToSecond(articleItem?.prop4)<=0){
                it["collection_name"] = articleItem?.title?:""
                // The radio events always report "音频合集" as the collection type, unlike the home
                // event, which derives it from the item.
                it["collection_type"] = "音频合集"
                it["collection_pos"] = (articleItem!!.positionInList+1).toString()
            }
        }
        push("app_jhapp_radio_more_content_imp", item)
    }
}


    //?app_jhapp_radio_more_content_interact	电台-更多-内容-交互	app_jhapp_radio_more_content_interact()
    @JvmOverloads
    fun app_jhapp_radio_more_content_interact(articleItem: ArticleItem?,content_column:String?=null){
        // Same shape as the radio exposure event. It differs only in the event name and the fixed
        // interaction_name.
        val item = if(articleItem!=null) common_build_article(articleItem,true) else UserEventData.Builder().run {

            return@run build()
        }
        if(item!=null){
            if(item.props==null){
                item.props = HashMap()
            }
            item.props.let {
                it["current_channel_name"] = getCurrentChannelInfo()?.tabName?:""
                it["current_tab_name"] = firstTabName?:""
                // interaction_name is fixed to "点击播放". Callers cannot pass another interaction.
                it["interaction_name"] = "点击播放"
                it["content_column"] = moreTitle?:""
                it["content_topic"] = moreTitle?:""
                if(timeToSecond(articleItem?.prop4)<=0){
                    it["collection_name"] = articleItem?.title?:""
                    // As in the exposure event, the collection type is fixed and collection_pos is
                    // positionInList plus one.
                    it["collection_type"] = "音频合集"
                    it["collection_pos"] = (articleItem!!.positionInList+1).toString()
                }
            }
            push("app_jhapp_radio_more_content_interact", item)
        }
    }

}
