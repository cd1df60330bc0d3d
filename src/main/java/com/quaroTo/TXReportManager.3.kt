package com.quaroTo

import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.fenralia.app.cloud.ijkplayersdk.auth.MD5Util
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.reslib.util.HomeTab
import com.ty.sdk.bean.UserEventData

class TXReportManager {

    private var currentNavigate: CurrentTabInfo = CurrentTabInfo()
    private var isMoreListPage: Boolean = false

    /**
     * Navigation state, one level per field: firstTabInfo is the bottom tab, secondName the
     * channel, thirdTabInfo and fourTabInfo the deeper levels, as used by getTabPageName.
     */
    private var firstTabInfo: CurrentTabInfo = CurrentTabInfo()
    private var secondName: String? = null
    private var thirdTabInfo: CurrentTabInfo = CurrentTabInfo()
    private var fourTabInfo: CurrentTabInfo = CurrentTabInfo()
    private var thirdTabName: String? = null

    fun app_jhapp_home_subtab_edit_rslt(
        mobilization: String?,
        healthy: String?,
        army_fan: String?,
        arms: String?,
        read: String?,
        international: String?,
        border: String?,
        old_solder: String?,
        youth: String?,
        military_school: String?,
        land_force: String?,
        navy: String?,
        air_force: String?,
        rocket_army: String?,
        zhanzhi: String?,
        joint_service: String?,
        armed_police: String?,
        eastern_theater: String?,
        southtern_theater: String?,
        western_theater: String?,
        northtern_theater: String?,
        central_theater: String?,
        ) {

        val dataBuilder = UserEventData.Builder()

        // These thirteen props are always sent as "保留"; only the props below vary with the caller,
        // and may be null.
        dataBuilder.setProp("study_army", "保留")
                .setProp("commend", "保留")
                .setProp("follow", "保留")
                .setProp("military_situation", "保留")
                .setProp("live", "保留")
                .setProp("paper", "保留")
                .setProp("think_tank", "保留")
                .setProp("character", "保留")
                .setProp("radio_station", "保留")
                .setProp("military_history", "保留")
                .setProp("picture", "保留")
                .setProp("jun_comment", "保留")
                .setProp("life", "保留")

        dataBuilder.setProp("mobilization", mobilization)
                .setProp("healthy", healthy)
                .setProp("army_fan", army_fan)
                .setProp("arms", arms)
                .setProp("read", read)
                .setProp("international", international)
                .setProp("border", border)
                .setProp("old_solder", old_solder)
                .setProp("youth", youth)
                .setProp("military_school", military_school)
                .setProp("land_force", land_force)
                .setProp("navy", navy)
                .setProp("air_force", air_force)
                .setProp("rocket_army", rocket_army)
                .setProp("zhanzhi", zhanzhi)
                .setProp("joint_service", joint_service)
                .setProp("armed_police", armed_police)
                .setProp("eastern_theater", eastern_theater)
                .setProp("southtern_theater", southtern_theater)
                .setProp("western_theater", western_theater)
                .setProp("northtern_theater", northtern_theater)
                .setProp("central_theater", central_theater)

        push("app_jhapp_home_subtab_edit_rslt", dataBuilder.build())
    }


    fun subtab_more_clk(content_column: String) {
        //更多详情页：点击位置的区块名称后缀加“详情页”
        isMoreListPage = true
        // The current tab name becomes the block name with "详情页" appended, e.g. "要闻" becomes
        // "要闻详情页".
        currentNavigate.tabName = (content_column + "详情页")
        val props = UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .setProp("content_column", content_column)
                .build()
        // The radio channel check comes first, so on the radio channel the home event is never
        // sent; any other tab or channel sends nothing.
        if ("电台" == getCurrentChannelInfo().tabName) {
            push("app_jhapp_radio_more_clk", props)
        } else if ("首页" == firstTabInfo.tabName) {
            push("app_jhapp_home_subtab_more_clk", props)
        }
    }

    fun isCompletelyVisible(target: View?): Boolean {
        if (target == null)
            return false
        try {
            val visibleRect = Rect()
            val visible = target.getGlobalVisibleRect(visibleRect)
            // getGlobalVisibleRect gives the clipped on-screen part, so any clipping counts as not
            // visible: a view measured at 600px tall with 200px off screen has a visible height of
            // 400 and fails.
            if (!visible || visibleRect.width() < target.measuredWidth || visibleRect.height() < target.measuredHeight)
                return false
            return true
        } catch (e: Exception) {

        }
        // Any exception while measuring is treated as not visible.
        return false
    }

    /**
     * 轮播图
     * @param isImp 是否曝光埋点，点击埋点为false
     * @param componentItem 栏目Model
     * @param position 第几个
     * @param bannerData 轮播数据
     * @param catalogItem 当前频道信息
     */
    fun bannerView_app_jhapp_carousels(bannerView: View?,
                                       isImp: Boolean,
                                       componentItem: ComponentItem?,
                                       position: Int,
                                       bannerData: List<ArticleItem?>?,
                                       catalogItem: CatalogItem?): Boolean {
        // An index outside the list, a null list or a null entry sends nothing and returns false.
        try {
            if (bannerData != null && bannerData.size > position) {
                if (bannerData[position] != null) {
                    return bannerView_app_jhapp_carousels(bannerView, isImp, componentItem, position, bannerData[position]!!, catalogItem)
                }
            }
            return false
        } catch (e: Exception) {
        }
        return false
    }

    fun bannerView_app_jhapp_carousels(bannerView: View?,
                                       isImp: Boolean,
                                       componentItem: ComponentItem?,
                                       position: Int,
                                       articleItem: ArticleItem?,
                                       catalogItem: CatalogItem?): Boolean {
        if (isImp) {
            isCarouselComponent = true
            // Impressions are sent only when the component is marked shown and the banner is fully
            // on screen; a click is always sent. True means the event was handed on, though the
            // inner call may still drop a null item or a repeated impression.
            if (componentItem != null && componentItem.isShow && isCompletelyVisible(bannerView)) {
                // content_pos is 1-based: position 0 is sent as "1".
                app_jhapp_carousels(isImp, "${(position + 1)}", articleItem, catalogItem, componentItem)
                return true
            }
        } else {
            app_jhapp_carousels(isImp, "${(position + 1)}", articleItem, catalogItem, componentItem)
            return true
        }
        return false
    }

    /**
     * Key of the last carousel impression sent, used to skip the same slide being reported again.
     */
    var lastPosition: String = ""
    var lastArticleItemId: String = ""
    var lastComponentItemId: String = ""
    /**
     * Set as soon as a carousel impression is attempted, whether or not it is sent.
     */
    private var isCarouselComponent: Boolean = false
    /**
     * @param impression 是否曝光埋点，点击埋点为false
     * @param content_pos 第几个
     * @param articleItem 实体
     * @param listNode 当前频道信息
     * @param component 栏目Model
     */
    private fun app_jhapp_carousels(impression: Boolean,
                            content_pos: String,
                            articleItem: ArticleItem?,
                            listNode: CatalogItem?,
                            component: ComponentItem?) {
        articleItem?:return
        if (impression) {
            // Only impressions are de-duplicated, keyed on position, article id and component id;
            // clicks always go through. A null component compares as the text "null" and leaves
            // lastComponentItemId unchanged.
            if (lastPosition == content_pos
                    && lastArticleItemId == articleItem.id.toString()
                    && lastComponentItemId == component?.id.toString()) {//防止重复曝光
                return
            } else {
                lastPosition = content_pos
                lastArticleItemId = articleItem.id.toString()
                if (component != null) {
                    lastComponentItemId = component.id.toString()
                }
            }
        }

        val dataBuilder = common_build_article(articleItem, null)
        // Tab context comes from the fields above as they stand at call time, so these must be set
        // before the event fires.
        dataBuilder.props["current_tab_name"] = firstTabInfo.tabName
        dataBuilder.props["current_channel_name"] = secondName
        dataBuilder.props["current_subchannel_name"] = thirdTabInfo.tabName ?: ""
        dataBuilder.props["page_name"] = getTabPageName()

        dataBuilder.props["carousel_name"] = getCarouselName(component) ?: ""
        dataBuilder.props["carousel_pic_pos"] = content_pos
        // The collection fields stay empty unless isCollection holds; collection_pos then equals
        // content_pos.
        dataBuilder.props["collection_name"] = if(isCollection(component, articleItem) && !TextUtils.isEmpty(articleItem.title)) articleItem.title else ""
        dataBuilder.props["collection_type"] = if (isCollection(component, articleItem)) getCollectionTypeString(articleItem) else ""
        dataBuilder.props["collection_pos"] = if (isCollection(component, articleItem)) content_pos else ""
        dataBuilder.props["content_pos"] = content_pos

        if (impression) {
            push("app_jhapp_carousels_imp", dataBuilder)
        }else{
            // Only clicks carry interaction_name; impressions go under the _imp event name.
            dataBuilder.props["interaction_name"] = "查看明细"
            push("app_jhapp_carousels_intrct", dataBuilder)
        }
        Log.d("tag", "轮播 "+(if (impression)"曝光" else "互动")+"---"+articleItem.title+"-----" + content_pos + dataBuilder.props["page_name"] + "----轮播位名称=" + dataBuilder.props["carousel_name"] + "---" + dataBuilder.props["current_subchannel_name"])
    }
    /**
     * 轮播位名称：依次取栏目的title、sname、name，都为空或为滑动横幅、服务、智新时为“顶部轮播位”
     */
    fun getCarouselName(component: ComponentItem?):String?{
        // Fallback order is title, then sname, then name, then "顶部轮播位".
        var carousel_name :String?
        if (!TextUtils.isEmpty(component?.title)) {
            carousel_name = component?.title
        } else if (!TextUtils.isEmpty(component?.sname)) {
            carousel_name = component?.sname
        } else carousel_name = if (!TextUtils.isEmpty(component?.name)) {
            component?.name
        } else "顶部轮播位"

        // These three names are reported as "顶部轮播位" as well, even when taken from the component.
        if (carousel_name.equals("滑动横幅") || carousel_name.equals("服务") || carousel_name.equals("智新"))carousel_name = "顶部轮播位"
        return carousel_name
    }

    fun getCollectionTypeString(articleItem: ArticleItem): String {
        // Any type not listed falls through to "综合合集".
        return if (articleItem.type == 5 || articleItem.type == 12 || articleItem.type == 13 || articleItem.type == 17 || articleItem.type == 21 || articleItem.type == 28 || articleItem.type == 30 || articleItem.type == 33 || articleItem.type == 36 || articleItem.type == 39) {
            "视频合集"
        } else if (articleItem.type == 3) {
            "直播合集"
        } else if (articleItem.type == 10 || articleItem.type == 11 || articleItem.type == 35) {
            "音频合集"
        } else if (articleItem.type == 1) {
            "图文合集"
        } else if (articleItem.type == 2) {
            "图片合集"
        } else if (articleItem.type == 34) {
            "电子书合集"
        } else "综合合集"
    }

    private fun isCollection(component: ComponentItem?, articleItem: ArticleItem?): Boolean {
        // && binds tighter than ||, so this is true when the article type is 8, or when the
        // component widget is 999977 or 999978.
        return articleItem != null && articleItem.type == 8 || component != null && component.widget == 999977 || component != null && component.widget == 999978
    }

    /**
     * The deepest named level wins: fourth tab, then third tab, then channel name, then first tab,
     * else "".
     */
    private fun getTabPageName(): String {
        return if (fourTabInfo != null && !TextUtils.isEmpty(fourTabInfo.tabName)) {
            fourTabInfo.tabName ?: ""
        } else if (thirdTabInfo != null && !TextUtils.isEmpty(thirdTabInfo.tabName)) {
            thirdTabInfo.tabName ?: ""
        } else if (!TextUtils.isEmpty(secondName)) {
            secondName ?: ""
        } else if (firstTabInfo != null && !TextUtils.isEmpty(firstTabInfo.tabName)) {
            firstTabInfo.tabName ?: ""
        } else ""
    }

    fun app_jhapp_qr_scan() {
        push("app_jhapp_qr_scan", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .build())
    }

    //扫码结果
    fun app_jhapp_qr_scan_res(used_time: String?, form_info: String?, submit_result: String?, ret_info: String?, scan_type: String?) {
        push("app_jhapp_qr_scan_res", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name",getCurrentChannelInfo().tabName ?: "")
                .setProp("used_time", used_time ?: "")
                .setProp("form_info", form_info ?: "")
                .setProp("submit_result", submit_result ?: "")
                .setProp("ret_info", ret_info ?: "")
                .setProp("scan_type", scan_type ?: "")
                .build())
    }

    fun app_jhapp_user_auth_ck() {
        push("app_jhapp_user_auth_ck", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .build())
    }

    fun app_jhapp_user_auth_res(auth_type: String?, begin_time: String?, end_time: String?, used_time: String?, user_id: String?, user_name: String?, form_info: String?, submit_result: String?, ret_info: String?) {
        push("app_jhapp_user_auth_res", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .setProp("auth_type", auth_type ?: "")
                .setProp("begin_time", begin_time ?: "")
                .setProp("end_time", end_time ?: "")
                .setProp("used_time", used_time ?: "")
                .setProp("user_id", user_id ?: "")
                .setProp("user_name", user_name ?: "")
                .setProp("form_info", form_info ?: "")
                .setProp("submit_result", submit_result ?: "")
                .setProp("ret_info", ret_info ?: "")
                .build())
    }

    fun app_jhapp_search_page_ck() {
        // Sent only while on the home screen. The event name here is "app_jhapp_search_ck", unlike
        // the overload below, which sends "app_jhapp_search_page_ck".
        if (!HomeTab.isAtHome()) {
            return
        }
        push("app_jhapp_search_ck", UserEventData.Builder().setProp("current_tab_name", firstTabInfo.tabName ?: "")
                .setProp("current_channel_name", getCurrentChannelInfo().tabName ?: "")
                .build())
    }

    fun app_jhapp_search_page_imp(
            keywords_rec_1: String?,
            keywords_rec_2: String?,
            keywords_rec_3: String?,
            keywords_rec_4: String?,
            keywords_rec_5: String?,
            content_rec_1: String?,
            content_rec_2: String?,
            content_rec_3: String?,
            content_rec_4: String?,
            content_rec_5: String?,
            content_rec_6: String?,
            content_rec_7: String?,
            content_rec_8: String?,
            content_rec_9: String?,
            content_rec_10: String?) {
        push("app_jhapp_search_page_imp", UserEventData.Builder().setProp("keywords_rec_1", keywords_rec_1 ?: "")
                .setProp("keywords_rec_2", keywords_rec_2 ?: "")
                .setProp("keywords_rec_3", keywords_rec_3 ?: "")
                .setProp("keywords_rec_4", keywords_rec_4 ?: "")
                .setProp("keywords_rec_5", keywords_rec_5 ?: "")
                .setProp("content_rec_1", content_rec_1 ?: "")
                .setProp("content_rec_2", content_rec_2 ?: "")
                .setProp("content_rec_3", content_rec_3 ?: "")
                .setProp("content_rec_4", content_rec_4 ?: "")
                .setProp("content_rec_5", content_rec_5 ?: "")
                .setProp("content_rec_6", content_rec_6 ?: "")
                .setProp("content_rec_7", content_rec_7 ?: "")
                .setProp("content_rec_8", content_rec_8 ?: "")
                .setProp("content_rec_9", content_rec_9 ?: "")
                .setProp("content_rec_10", content_rec_10 ?: "")
                .build())
    }

    fun app_jhapp_search_page_ck(
            function_name: String?,
    content_type: String?,
    content_pos: String?,
    content: String?) {
        push("app_jhapp_search_page_ck",
                UserEventData.Builder().setProp("function_name", function_name ?: "")
                .setProp("content_type", content_type ?: "搜索")
                .setProp("content_pos", content_pos ?: "")
                .setProp("content", content ?: "").build())
    }

    fun app_jhapp_search_res(search_id: String?, search_keywords: String?,
                             begin_time: String?, end_time: String?, user_id: String?,
                             user_name: String?, form_info: String?, submit_result: String?,
                             ret_info: String?, ret_items_cnt: Int = 0) {
        push("app_jhapp_search_res",
                UserEventData.Builder()
                        .setProp("search_id", MD5Util.MD5Encode(search_keywords, "UTF-8") ?: "")
                        .setProp("search_keywords", search_keywords ?: "")
                        .setProp("begin_time", begin_time ?: "")
                        .setProp("end_time", end_time ?: "")
                        .setProp("user_id", user_id ?: "")
                        .setProp("user_name", user_name ?: "")
                        .setProp("form_info", form_info ?: "")
                        .setProp("content_topic", thirdTabInfo.tabName ?: "")
                        .setProp("submit_result", submit_result ?: "")
                        .setProp("ret_info", ret_info ?: "")
                        .setProp("ret_items_cnt", "$ret_items_cnt")
                        .build()
        )
    }

    fun app_jhapp_search_res_ck(keyWord: String?, position: Int = 0, articleItem: ArticleItem?) {
        // A null article sends nothing. The fixed "否" values and empty strings fill fields this
        // overload does not know.
        if (articleItem != null) {
            app_jhapp_search_res_ck("", keyWord,
                    getContentShowType(articleItem.type),
                    articleItem.id.toString(),
                    articleItem.title,
                    thirdTabName,
                    position,
                    articleItem.publishdate,
                    articleItem.location,
                    articleItem.favorCount_format,
                    articleItem.supportCount.toString(),
                    articleItem.hitCount.toString(),
                    articleItem.commentCount.toString(),
                    articleItem.shareCount.toString(),
                    if (articleItem.isFromTop) "是" else "否",
                    "否",
                    "否",
                    articleItem.authorId,
                    articleItem.Author,
                    if (articleItem.isFollowed) "是" else "否",
                    articleItem.referName,
                    "",
                    ""
            )

        }
    }

}
