package com.quaroTo

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.reslib.util.HomeTab
import com.tencent.mmkv.MMKV
import com.ty.sdk.bean.UserEventData
import com.utils.DeviceUtils
import org.xutils.common.util.MD5

/**
 * Builds analytics events and pushes each one under its own event name. It also remembers, per
 * bottom tab name, the last channel chosen there, so that page names and ids can be derived.
 */
class TXReportManager  {
    private var context: Context? = null
    private var firstTabName: String? = null
    private var moreTitle: String? = null
    private var uuid: String? = null
    private var firstTabInfo: CurrentTabInfo = CurrentTabInfo()

     var mBottomTabId: String? = null
     var mBottomTabName: String? = null
     var mBottomTabPosition = 0

     /**
      * Filled through addOrUpdate, which keeps at most one entry per bottom tab name. Lookups
      * match on the name, not the id.
      */
     var lastChannelList: MutableList<BottomTabAndChannelBean> = ArrayList()


    fun app_jhapp_radio_cllct_ctntlst_imp(articleItem: ArticleItem?,content_column: String?,collection_name: String?, content_pos: Int, isFollowed: Boolean?){
        var data: UserEventData? = null
        if (articleItem != null) {
            data =common_build_article(articleItem,true)
        }else{
            data =UserEventData.Builder().build()
        }
        if (data != null) {
            // Without this map every props?.put below would be skipped by the safe call, and the
            // event would go out with no properties.
            if (data.props == null) {
                data.props = HashMap<String, Any?>()
            }
            data.props?.put("current_channel_name",getCurrentChannelInfo().tabName?:"")
            data.props?.put("content_column",content_column?:"")
            data.props?.put("collection_name",collection_name?:"")
            data.props?.put("collection_type","\u97f3\u9891\u5408\u96c6")
            data.props?.put("collection_pos","")
            // The caller passes a zero-based position; the event carries it one-based, so 0 is
            // sent as "1".
            data.props?.put("content_pos",(content_pos+1).toString())
            data.props?.put("current_tab_name",firstTabName)
            data.props?.put("media_id",articleItem?.authorId)
            data.props?.put("media_name",articleItem?.authorNickName)
            // isFollowed must not be null here; a null throws before anything is pushed.
            data.props?.put("follow_status",if(isFollowed!!)"\u662f"else "\u5426")

            push("app_jhapp_radio_cllct_ctntlst_imp", data)
        }
    }

    //交互
    @JvmOverloads
    fun app_jhapp_radio_cllct_ctntlst_interact(articleItem: ArticleItem?,content_column: String?=null,collection_name: String?=null, content_pos: Int=0, isFollowed: Boolean?=false){
        var data: UserEventData? = null
        if (articleItem != null) {
            data =common_build_article(articleItem,null)
        }else{
            data =UserEventData.Builder().build()
        }
        if (data != null) {
            if (data.props == null) {
                data.props = HashMap<String, Any?>()
            }
            data.props?.put("interaction_name","\u70b9\u51fb\u64ad\u653e")
            data.props?.put("content_column",content_column?:"")
            data.props?.put("collection_name",collection_name?:"")
            data.props?.put("collection_type","\u97f3\u9891\u5408\u96c6")
            data.props?.put("collection_pos","")
            // Same one-based conversion as the impression event; with the default content_pos of 0
            // this sends "1".
            data.props?.put("content_pos",(content_pos+1).toString())
            data.props?.put("current_tab_name",firstTabName)
            data.props?.put("media_id",articleItem?.authorId)
            data.props?.put("media_name",articleItem?.authorNickName)
            // The default isFollowed is false, but an explicit null from Kotlin still throws here.
            data.props?.put("follow_status",if(isFollowed!!)"\u662f"else "\u5426")

            push("app_jhapp_radio_cllct_ctntlst_interact", data)
        }
    }

    //更多内容交互
    @JvmOverloads
    fun app_jhapp_home_subtab_more_content_interact( interaction_name: String?,articleItem: ArticleItem?, is_cllct_ctntlst: Boolean=false){
        var data: UserEventData? = null
        if (articleItem != null) {
            data =common_build_article(articleItem,null)
        }else{
            data =UserEventData.Builder().build()
        }
        if (data != null) {
            if (data.props == null) {
                data.props = HashMap<String, Any?>()
            }
            data.props?.put("current_channel_name",getCurrentChannelInfo().tabName?:"")
            data.props?.put("interaction_name",interaction_name?:"")
            // Nothing is pushed unless the branch's own condition holds. Only some calls produce
            // an event.
            if(is_cllct_ctntlst){
                //音频合集交互
                if(HomeTab.isBeforeHome())
                    // Collection-list interactions are reported only while HomeTab.isBeforeHome()
                    // is true; otherwise the event is dropped.
                    push("app_jhapp_home_subtab_cllct_ctntlst_interact", data)
            }else{
                // The first tab name must match this literal, the app must not be at home, and the
                // current channel must not match the second literal.
                if("\u9996\u9875"==firstTabInfo.tabName&&!HomeTab.isAtHome()&&!"\u7535\u53f0".equals(getCurrentChannelInfo().tabName)) {
                    data.props?.put("content_column", moreTitle ?: "")
                    // Collection fields are added only when prop4 converts to zero seconds or
                    // less. In that case articleItem must be non-null, or the !! below throws.
                    if(timeToSecond(articleItem?.prop4)<=0) {//非视频横化时长的卡片需要
                        data.props?.put("collection_name", articleItem?.title ?: "")
                        data.props?.put("collection_type", getCollectionTypeString(articleItem!!))
                        // positionInList is zero-based, so item 2 is sent as "3".
                        data.props?.put("collection_pos", (articleItem.positionInList + 1).toString())
                    }
                    Log.d("tag","sssssssssssssss"+interaction_name+"--"+articleItem?.title)
                    push("app_jhapp_home_subtab_more_content_interact", data)
                }
           }

        }
    }

    //停留时长
    fun app_jhapp_viewpagein( render_time:Int){
       push("app_jhapp_viewpagein", UserEventData.Builder().setProp("render_time", render_time.toString()).build())
    }
    fun app_jhapp_viewpageout( view_duration: Int){
       push("app_jhapp_viewpageout", UserEventData.Builder().setProp("view_duration",view_duration.toString() ).build())
    }
    //首次打开
    fun app_jhapp_first_open( channel:String){
       push("app_jhapp_first_open", UserEventData.Builder().setProp("channel", channel).build())
    }

    /**
     * Prefers the client value, then the device UUID. Returns "" when both are empty or either
     * lookup throws.
     */
    fun getAndroidUserID():String {
        try {
            val client =  StringUtils.getClient()
            if( !TextUtils.isEmpty(client) ){
                return client
            }
            val uuid = DeviceUtils.getUuid(context, false)
            if( !TextUtils.isEmpty(uuid) ){
                return uuid
            }
        } catch (e: Exception) {
        }
        return ""
    }

    //退出登录
    fun app_jhapp_quit_login(user_name:String?,user_id:String?,mobile:String?,login_type:String?,third_party_union_id:String?,third_party_open_id:String?){
        push("app_jhapp_quit_login", UserEventData.Builder()
            .setProp("user_name",user_name?:"")
            .setProp("user_id",getAndroidUserID())
            .setProp("mobile",mobile?:"")
            .setProp("login_type",login_type?:"")
            .setProp("third_party_union_id",if(login_type?.contains("\u5bc6\u7801")?:false||login_type?.contains("\u9a8c\u8bc1\u7801")?:false||login_type?.contains("\u77ed\u4fe1")?:false)""
            else third_party_union_id?:"")
            .setProp("third_party_open_id",if(login_type?.contains("\u5bc6\u7801")?:false||login_type?.contains("\u9a8c\u8bc1\u7801")?:false||login_type?.contains("\u77ed\u4fe1")?:false)""
            else third_party_open_id?:"")
            .build())
    }
    //注销
    fun app_jhapp_logoff(user_name:String?,user_id:String?,mobile:String?){
       push("app_jhapp_logoff", UserEventData.Builder()
           .setProp("user_name",user_name?:"")
           .setProp("user_id",user_id?:"")
           .setProp("mobile",mobile?:"")
           .setProp("login_type",MMKV.defaultMMKV().getString("LOGIN_TYPE",""))
           .setProp("third_party_union_id",MMKV.defaultMMKV().getString("UNION_ID",""))
           .setProp("third_party_open_id",MMKV.defaultMMKV().getString("OPEN_ID",""))
           .build())
    }
    //更改个人信息
    fun app_jhapp_edit_profile(){
        push("app_jhapp_edit_profile", UserEventData.Builder().build())
    }

    //设置昵称
    fun app_jhapp_set_nickname(nickname:String?){
        push("app_jhapp_set_nickname", UserEventData.Builder().setProp("nickname",nickname?:"") .build())
    }
    //设置个性签名
    fun app_jhapp_set_signature(signature:String?){
       push("app_jhapp_set_signature", UserEventData.Builder().setProp("signature",signature?:"") .build())
    }
    //设置性别
    fun app_jhapp_set_gender(gender:String?){
        push("app_jhapp_set_gender", UserEventData.Builder().setProp("gender",gender?:"") .build())
    }
    //设置生日
    fun app_jhapp_set_birthday(birthday:String?){
        push("app_jhapp_set_birthday", UserEventData.Builder().setProp("birthday",birthday?:"") .build())
    }
    //设置职业
    fun app_jhapp_set_occupation(occupation:String?){
        push("app_jhapp_set_occupation", UserEventData.Builder().setProp("occupation",occupation?:"") .build())
    }
    //设置常住地
    fun app_jhapp_set_location(province:String?,city:String?,district:String?){
        push("app_jhapp_set_location", UserEventData.Builder()
            .setProp("province",province?:"")
            .setProp("city",city?:"")
            .setProp("district",district?:"") .build())
    }
    //设置背景图
    fun app_jhapp_set_backgroundimg(image_source:String?){
        push("app_jhapp_set_backgroundimg", UserEventData.Builder().setProp("image_source",image_source?:"") .build())
    }

    //点击等级
    fun app_jhapp_my_lv_ck(user_level:String?,user_growth:String?,grade_equity:String?,read_news:String?,comment_news:String?,like_task:String?,view_video:String?,play_video:String?,followee:String?,daily_sign:String?,first_start:String?,improve_info:String?,registered_account:String?,open_push:String?){
        push("app_jhapp_my_lv_ck", UserEventData.Builder()
            .setProp("user_level",user_level?:"")
            .setProp("user_growth",user_growth?:"")
            .setProp("grade_equity",grade_equity?:"")
            .setProp("read_news",read_news?:"")
            .setProp("comment_news",comment_news?:"")
            .setProp("like_task",like_task?:"")
            .setProp("view_video",view_video?:"")
            .setProp("play_video",play_video?:"")
            .setProp("followee",followee?:"")
            .setProp("daily_sign",daily_sign?:"")
            .setProp("first_start",first_start?:"")
            .setProp("improve_info",improve_info?:"")
            .setProp("registered_account",registered_account?:"")
            .setProp("open_push",open_push?:"").build())
    }
    //点击勋章
    fun app_jhapp_my_medal_ck(user_medal:String?,medal_num:String?){
        push("app_jhapp_my_medal_ck", UserEventData.Builder()
            .setProp("user_medal",user_medal?:"")
            .setProp("medal_num",medal_num?:"")
            .build())

    }
    //我的-设置-账号信息-联系方式-手机设置入口
    fun app_jhapp_my_settings_phone(user_id:String?,mobile:String?,login_type:String?,third_party_union_id:String?,third_party_open_id:String?){
        push("app_jhapp_my_settings_phone", UserEventData.Builder()
            .setProp("user_id",user_id?:"")
            .setProp("mobile",mobile?:"")
            .setProp("login_type",login_type?:"")
            .setProp("third_party_union_id",MMKV.defaultMMKV().getString("UNION_ID",""))
            .setProp("third_party_open_id",MMKV.defaultMMKV().getString("OPEN_ID",""))
            .build())
    }

    fun app_jhapp_paper_thirdtab_switch(current_channel_name:String?,current_subchannel_name:String?,current_subchannel_pos:String?,to_subchannel_name:String?,to_subchannel_pos:String?,is_same_tab:String?){
        push("app_jhapp_paper_thirdtab_switch", UserEventData.Builder()
            .setProp("current_channel_name",current_channel_name?:"")
            .setProp("current_subchannel_name",current_subchannel_name?:"")
            .setProp("current_subchannel_pos",current_subchannel_pos?:"")
            .setProp("to_subchannel_name",to_subchannel_name?:"")
            .setProp("to_subchannel_pos",to_subchannel_pos?:"")
            .build())
    }


    /**
     * Picks the most specific non-empty level: third channel name, then channel name, then bottom
     * tab name. The result may be null or empty.
     */
    fun getPageName(): String? {
        val channel: BottomTabAndChannelBean = getChannel()
        return if (!TextUtils.isEmpty(channel.thirdChannelName)) {
            channel.thirdChannelName
        } else if (!TextUtils.isEmpty(channel.channelName)) {
            channel.channelName
        } else {
            channel.bottomTabName
        }
    }

    /**
     * A level is chosen by its non-empty name, and then that level's id is hashed. Returns "" only
     * when no channel name applies and bottomTabId is empty.
     */
    fun getPageId(): String {
        val channel = getChannel()
        return if (!TextUtils.isEmpty(channel.thirdChannelName)) {
            MD5.md5(channel.thirdChannelId)
        } else if (!TextUtils.isEmpty(channel.channelName)) {
            MD5.md5(channel.channelId)
        } else if (!TextUtils.isEmpty(channel.bottomTabId)) {
            MD5.md5(channel.bottomTabId)
        } else {
            ""

        }
    }

    /**
     * Resolves against the current mBottomTabId and mBottomTabName, so those must be set first.
     */
    fun getChannel(): BottomTabAndChannelBean {
        return getChannel(mBottomTabId, mBottomTabName)
    }

    // The last entry matching the bottom tab name wins
    private fun getChannel(bottomTabId: String?, bottomTabName: String?): BottomTabAndChannelBean {
        // When no entry matches, this fresh bean is returned with its fields unset. The result is
        // never null.
        val channel = BottomTabAndChannelBean()
        for (i in lastChannelList.indices) {
            if (bottomTabName.equals(lastChannelList[i].bottomTabName, ignoreCase = false)) {
                channel.bottomTabId = lastChannelList[i].bottomTabId
                channel.bottomTabName = lastChannelList[i].bottomTabName
                channel.bottomTabPosition = lastChannelList[i].bottomTabPosition
                channel.channelId = lastChannelList[i].channelId
                channel.channelName = lastChannelList[i].channelName
                channel.channelPosition = lastChannelList[i].channelPosition
            }
        }
        return channel
    }

    /**
     * Records the chosen channel under the current bottom tab, so mBottomTabName, mBottomTabId and
     * mBottomTabPosition must already be set. Does nothing when mBottomTabName is null or empty.
     */
    fun addOrUpdate(channelClassId: String?, channelClassName: String?) {
        if (!TextUtils.isEmpty(mBottomTabName)) {
            var isFind = false
            for (i in lastChannelList.indices) {
                // Only the first entry with the same name is updated; the loop stops there.
                if (mBottomTabName.equals(lastChannelList[i].bottomTabName, ignoreCase = false)) {
                    lastChannelList[i].channelId = channelClassId
                    lastChannelList[i].channelName = channelClassName
                    isFind = true
                    break
                }
            }
            if (!isFind) {
                // A new entry takes its bottom tab fields from the current state. channelPosition
                // is left unset.
                val channel = BottomTabAndChannelBean()
                channel.bottomTabId = mBottomTabId
                channel.bottomTabName = mBottomTabName
                channel.bottomTabPosition = mBottomTabPosition
                channel.channelId = channelClassId
                channel.channelName = channelClassName
                lastChannelList.add(channel)
            }
        }
    }

}
