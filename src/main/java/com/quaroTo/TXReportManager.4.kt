package com.quaroTo

import android.text.TextUtils
import com.fenralia.app.cloud.ijkplayersdk.auth.MD5Util
import com.fenralia.app.model.news.ArticleItem
import com.tencent.mmkv.MMKV
import com.ty.sdk.bean.UserEventData

/**
 * Each method builds one UserEventData from string properties and hands it to push under an event
 * name equal to the method's name. Most values are reported with null replaced by "". The class
 * also keeps the tab and navigation state that some events read.
 */
class TXReportManager {

    /**
     * This is written by app_jhapp_explore_func_ck and read by the heartbeat as page_name.
     */
    var currentNavigate = CurrentTabInfo()
    /**
     * This is read as the first-level tab name. The bonus event reports it, the service impression
     * event is gated on it, and the heartbeat reports it.
     */
    var firstTabInfo = CurrentTabInfo()

    fun app_jhapp_my_settings_manage (
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {

        // One fresh builder is used per call, so no properties carry over between events.
        val build = UserEventData.Builder()
        build.setProp("function_name", function_name ?: "")
        build.setProp("function_notes", function_notes ?: "")
        build.setProp("submit_result", submit_result ?: "")
        build.setProp("ret_info", submit_result ?: "")///点击相关操作后的反馈链路，失败会返回失败原因，成功直接显示成功

        push("app_jhapp_my_settings_manage", build.build())
    }

    fun app_jhapp_read_cllct_type_swh(current_book_type: String?, to_book_type: String?) {

        val build = UserEventData.Builder()
        build.setProp("current_book_type", current_book_type ?: "")
        build.setProp("to_book_type", to_book_type ?: "")
        // Kotlin == compares the nullable strings by value, so two nulls count as the same
        // category and give "是".
        build.setProp("is_same_category", if (current_book_type == to_book_type) "是" else "否")

        push("app_jhapp_read_cllct_type_swh", build.build())
    }

    fun app_jhapp_search_res_ck(
        search_id: String?,
        search_keywords: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        content_topic: String?,
        content_pos: Int = 0,
        content_publish_time: String?,
        content_publish_location: String?,//地区位置
        content_favorites: String?,
        content_likes: String?,
        content_views: String?,
        content_comments: String?,
        content_shares: String?,
        is_content_pinned: String?,
        is_content_essence: String?,
        is_content_picked: String?,
        media_id: String?,
        media_name: String?,
        follow_status: String?,
        content_source: String?,
        author_id: String?,
        author_nickname: String?,
    ) {
        var build = UserEventData.Builder()
        // If MD5Encode returns null, the property falls back to "".
        build.setProp(
            "search_id",
            (MD5Util.MD5Encode(search_keywords, "UTF-8") ?: "")
        ) // 搜索词\ID，纯文本字符串转 MD5 后提交
        build.setProp("search_keywords", search_keywords ?: "")
        build.setProp("content_type", content_type ?: "")
        build.setProp("content_id", content_id ?: "")
        build.setProp("content_title", content_title ?: "")
        build.setProp("content_topic", content_topic ?: "")
        // content_pos is zero-based on input and is reported one-based. For example, 0 is sent as
        // "1" and 4 as "5". When the argument is omitted, the default of 0 sends "1".
        build.setProp("content_pos", content_pos.plus(1).toString())
        build.setProp("content_publish_time", content_publish_time ?: "")
        build.setProp("content_publish_location", content_publish_location ?: "") //地区位置
        build.setProp("content_favorites", content_favorites ?: "")
        build.setProp("content_likes", content_likes ?: "")
        build.setProp("content_views", content_views ?: "")
        build.setProp("content_comments", content_comments ?: "")
        build.setProp("content_shares", content_shares ?: "")
        build.setProp("is_content_pinned", is_content_pinned ?: "")
        build.setProp("is_content_essence", is_content_essence ?: "")
        build.setProp("is_content_picked", is_content_picked ?: "")
        build.setProp("media_id", media_id ?: "")
        build.setProp("media_name", media_name ?: "")
        build.setProp("follow_status", follow_status ?: "")//哪些来源页面是已关注状态、未关注状态
        build.setProp("content_source", content_source ?: "")
        build.setProp("author_id", "")
        build.setProp("author_nickname", author_nickname ?: "")
        push(
            "app_jhapp_search_res_ck", build.build()
        )
    }


    fun app_jhapp_bonus_distrbtn(
        task_type: String?,
        task_name: String?,
        task_points_bonus: String?,
        task_growth_bonus: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        media_id: String?,
        media_name: String?,
        task_medal: String?,
        task_medal_bonus: String?,
    ) {
        val build = UserEventData.Builder()
        build.setProp("task_type", task_type.toString())
        build.setProp("task_name", task_name ?: "")
        build.setProp("task_points_bonus", task_points_bonus ?: "")
        build.setProp("task_growth_bonus", task_growth_bonus ?: "")
        build.setProp("current_tab_name", firstTabInfo.getTabName())//1 一级TAB名称
        build.setProp("current_channel_name", getCurrentChannelInfo().getTabName() ?: "")
        build.setProp("content_type", content_type ?: "")
        build.setProp("content_id", content_id ?: "")
        build.setProp("content_title", content_title ?: "")
        build.setProp("media_id", media_id ?: "")
        build.setProp("media_name", media_name ?: "")
        build.setProp("task_medal", task_medal ?: "")
        build.setProp("task_medal_bonus", task_medal_bonus ?: "")
        push("app_jhapp_bonus_distrbtn", build.build())

    }

    /**
     * @param quiz String 考题
     * @param answer String 答案
     * @param submit_result String 成功 失败
     * @param ret_info String 成功 失败
     */
    fun app_jhapp_explore_daily_quiz(
        quiz: String?,
        answer: String?,
        submit_result: String?,
        ret_info: String?,
    ) {
        val b = UserEventData.Builder()
        b.setProp("quiz", quiz ?: "")
        b.setProp("answer", answer ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        push("app_jhapp_explore_daily_quiz", b.build())
    }

    //发现
    /**
     * @param function_name String 首页模块名称
     * @param function_notes String 首页模块名称 + 点击功能
     * @param submit_result String 成功
     * @param ret_info String 成功
     */
    fun app_jhapp_explore_func_ck(
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {
        // Record the clicked function as the current navigation before pushing. The heartbeat
        // reads it back as page_name, so the value persists until the next call here replaces it.
        currentNavigate.setTabName(function_name)
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("function_name", function_name)
        b.setProp("function_notes", function_notes)
        b.setProp("submit_result", submit_result)
        b.setProp("ret_info", ret_info)
        push("app_jhapp_explore_func_ck", b.build())
    }

    fun app_jhapp_explore_service_imp(
        service_type: String?,
        service_name: String?,
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("service_type", service_type ?: "")
        b.setProp("service_name", service_name ?: "")

        // 敬请期待 不上报
        if ("敬请期待" == service_type) {
            return
        }

        // The impression is only pushed while the first-level tab is "发现" and service_type is
        // non-empty. TextUtils.isEmpty treats null and "" the same, so a null type is never
        // reported.
        if(!TextUtils.isEmpty(service_type) && "发现" == firstTabInfo.getTabName()){
            push("app_jhapp_explore_service_imp", b.build())
        }


    }

    //启动广告
    fun app_jhapp_applnch_ad_imp(
        ad_pos: String?,
        ad_name: String?,
        ad_type: String?,
        ad_url: String?,
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("ad_pos", ad_pos ?: "")
        b.setProp("ad_name", ad_name ?: "")
        b.setProp("ad_type", ad_type ?: "")
        b.setProp("ad_url", ad_url ?: "")

        push("app_jhapp_applnch_ad_imp", b.build())
    }

    fun app_jhapp_applnch_ad_intrct(
        ad_pos: String?,
        ad_name: String?,
        ad_type: String?,
        ad_url: String?,
        interaction_name: String?,//交互操作名称，例如：关闭、点击
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("ad_pos", ad_pos ?: "")
        b.setProp("ad_name", ad_name ?: "")
        b.setProp("ad_type", ad_type ?: "")
        b.setProp("ad_url", ad_url ?: "")
        b.setProp("interaction_name", interaction_name ?: "")

        push("app_jhapp_applnch_ad_intrct", b.build())
    }

    fun app_jhapp_applnch_prvcy_confm (
        read_agreement_doc: String?, //用户阅读"用户服务协议"及"隐私权政策"按钮 用户协议 《用户协议》
        read_prvcy_doc: String?, // 用户阅读用户协议 隐私政策》
        confirm_result: String?, //确认按钮 同意并继续
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("read_agreement_doc", read_agreement_doc ?: "")
        b.setProp("read_prvcy_doc", read_prvcy_doc ?: "")
        b.setProp("confirm_result", confirm_result ?: "")

        push("app_jhapp_applnch_prvcy_confm", b.build())
    }

    /**
     * @param user_name String 登陆用户名
     * @param password String 登陆密码
     * @param check_agreement_doc String 协议 《用户协议和隐私政策》 --
     * @param login_type String "密码登录", "验证码登录", "短信登录", "微信授权登录","微博授权登录","QQ授权登录"
     * @param submit_result String 成功 失败
     * @param is_first_login String 是/否
     * @param request_source String 前台/后台/无
     * @param mobile String 本地信息 手机号
     * @param third_party_union_id String 三方 id
     * @param third_party_open_id String 三方 id
     */
    fun app_jhapp_normal_login(
        user_name: String?,
        password: String?,
        check_agreement_doc: String?,
        login_type: String?,
        submit_result: String?,
        ret_info: String?,
        is_first_login: String?,
        request_source: String?,
        mobile: String?,
        third_party_union_id: String?,
        third_party_open_id: String?,
    ) {
        // Read the previous login time before overwriting it with now. Swapping these two lines
        // would make the difference always about zero. Both login events share the "LOGIN_TIME"
        // key, so a login through either one resets the count for the other.
        var last = MMKV.defaultMMKV().getLong("LOGIN_TIME", 0)
        MMKV.defaultMMKV().putLong("LOGIN_TIME", System.currentTimeMillis())

        var days: String
        // A stored value of 0 means no login time was ever saved, so the first login reports "0"
        // days.
        if (last == 0L) days = "0"
        else {
            var cha = System.currentTimeMillis() - last
            // Integer division drops the remainder. For example, 36 hours is 129,600,000 ms, which
            // becomes 1 day, and 23 hours becomes 0. If the device clock has moved back since the
            // last login, the result is negative.
            days = (cha / 1000 / 3600 / 24).toInt().toString()
        }


        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("user_name", user_name ?: "")
        // The password property is always sent as an empty string, whatever value is passed in.
        b.setProp("password", "")
        b.setProp("check_agreement_doc", check_agreement_doc ?: "")
        b.setProp("login_type", login_type ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        b.setProp("is_first_login", is_first_login ?: "") //是/否
        b.setProp("request_source", request_source ?: "")
        b.setProp("days_since_last_login", days) //距离上次登录的天数
        b.setProp("user_id", getAndroidUserID())
        b.setProp("mobile", mobile ?: "")
        // The third-party ids are sent empty when login_type contains 密码, 验证码 or 短信. A null
        // login_type fails all three checks, so the passed ids are kept.
        b.setProp(
            "third_party_union_id",
            if (login_type?.contains("密码") == true || login_type?.contains("验证码") == true || login_type?.contains(
                    "短信"
                ) == true
            ) "" else third_party_union_id ?: ""
        )// 密码登录 或者验证码登录 或者短信登录
        b.setProp(
            "third_party_open_id",
            if (login_type?.contains("密码") == true || login_type?.contains("验证码") == true || login_type?.contains(
                    "短信"
                ) == true
            ) "" else third_party_open_id ?: ""
        )// 密码登录 或者验证码登录 或者短信登录

        push("app_jhapp_normal_login", b.build())
    }

    /**
     * @param user_name String 登陆用户名，没有写空
     * @param mobile String 本地信息 手机号
     * @param check_agreement_doc String 协议 《用户协议和隐私政策》 --
     * @param login_type String "密码登录", "验证码登录", "短信登录", "微信授权登录","微博授权登录","QQ授权登录"
     * @param submit_result String 成功 失败
     * @param is_first_login String 是/否
     * @param request_source String 前台/后台/无
     * @param days_since_last_login String 距离上次登录的天数
     * @param sms_vc_code_request_count String	短信验证码请求次数
     * @param seconds_since_first_request_vc String	距首次请求验证码的秒数
     */
    fun app_jhapp_sms_login(
        user_name: String?,
        mobile: String?,
        password: String?,
        check_agreement_doc: String?,
        login_type: String?,
        submit_result: String?,
        ret_info: String?,
        is_first_login: String?,
        request_source: String?,
        days_since_last_login: String?,
        sms_vc_code_request_count: String?,
        seconds_since_first_request_vc: String?,
    ) {

        // This is the same read-then-overwrite order on the shared "LOGIN_TIME" key as the
        // password login. The reported days_since_last_login comes from this stored time.
        var last = MMKV.defaultMMKV().getLong("LOGIN_TIME", 0)
        MMKV.defaultMMKV().putLong("LOGIN_TIME", System.currentTimeMillis())

        var days: String
        if (last == 0L) days = "0"
        else {
            var cha = System.currentTimeMillis() - last
            // This uses the same flooring as the password login: a gap of 47 hours reports "1".
            days = (cha / 1000 / 3600 / 24).toInt().toString()
        }


        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("user_name", user_name ?: "")
        b.setProp("mobile", mobile ?: "")
        // The password is sent empty here too, whatever value is passed in.
        b.setProp("password", "")
        b.setProp("check_agreement_doc", check_agreement_doc ?: "") //协议 《用户协议和隐私政策》
        b.setProp("login_type", login_type ?: "") //"密码登录", "验证码登录", "短信登录", "微信授权登录","微博授权登录","QQ授权登录"
        b.setProp("sms_vc_code_request_count", sms_vc_code_request_count ?: "")
        b.setProp("seconds_since_first_request_vc", seconds_since_first_request_vc ?: "")
        b.setProp("submit_result", submit_result ?: "") //成功失败
        b.setProp("ret_info", ret_info ?: "") //同上
        b.setProp("is_first_login", is_first_login ?: "") //是/否
        b.setProp("request_source", request_source ?: "") //前台/后台
        b.setProp("days_since_last_login", days) //距离上次登录的天数

        push("app_jhapp_sms_login", b.build())
    }

    /**
     * @param paper_name String 媒体名称
     * @param function_name String 	功能名称
     * @param function_notes String	功能名称+点击功能
     * @param submit_result String 失败 成功
     * @param ret_info String 返回值
     */
    fun app_jhapp_paper_op(
        paper_name: String?,
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {
        val b: UserEventData.Builder = UserEventData.Builder()
        b.setProp("paper_name", paper_name ?: "")
        b.setProp("function_name", function_name ?: "")
        b.setProp("function_notes", function_notes ?: "")
        b.setProp("submit_result", submit_result ?: "")//失败 成功
        b.setProp("ret_info", "成功")
        push("app_jhapp_paper_op", b.build())
    }

    fun app_jhapp_home_lrnarm_ctgy1_swh(current_category_name: String?, to_category_name: String?) {
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("current_category_name", current_category_name ?: "")
        b.setProp("to_category_name", to_category_name ?: "")
        // The same value comparison applies here: equal names, including two nulls, give "是".
        b.setProp("is_same_category", if (current_category_name == to_category_name) "是" else "否")
        push("app_jhapp_home_lrnarm_ctgy1_swh", b.build())
    }

    fun app_jhapp_home_lrnarm_ctgy2_swh(current_category_name: String?, to_category_name: String?) {
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("current_category_name", current_category_name ?: "")
        b.setProp("to_category_name", to_category_name ?: "")
        // Equal names, including both null, give "是"; anything else gives "否".
        b.setProp("is_same_category", if (current_category_name == to_category_name) "是" else "否")
        push("app_jhapp_home_lrnarm_ctgy2_swh", b.build())
    }

    /**
     * 我的-功能列表点击
     * @param function_name String 功能名称
     * @param function_notes String 功能名称+点击功能
     * @param submit_result String	失败/成功
     * @param ret_info String 成功
     */
    fun app_jhapp_my_func_ck(
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
    ) {

        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("function_name", function_name ?: "")
        b.setProp("function_notes", function_notes ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        push("app_jhapp_my_func_ck", b.build())
    }

    /**
     * 点击我的-功能列表任务点击
     * @param function_name String 任务名称
     * @param task_type String 单次/每日
     * @param task_name String 任务描述-状态（待人/已领取）
     * @param task_points_bonus String	任务积分奖励
     * @param task_growth_bonus String 任务成长值奖励
     */
    fun app_jhapp_my_dotask_ck(
        function_name: String?,
        task_type: String?,
        task_name: String?,
        task_points_bonus: String?,
        task_growth_bonus: String?,
    ) {

        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("function_name", function_name ?: "")
        b.setProp("task_type", task_type ?: "")
        b.setProp("task_name", task_name ?: "")
        b.setProp("task_points_bonus", task_points_bonus ?: "")
        b.setProp("task_growth_bonus", task_growth_bonus ?: "")
        push("app_jhapp_my_dotask_ck", b.build())
    }

    fun app_jhapp_media_nav_swch(current_category_name: String?, to_category_name: String?) {
        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("current_category_name", current_category_name ?: "")
        b.setProp("to_category_name", to_category_name ?: "")
        b.setProp(
            "is_same_category",
            if (current_category_name == to_category_name) "是" else "否"
        )

        push("app_jhapp_media_nav_swch", b.build())
    }

    /*
    * @param function_name String 功能名称
    * @param function_notes String	功能名称+点击功能
    * @param submit_result String 失败 成功
    * @param ret_info String 返回值
    * @param invite_code String 邀请码
    */
    fun app_jhapp_my_invite_code_manage(
        function_name: String?,
        function_notes: String?,
        submit_result: String?,
        ret_info: String?,
        invite_code: String?
    ) {
        var share_channel:String? = null
        var currFunctionName = function_name
        var currFunctionNotes = function_notes

        // If function_name contains any share channel keyword, the event is reported as a share.
        // For example, "微信" becomes function_name "微信分享", function_notes "点击微信分享" and
        // share_channel "微信". Any other name is sent unchanged, with share_channel "".
        if (currFunctionName?.contains("微博") == true
            || currFunctionName?.contains("微信") == true
            || currFunctionName?.contains("朋友圈") == true
            || currFunctionName?.contains("QQ") == true
            || currFunctionName?.contains("空间") == true
        ) {
            // Keep the original name before "分享" is appended, because both the notes and
            // share_channel need it without the suffix.
            var temp = currFunctionName
            currFunctionName = currFunctionName + "分享"
            currFunctionNotes = "点击" + temp + "分享"
            share_channel = temp
        }

        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("function_name", currFunctionName ?: "")
        b.setProp("function_notes", currFunctionNotes ?: "")
        b.setProp("submit_result", submit_result ?: "")
        b.setProp("ret_info", ret_info ?: "")
        b.setProp("invite_code", invite_code ?: "")// 邀请码
        b.setProp("share_channel", share_channel ?: "")// 分享渠道


        push("app_jhapp_my_invite_code_manage", b.build())
    }

    /**
     * 推送-收到推送
     * @param push_title String 推送标题
     * @param push_text String 推送内容
     * @param push_url String 推送文章链接
     * @param push_created_time String 推送时间
     * @param push_expire_time String 推送过期时间
     * @param is_push_displayed String 是否展示推送
     * @param push_display_time String 展示推送时间
     */
    fun app_jhapp_push_receive(
        push_title: String?,
        push_text: String?,
        push_url: String?,
        push_created_time: String?,
        push_expire_time: String?,
        is_push_displayed: String?,
        push_display_time: String?,
    ) {
        push(
            "app_jhapp_push_receive", UserEventData.Builder().setProp(
                "push_title",
                push_title ?: ""
            )
                .setProp("push_text", push_text ?: "")
                .setProp("push_url", push_url ?: "")
                .setProp("push_created_time", getCurrentTime() ?: "")
                .setProp("push_expire_time", push_expire_time ?: "")
                .setProp("is_push_displayed", is_push_displayed ?: "")
                .setProp("push_display_time", getCurrentTime() ?: "")
                .build()
        )
    }

    /**
     * 推送-推送点击
     * @param push_title String 推送标题
     * @param push_text String 推送内容
     * @param push_url String 推送文章链接
     * @param push_created_time String 推送时间
     * @param push_expire_time String 推送过期时间
     * @param is_push_displayed String 是否展示推送 是/否
     * @param push_display_time String 展示推送时间
     */
    fun app_jhapp_push_clk(
        push_title: String?,
        push_text: String?,
        push_url: String?,
        push_created_time: String?,
        push_expire_time: String?,
        is_push_displayed: String?,
        push_display_time: String?,
    ) {
        push(
            "app_jhapp_push_clk", UserEventData.Builder().setProp(
                "push_title",
                push_title ?: ""
            )
                .setProp("push_text", push_text ?: "")
                .setProp("push_url", push_url ?: "")
                .setProp("push_created_time", getCurrentTime() ?: "")
                .setProp("push_expire_time", push_expire_time ?: "")
                .setProp("is_push_displayed", is_push_displayed ?: "")
                .setProp("is_first_login", getCurrentTime() ?: "")
                .build()
        )
    }

    fun app_jhapp_my_follow_manage(
        op_type: String?,
        media_id: String?,
        media_name: String?,
        media_followers: String?,
        media_pos: String?,
        media_category_name: String?,
        media_subcategory_name: String?,
        submit_result : String?,
        ret_info : String?,
    ) {

        val b: UserEventData.Builder =
            UserEventData.Builder()
        b.setProp("op_type", op_type ?: "")
        b.setProp("media_id", media_id ?: "")
        b.setProp("media_name", media_name ?: "")
        b.setProp("media_followers", media_followers ?: "")
        b.setProp("media_pos", media_pos ?: "")
        b.setProp("media_category_name", media_category_name ?: "")
        b.setProp("media_subcategory_name", media_subcategory_name ?: "")
        b.setProp("submit_result", submit_result ?: "")
        // ret_info is derived from submit_result: "成功" when it contains 成功, otherwise "失败". A null
        // submit_result also gives "失败".
        b.setProp("ret_info", if(submit_result?.contains("成功") == true) "成功" else "失败" )
        push("app_jhapp_my_follow_manage", b.build())
    }

    /**
     * This reports the current first-level tab, the channel and the page, using whatever the
     * navigation state holds at the moment of the call.
     */
    fun app_jhapp_heartbeat() {
        val data =  UserEventData.Builder()
            .setProp("current_tab_name",firstTabInfo.getTabName() ?: "")
            .setProp("current_channel_name",getCurrentChannelInfo().getTabName() ?: "")
            .setProp("page_name", currentNavigate.getTabName() ?:  getCurrentChannelInfo().getTabName() ?:  getCurrentChannelInfo().getTabName()?:"")
            .build()
        push("app_jhapp_heartbeat",data)
    }

    /**
     * Only launch_type is reported, with null sent as "".
     */
    fun app_jhapp_applnch(launch_type: String? , ) {
        val data =  UserEventData.Builder()
            .setProp("launch_type",launch_type ?: "")
            .build()
        push("app_jhapp_applnch",data)
    }

    /**
     * The three times are reported as the strings given, with null sent as "". Nothing is computed
     * from them here.
     */
    fun app_jhapp_appexit(launch_time: String? , exit_time : String? , used_time:String?) {
        val data =  UserEventData.Builder()
            .setProp("launch_time",launch_time ?: "")
            .setProp("exit_time",exit_time ?: "")
            .setProp("used_time",used_time ?: "")
        .build()
        push("app_jhapp_appexit",data)
    }

    fun app_jhapp_content_detail_imp(articleItem: ArticleItem?) {
        // A null article pushes nothing.
        if (articleItem != null) {
            push("app_jhapp_content_detail_imp", common_build_article(articleItem, null))
        }
    }
}
