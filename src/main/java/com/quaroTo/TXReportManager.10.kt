package com.quaroTo

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import kotlin.jvm.JvmStatic

class TXReportManager private constructor() {

    companion object {
        /**
         * 第一次进入APP的标识
         */
        var isFirstOpen = false

        /**
         * 单例
         */
        private var instance: TXReportManager? = null

        /**
         * 数据本地是否显示log
         */
        var localShowLog = false

        /**
         * 记录点击状态的数组
         */
        var hasClicks: BooleanArray? = null

        /**
         * 获得TXReportManager的实例
         */
        @JvmStatic
        fun getInstance(): TXReportManager {
            if (instance == null) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance.
                synchronized(TXReportManager::class.java) {
                    if (instance == null) {
                        instance = TXReportManager()
                    }
                }
            }
            // Both paths above assign instance before this point, so the !! cannot see null here.
            return instance!!
        }

        /**
         * 判断控件是否是可见状态
         *
         * @param view1
         */
        @JvmStatic
        fun getVisibility(view1: View): Boolean {
            val result = Rect()
            // This is true when any part of the view is on screen, so partly clipped children
            // count as exposed. The rect is filled but not used.
            return view1.getGlobalVisibleRect(result)
        }

        /**
         * 获取曝光的内容，出错时返回已收集到的部分
         *
         * @param parentView
         * @return 可见控件对应的内容
         */
        @JvmStatic
        fun getExposureArticles(
            parentView: ViewGroup?,
            data: List<ArticleItem>?
        ): List<ArticleItem>? {
            // Either input missing returns null, the same as having no visible child.
            if (parentView == null || data == null) return null
            val count = parentView.childCount
            val dataSize = data.size
            var lists: MutableList<ArticleItem>? = null

            for (i in 0 until count) {
                try {
                    val child = parentView.getChildAt(i)
                    if (child != null) {
                        if (getVisibility(child)) {
                            var position = i
                            if (parentView is RecyclerView) {
                                // RecyclerView reports RecyclerView.NO_POSITION (-1) for a child
                                // that is not bound to an adapter slot. That value passes the <
                                // dataSize check, so data[-1] throws and stops the scan.
                                position = parentView.getChildAdapterPosition(child)
                            } else if (parentView is ListView) {
                                // ListView positions count header views, so with headers the index
                                // can run ahead of data by their number. A view it cannot place
                                // gives INVALID_POSITION (-1), which throws just as in the
                                // RecyclerView case.
                                position = parentView.getPositionForView(child)
                            }
                            // The list is created once the first visible child is found, even if
                            // reading its item fails. Null therefore means no child was visible,
                            // and an empty list means the first visible child failed.
                            if (lists == null) lists = ArrayList()
                            if (position < dataSize) {
                                val `object` = data[position]
                                // This writes into the caller's item, so the shared object keeps
                                // the last position it was seen at.
                                `object`.positionInList = position
                                lists.add(`object`)
                            } else {
                                // An index past the end wraps around the list, so an adapter that
                                // repeats its data maps back onto it. With 5 items, position 7
                                // gives (7 + 5) % 5 = 2. With an empty list, every position lands
                                // here and % 0 throws, which ends the loop through the catch
                                // below.
                                val rel = (position + data.size) % data.size
                                val `object` = data[rel]
                                `object`.positionInList = rel
                                lists.add(`object`)
                            }
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    // The first failing child stops the loop instead of being skipped. The caller
                    // gets only the items gathered before it, or null if none were.
                    break
                }
            }

            // The result is in child order, which is screen order, not data order. The same item
            // can appear twice when wrapped positions collide.
            return lists
        }
    }

    fun app_jhapp_content_detail_interact(
        appId: String?, identity: String?, columnName: String?, article: ArticleItem?,
        duration: Long, playMode: String?, dailyMode: String?, orientation: String?,
        appName: String?, mediaId: String?, mediaName: String?, prodType: String?,
        appModelName: String?, clickPosition: String?
    ) {
        // Each shorter overload passes its arguments in the same order and fills every missing ext
        // field with null, so all paths end in the 20-argument form. Adding a parameter means
        // adding a null to every overload above it.
        app_jhapp_content_detail_interact(
            appId,
            identity,
            columnName,
            article,
            duration,
            playMode, dailyMode, orientation,
            appName,
            mediaId,
            mediaName,
            prodType,
            appModelName,
            clickPosition,
            null,
            null,
            null,
            null,
            null,
            null
        )
    }

    fun app_jhapp_content_detail_interact(
        appId: String?, identity: String?, columnName: String?, article: ArticleItem?,
        duration: Long, playMode: String?, dailyMode: String?, orientation: String?,
        appName: String?, mediaId: String?, mediaName: String?, prodType: String?,
        appModelName: String?, clickPosition: String?, ext1: String?
    ) {
        app_jhapp_content_detail_interact(
            appId,
            identity,
            columnName,
            article,
            duration,
            playMode, dailyMode, orientation,
            appName,
            mediaId,
            mediaName,
            prodType,
            appModelName,
            clickPosition,
            ext1,
            null,
            null,
            null,
            null,
            null
        )
    }

    fun app_jhapp_content_detail_interact(
        appId: String?, identity: String?, columnName: String?, article: ArticleItem?,
        duration: Long, playMode: String?, dailyMode: String?, orientation: String?,
        appName: String?, mediaId: String?, mediaName: String?, prodType: String?,
        appModelName: String?, clickPosition: String?, ext1: String?, ext2: String?
    ) {
        app_jhapp_content_detail_interact(
            appId,
            identity,
            columnName,
            article,
            duration,
            playMode, dailyMode, orientation,
            appName,
            mediaId,
            mediaName,
            prodType,
            appModelName,
            clickPosition,
            ext1,
            ext2,
            null,
            null,
            null,
            null
        )
    }

    fun app_jhapp_content_detail_interact(
        appId: String?, identity: String?, columnName: String?, article: ArticleItem?,
        duration: Long, playMode: String?, dailyMode: String?, orientation: String?,
        appName: String?, mediaId: String?, mediaName: String?, prodType: String?,
        appModelName: String?, clickPosition: String?, ext1: String?, ext2: String?,
        ext3: String?
    ) {
        app_jhapp_content_detail_interact(
            appId,
            identity,
            columnName,
            article,
            duration,
            playMode, dailyMode, orientation,
            appName,
            mediaId,
            mediaName,
            prodType,
            appModelName,
            clickPosition,
            ext1,
            ext2,
            ext3,
            null,
            null,
            null
        )
    }

    fun app_jhapp_content_detail_interact(
        appId: String?, identity: String?, columnName: String?, article: ArticleItem?,
        duration: Long, playMode: String?, dailyMode: String?, orientation: String?,
        appName: String?, mediaId: String?, mediaName: String?, prodType: String?,
        appModelName: String?, clickPosition: String?, ext1: String?, ext2: String?,
        ext3: String?, ext4: String?
    ) {
        app_jhapp_content_detail_interact(
            appId,
            identity,
            columnName,
            article,
            duration,
            playMode, dailyMode, orientation,
            appName,
            mediaId,
            mediaName,
            prodType,
            appModelName,
            clickPosition,
            ext1,
            ext2,
            ext3,
            ext4,
            null,
            null
        )
    }

    fun app_jhapp_content_detail_interact(
        appId: String?, identity: String?, columnName: String?, article: ArticleItem?,
        duration: Long, playMode: String?, dailyMode: String?, orientation: String?,
        appName: String?, mediaId: String?, mediaName: String?, prodType: String?,
        appModelName: String?, clickPosition: String?, ext1: String?, ext2: String?,
        ext3: String?, ext4: String?, ext5: String?
    ) {
        app_jhapp_content_detail_interact(
            appId,
            identity,
            columnName,
            article,
            duration,
            playMode, dailyMode, orientation,
            appName,
            mediaId,
            mediaName,
            prodType,
            appModelName,
            clickPosition,
            ext1,
            ext2,
            ext3,
            ext4,
            ext5,
            null
        )
    }

    fun app_jhapp_explore_service_interact(columnname: String?, article: ArticleItem?) {
        // biztype defaults to 0 and the last argument to null.
        app_jhapp_explore_service_interact(columnname, article, 0, null)
    }

    fun app_jhapp_explore_service_interact(columnname: String?, article: ArticleItem?, biztype: Int) {
        app_jhapp_explore_service_interact(columnname, article, biztype, null)
    }

    fun app_jhapp_explore_service_cntnt_imp(article: ArticleItem?) {
        // Same defaults as the interact overloads above: biztype 0 and a null trailing argument.
        app_jhapp_explore_service_cntnt_imp(article, 0, null)
    }

    fun app_jhapp_explore_service_cntnt_imp(article: ArticleItem?, biztype: Int) {
        app_jhapp_explore_service_cntnt_imp(article, biztype, null)
    }

    fun second_tab_imp(vote_name: String?) {
        // The 0 is the first argument, before vote_name.
        second_tab_imp(0, vote_name)
    }

    fun app_jhapp_home_subtab_content_imp() {
        // Every argument is null here. The full form receives no article, component or column.
        app_jhapp_home_subtab_content_imp(null, null, null, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(article: ArticleItem?) {
        app_jhapp_home_subtab_content_imp(article, null, null, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, null, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?,
        separateColumn: CatalogItem?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, separateColumn, null, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?,
        separateColumn: CatalogItem?, from_list_pos: String?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, separateColumn, from_list_pos, null, null)
    }

    fun app_jhapp_home_subtab_content_imp(
        article: ArticleItem?, relatedComponent: ComponentItem?,
        separateColumn: CatalogItem?, from_list_pos: String?, tyyp_value: String?
    ) {
        app_jhapp_home_subtab_content_imp(article, relatedComponent, separateColumn, from_list_pos, tyyp_value, null)
    }

    /**
     * @param articleItem
     * @param clickPosition 点击位置
     */
    fun app_jhapp_home_subtab_more_content_interact(
        clickPosition: String?, articleItem: ArticleItem?
    ) {
        // The third argument is passed as false when it is left out.
        app_jhapp_home_subtab_more_content_interact(clickPosition, articleItem, false)
    }

    /**
     * 媒体号交互
     */
    fun app_jhapp_media_interact(
        columnName: String?,
        stclk: String?,
        ico_nm: String?,
        ico_clk_elmnt: String?,
        ico_id: String?,
        media_nm: String?,
        media_id: String?,
        prod_type: String?
    ) {
        // Both trailing fields are null. The nine-argument overload below sets only the first of
        // them.
        app_jhapp_media_interact(
            columnName, stclk, ico_nm,
            ico_clk_elmnt,
            ico_id,
            media_nm,
            media_id,
            prod_type,
            null,
            null
        )
    }

    /**
     * 媒体号交互
     */
    fun app_jhapp_media_interact(
        columnName: String?,
        stclk: String?,
        ico_nm: String?,
        ico_clk_elmnt: String?,
        ico_id: String?,
        media_nm: String?,
        media_id: String?,
        prod_type: String?,
        app_data_nm: String?
    ) {
        app_jhapp_media_interact(
            columnName,
            stclk,
            ico_nm,
            ico_clk_elmnt,
            ico_id,
            media_nm,
            media_id,
            prod_type,
            app_data_nm,
            null
        )
    }

    fun app_jhapp_search_res_ck(
        keywords: String?, tab: String?, ids: String?, titles: String?,
        appmodelnm: String?, creationtime: String?, columnname: String?,
        searchdataid: String?, serachs: String?, producttype: String?,
        editors: String?, anchors: String?, sources: String?, guests: String?,
        dur: String?, entrance: String?, moretype: String?,
        terminaltype: String?, buttontype: String?, autocorrectwds: String?,
        crrcttype: String?, recomtns: String?
    ) {
        // The 0 goes in as the seventh argument, between creationtime and columnname, not at the
        // end. Callers of the longer form must pass it in that spot.
        app_jhapp_search_res_ck(
            keywords, tab, ids, titles, appmodelnm, creationtime, 0, columnname, searchdataid, serachs,
            producttype, editors, anchors, sources, guests, dur, entrance, moretype,
            terminaltype, buttontype, autocorrectwds, crrcttype, recomtns
        )
    }

    /**
     * 搜索结果 搜索展示
     */
    fun app_jhapp_search_res(
        columnname: String?, keywords: String?, entrance: String?,
        tab: String?, resultnum: String?, terminaltype: String?,
        buttontype: String?, autocorrectwds: String?,
        crrcttype: String?
    ) {
        // The trailing 0 fills the last argument of the full form.
        app_jhapp_search_res(
            columnname,
            keywords,
            entrance,
            tab, resultnum,
            terminaltype,
            buttontype,
            autocorrectwds,
            crrcttype,
            0
        )
    }

    fun app_jhapp_radio_content_interact(
        article: ArticleItem?, interaction_name: String
    ) {
        app_jhapp_radio_content_interact(article, interaction_name, null, null)
    }

    fun app_jhapp_radio_content_interact(
        article: ArticleItem?, interaction_name: String, vote_relative_component: ComponentItem?
    ) {
        app_jhapp_radio_content_interact(article, interaction_name, vote_relative_component, null)
    }

    fun app_jhapp_radio_more_content_imp(article: ArticleItem?) {
        app_jhapp_radio_more_content_imp(article, null)
    }

    fun app_jhapp_radio_more_content_interact(article: ArticleItem?) {
        app_jhapp_radio_more_content_interact(article, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_imp(article: ArticleItem?) {
        // Missing names are passed as null and position as 0. A caller cannot tell this 0 from a
        // real first item.
        app_jhapp_radio_cllct_ctntlst_imp(article, null, null, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_imp(article: ArticleItem?, columnName: String?) {
        app_jhapp_radio_cllct_ctntlst_imp(article, columnName, null, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_imp(article: ArticleItem?, columnName: String?, listName: String?) {
        app_jhapp_radio_cllct_ctntlst_imp(article, columnName, listName, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_imp(
        article: ArticleItem?, columnName: String?, listName: String?, position: Int
    ) {
        app_jhapp_radio_cllct_ctntlst_imp(article, columnName, listName, position, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_interact(article: ArticleItem?) {
        app_jhapp_radio_cllct_ctntlst_interact(article, null, null, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_interact(article: ArticleItem?, columnName: String?) {
        app_jhapp_radio_cllct_ctntlst_interact(article, columnName, null, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_interact(article: ArticleItem?, columnName: String?, listName: String?) {
        app_jhapp_radio_cllct_ctntlst_interact(article, columnName, listName, 0, null)
    }

    fun app_jhapp_radio_cllct_ctntlst_interact(
        article: ArticleItem?, columnName: String?, listName: String?, position: Int
    ) {
        app_jhapp_radio_cllct_ctntlst_interact(article, columnName, listName, position, null)
    }

    /**
     * @param play_control_event 事件
     * @param article            文章
     */
    fun app_jhapp_video_interact(play_control_event: String?, columnName: String?, article: ArticleItem?) {
        // The fourth argument defaults to 0.
        app_jhapp_video_interact(play_control_event, columnName, article, 0)
    }

    /**
     * 获取内容类型描述
     *
     * @param contentType 内容类型
     */
    fun getContentShowType(contentType: Int): String {
        // A null default makes unknown types return "".
        return getContentShowType(contentType, null)
    }

    /**
     * 获取内容类型描述
     *
     * @param contentType            内容类型
     * @param defaultContentTypeName 未知类型时返回的描述，为空时返回空字符串
     */
    fun getContentShowType(
        contentType: Int,
        defaultContentTypeName: String?
    ): String {

        // A null default becomes "", so this method never returns null.
        var content: String? = defaultContentTypeName
        if (content == null) {
            content = ""
        }
        // Codes not listed keep the default. For example, (5, x) gives "视频", while (99, "其他")
        // gives "其他" and (99, null) gives "".
        when (contentType) {
            1 -> content = "图文"
            2 -> content = "图集"
            3 -> content = "直播"
            15 -> content = "微直播"
            4 -> content = "链接"
            16 -> content = "互动"
            8 -> content = "专题"
            33 -> content = "互动视频"
            34 -> content = "电子书"
            32 -> content = "微动态"
            21 -> content = "剧集"
            17 -> content = "电影"
            100862 -> content = "活动"
            28 -> content = "AV"
            35 -> content = "音频专辑"
            39 -> content = "视频合集"
            30 -> content = "视频专辑"
            11 -> content = "音频"
            10 -> content = "直播音频"
            5 -> content = "视频"
            // Two codes share one label, so the label cannot be mapped back to a single code.
            9, 13 -> content = "VR视频"
            12 -> content = "VR直播"
            36 -> content = "短视频"
            40 -> content = "杂志"
            42 -> content = "杂志PDF"
            37 -> content = "军事百科"
            38 -> content = "百科专题"
            18 -> content = "三方新闻"
            20 -> content = "问政新闻"
            41 -> content = "公益广告"
            19 -> content = "爆料新闻"
            else -> {}
        }

        return content
    }

    /**
     * 获取每日任务任务名称
     */
    fun getTaskName(task_action: Int): String {
        // The second argument is passed as null.
        return getTaskName(task_action, null)
    }

    /**
     * 获取每日任务类型
     */
    fun getTaskType(action: Int): String {
        // Any action other than 1, 5 or 27 reports this default name.
        var taskType = "每日任务"
        when (action) {
            1 -> taskType = "签到"
            // Two actions share the same type.
            5, 27 -> taskType = "成长任务"
        }
        return taskType
    }


}
