/*
 * Builds user-behaviour event payloads and sends each one through the private push method to
 * Ty.push, once init has set up Ty from string resources. The one shared instance comes from
 * getInstance. Every public event method follows the same path: UserEventData.Builder collects
 * string props, with null arguments turned into empty strings; numbers and booleans are then
 * written straight into the built object's props map; push attaches identity globals and sends.
 * push does nothing until init has stored the Application, because the host lookup then yields
 * null and the emptiness check returns early. The second half of the class tracks navigation state
 * across bottom tabs, first-level channels and third-level channels in mutable fields and in
 * lastChannelList, and the derived pageId and pageName fill the from_page fields of several
 * events.
 */
package com.quaroTo

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import androidx.fragment.app.Fragment

import cn.jpush.android.api.JPushInterface

import com.alibaba.fastjson.JSON
import com.data.SyncUserInfo
import com.google.android.factory2.app.Factory2Activity
import com.fenralia.app.assembly.util.AppUtils
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.reslib.R
import com.fenralia.app.user.model.UserInfo
import com.ty.sdk.Ty
import com.ty.sdk.bean.UserEventData
import com.ty.sdk.interfaces.PushCallBack

import java.math.RoundingMode
import java.text.DecimalFormat

class TyReportManager {
    /**
     * Application context stored by init. It stays null until then, and both updateUdid and push
     * check it before use, so a fresh instance never reads identity and never sends events.
     */
    var context: Context? = null

    /**
     * Set to true only after Ty.initSDK returns without throwing, so the setup block in init runs
     * at most once per instance. If any step throws, the flag stays false and a later init call
     * runs the whole setup again.
     */
    var isInit: Boolean = false

    /**
     * Kept from init for two uses in push: its host string resource decides whether anything is
     * sent at all, and it is the first argument of every Ty.setGlobalVariables call.
     */
    var application: Application? = null
    /**
     * Logged-in user's id, or the empty string when logged out. updateUdid rewrites it before
     * every event, and push sends it as the user_id global.
     */
    var udid: String? = null
    /**
     * Client identifier from StringUtils.getClient, sent as the app_deviceid global. It is
     * refreshed only while context is set; otherwise it keeps its last value.
     */
    var uuid: String? = null
    /**
     * Mobile number of the logged-in user, or the empty string. It is sent as the phone_number
     * global and is not cleared when context is null.
     */
    var phone_number: String? = null
    /**
     * Tenant id read from R.string.tenantid during init, and only when the context is available at
     * that point.
     */
    var projectId: String? = null
    /**
     * App name read from R.string.app_name during init, together with projectId.
     */
    var targetName: String? = null
    /**
     * Snapshot of level, growth, equity, medal and points values, read at call time by the
     * parameterless user_Info_synchronization, view_user_level, view_user_medal, view_user_points
     * and by view_user_task. Whoever fills it must do so before those calls, or the values of a
     * freshly built SyncUserInfo are sent.
     */
    var syncUserInfo: SyncUserInfo = SyncUserInfo()
    /**
     * Passes a non-null WebView on to Ty.setUpWebView. A null argument returns before any call is
     * made.
     */
    fun setUpWebView(webView: WebView?) {
        if (webView == null) {
            return
        }
        Ty.setUpWebView(webView)
    }

    /**
     * Refreshes identity from the UserInfo stored for the context. When logged in, udid gets the
     * user id and phone_number the mobile; when logged out, both become empty strings; uuid is
     * re-read in either case. With no context only udid is blanked, and phone_number and uuid keep
     * whatever they held before.
     */
    fun updateUdid() {
        if (context != null) {
            context?.let {
                val info = UserInfo.getUserInfo(it)
                // Example: a logged-out user yields udid "" and phone_number "", so the next push
                // sends empty user_id and phone_number globals but still sends a device id.
                udid = if (info.isLogin) info.getUserid() else ""
                phone_number = if (info.isLogin) info.getMobile() else ""
                uuid = StringUtils.getClient()
            }

        } else {
            udid = ""
        }
    }

    /**
     * Must run once before any event method, because until it stores the Application, push returns
     * at its first check. Calling it again refreshes context, identity, projectId and targetName,
     * but skips the setup block once isInit is true.
     */
    fun init(application: Application) {
        this.application = application
        context = application.applicationContext
        if (context != null) {
            // Identity is loaded before the setup so the fields hold current values from the
            // start. push refreshes them on every event anyway.
            updateUdid()
            // The null check just above is what allows these two non-null assertions. Both values
            // are plain string resources of the app.
            projectId = context!!.getString(R.string.tenantid)
            targetName = context!!.getString(R.string.app_name)
        }
        // Any exception from the setup is logged at error level even when localShowLog is false.
        // isInit then stays false, so the next init call retries from the start.
        try {
            if (!isInit) {
                // Debug logs here and below appear only when the companion flag localShowLog is
                // true.
                if (localShowLog) {
                    Log.e(
                        TAG, "init" + "-" + "start"
                    )
                }
                // Ty logging follows localShowLog as it is at this call. Changing the flag later
                // does not reach Ty, because this block runs only once.
                Ty.enableLog(localShowLog) //是否输出 Log 日志
                // Ty.enableEncrypt(true) is called unconditionally, before initSDK, on every first
                // setup.
                Ty.enableEncrypt(true) //开启数据传输加密
                try {
                    // Activities in this list are handed to Ty.ignoreAutoTrackActivity, so
                    // Factory2Activity is left out of automatic page collection.
                    var autoTrackActivityList: MutableList<Class<*>> = ArrayList<Class<*>>()
                    //不自动采集的页面
                    autoTrackActivityList.add(Factory2Activity::class.java)
                    // BaseFragment is handed to Ty.ignoreAutoTrackFragments the same way,
                    // excluding that fragment class from automatic collection.
                    val fragments: MutableList<Class<out Fragment>> = ArrayList<Class<out Fragment>>()
                    fragments.add(BaseFragment::class.java)
                    // Both ignore lists are registered before Ty.initSDK is called. The inner
                    // catch means a failure here only prints a stack trace and does not stop the
                    // initialisation below.
                    Ty.ignoreAutoTrackActivity(autoTrackActivityList)
                    Ty.ignoreAutoTrackFragments(fragments)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                if (localShowLog) {
                    // Prints the host, key and target id resources before the SDK starts, so a
                    // misconfigured resource can be seen in the log.
                    Log.e(
                        TAG, "init eventHost:" + application.getString(R.string.Ty_Push_Host) + " ------    " + "appkey:" + application.getString(
                            R.string.Ty_Push_Key
                        ) + ","
                                + "-targetId:" + application.getString(R.string.Ty_Push_TargetId)
                    )
                }
                // Captured only so the log below can print how many milliseconds Ty.initSDK took.
                val startTime = System.currentTimeMillis()
                // Host, key, secret and target id all come from string resources, so changing any
                // of them means changing those resources, not this call.
                Ty.initSDK(
                    application, application.getString(R.string.Ty_Push_Host), application.getString(R.string.Ty_Push_Key),
                    application.getString(R.string.Ty_Push_Secret), application.getString(R.string.Ty_Push_TargetId)
                )
                if (localShowLog) {
                    Log.e(
                        TAG, "init" + "-" + "end-" + "时长" + (System.currentTimeMillis() - startTime)
                    )
                }
                // Reached only if initSDK returned normally. The guard above then skips this whole
                // block on every later init call.
                isInit = true
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            Log.e(
                TAG, "init" + "-" + "error:" + e.message, e
            )
        }
    }

    /**
     * Single exit point for every event method. It checks configuration, refreshes identity,
     * stores five identity globals on Ty, then calls Ty.push with a callback that only logs. Every
     * exception inside is caught and logged, so no event method ever sees a failure from here.
     */
    private fun push(event_type: String?, builder: UserEventData?) {
        try {
            // Before init, application is null, the safe call yields null, and
            // TextUtils.isEmpty(null) is true, so the event is dropped. An empty host resource
            // drops every event in the same way.
            if (TextUtils.isEmpty(application?.getString(R.string.Ty_Push_Host))) {
                return
            }
            // A context is required by updateUdid, by the JPush registration id lookup and by
            // Ty.push itself, so without one nothing further is attempted.
            if (context == null) {
                if (localShowLog) {
                    Log.e(
                        TAG, "push" + "-" + "context：null"
                    )
                }
                return
            }
            // Identity is re-read for each event, so a login or logout between two events shows up
            // in the very next one.
            updateUdid()
            if (application != null) {
                // The globals are rewritten on every push. The event type is stored here as
                // eventType and is also passed to Ty.push; a null type becomes the empty string
                // here.
                Ty.setGlobalVariables(application!!, "eventType", event_type ?: "")
                // uuid is passed without an empty-string fallback, unlike the other four globals
                // set in this block.
                Ty.setGlobalVariables(application!!, "app_deviceid", uuid)
                Ty.setGlobalVariables(application!!, "user_id", udid ?: "")
                // JPush registration id of this device. A null result is replaced by the empty
                // string before it is stored as push_id.
                val registrationID = JPushInterface.getRegistrationID(context)
                Ty.setGlobalVariables(application!!, "push_id", registrationID ?: "")
                Ty.setGlobalVariables(application!!, "phone_number", phone_number ?: "")
            }
            // The payload is serialised with fastjson only for this debug line, and only when
            // localShowLog is true.
            if (localShowLog) {
                Log.e(
                    TAG, "push" + "-" + "event_type：$event_type" + "-" + "params:" + JSON.toJSONString(
                        builder
                    )
                )
            }
            // The context, event type and built data go to Ty.push. Success and failure are only
            // logged; nothing is retried and the event method that called push learns neither
            // outcome.
            Ty.push(context, event_type, builder, object : PushCallBack {
                override fun onSuccess() {
                    if (localShowLog) {
                        Log.e(TAG, "push-success:$event_type")
                    }
                }

                override fun onFailed(msg: String?) {
                    if (localShowLog) {
                        Log.e(TAG, "push-failed:$event_type-$msg")
                    }
                }
            })
        } catch (e: java.lang.Exception) {
            // Logged at error level regardless of localShowLog, with the exception attached so the
            // stack trace appears.
            e.printStackTrace()
            Log.e(
                TAG, "push" + "-" + "error:" + e.message, e
            )
        }
    }

    /**
     * 置顶位置点击事件上报
     */
    fun click_topping(
        current_page_id: String?,
        current_page_title: String?,
        topping_id: String?,
        topping_sequence: String?,
        result_content_id: String?,
        result_content_title: String?,
        result_content_type: String?,
    ) {
        // Top-pinned click. The page title gets a fixed suffix through a string template, so a
        // null title is sent as the literal text null followed by the suffix; every other argument
        // falls back to "". The CheckResult suppression, used throughout, quiets the lint warning
        // on the builder chain.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}_列表详情")
            .setProp("topping_id", topping_id ?: "")
            .setProp("topping_sequence", topping_sequence ?: "")
            .setProp("result_content_id", result_content_id ?: "")
            .setProp("result_content_title", result_content_title ?: "")
            .setProp("result_content_title", result_content_title ?: "")
            .setProp("result_content_type", result_content_type ?: "")
            .build()
        // Both timing values are written after build, always as the integer 0, so they reach the
        // payload as numbers rather than as strings from setProp.
        params.props["render_time"] = 0
        params.props["response_time"] = 0
        push("click_topping", params)
    }


    /**
     * 专区点击事件上报
     */
    fun click_special(
        current_page_id: String?,
        current_page_title: String?,
        special_id: String?,
        sequence: String?,
        result_content_id: String?,
        result_content_title: String?,
        result_content_type: String?,
    ) {
        // Special-area click: all seven arguments are sent as strings, each null replaced by "",
        // and unlike click_topping there is no title suffix.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("special_id", special_id ?: "")
            .setProp("sequence", sequence ?: "")
            .setProp("result_content_id", result_content_id ?: "")
            .setProp("result_content_title", result_content_title ?: "")
            .setProp("result_content_type", result_content_type ?: "")
            .build()
        // Only the event name passed here distinguishes this payload from click_open_screen, which
        // carries nearly the same properties.
        push("click_special", params)
    }

    /**
     * 开屏点击事件上报
     */
    fun click_open_screen(
        current_page_id: String?,
        current_page_title: String?,
        special_id: String?,
        result_content_id: String?,
        result_content_title: String?,
        result_content_type: String?,
    ) {
        // Splash-screen click: same property set as click_special minus sequence, with the same
        // empty-string fallbacks.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("special_id", special_id ?: "")
            .setProp("result_content_id", result_content_id ?: "")
            .setProp("result_content_title", result_content_title ?: "")
            .setProp("result_content_type", result_content_type ?: "")
            .build()
        push("click_open_screen", params)
    }
    /**
     * 滑动曝光
     */
    fun slide_exposure(
        current_page_id: String?,
        current_page_title: String?,
        result_content_id: String?,
    ) {
        // Scroll exposure carries only the current page id, the page title and the id of the
        // exposed content.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("result_content_id", result_content_id ?: "")
            .build()
        push("slide_exposure", params)
    }
    /**
     * 模块曝光
     */
    fun assembly_exposure(
        current_page_id: String?,
        current_page_title: String?,
        assembly_id: String?,
        assembly_name: String?,
        result_content_id: String?,
        result_content_title: String,
    ) {
        // Module exposure. result_content_title is declared non-null, so it is passed as given,
        // while every other argument gets the usual "" fallback.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("assembly_id", assembly_id ?: "")
            .setProp("assembly_name", assembly_name ?: "")
            .setProp("result_content_id", result_content_id ?: "")
            .setProp("result_content_title", result_content_title)
            .build()
        push("assembly_exposure", params)
    }
    /**
     * 当一个页面显示在屏幕时，发生的行为称之为AppViewPageIn
     */
    fun AppViewPageIn(
        from_page_id: String?,
        from_page_title: String?,
        current_page_id: String?,
        current_page_title: String?,
    ) {
        // Page entry: from-page and current-page ids and titles are passed exactly as the caller
        // gives them, not taken from pageId and pageName.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("from_page_id", from_page_id ?: "")
            .setProp("from_page_title", from_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .build()
        // The same two numeric zero timing entries as click_topping, added after build.
        params.props["render_time"] = 0
        params.props["response_time"] = 0
        push("AppViewPageIn", params)
    }

    /**
     * 当一个页面退出屏幕时，发生的行为称之为AppViewPageOut
     */
    fun AppViewPageOut(
        from_page_id: String?,
        from_page_title: String?,
        current_page_id: String?,
        current_page_title: String?,
        view_duration: Long?,
    ) {
        // The "0.000" pattern always prints three decimals, and the duration is divided by 1000f
        // before formatting. Example: 61234 gives 61.234, sent as "61.234"; 500 gives "0.500"; a
        // null duration formats 0 as "0.000". The decimal separator comes from the default locale.
        val df = DecimalFormat("0.000")
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("from_page_id", from_page_id ?: "")
            .setProp("from_page_title", from_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("view_duration", df.format(if (view_duration != null) view_duration / 1000f else 0))
            .build()
        // The duration string is the only difference from the AppViewPageIn payload; the timing
        // zeros are not added here.
        push("AppViewPageOut", params)
    }


    /**
     * 导航切换时触发。如：选择不同的导航菜单
     */
    fun switch_nav(
        nav_text: String?,
        nav_id: String?,
        nav_index: Int,
        current_page_id: String?,
        current_page_title: String?,
    ) {
        // Navigation switch: text, id and page fields go in as strings, and the index is added
        // separately below.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("nav_text", nav_text ?: "")
            .setProp("nav_id", nav_id ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .build()
        // Written after build as an Int, unchanged. Whatever index the caller passes is sent,
        // whereas click_banner adds one to its positions.
        params.props["nav_index"] = nav_index
        push("switch_nav", params)
    }

    /**
     * 栏目切换时触发
     */
    fun switch_column(
        title: String?,
        column_id: String?,
        position: Int,
        current_page_id: String?,
        current_page_title: String?,
    ) {
        // Column switch: title, column id and page fields as strings, with the position added
        // afterwards.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("title", title ?: "")
            .setProp("column_id", column_id ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .build()
        // position stays a raw Int, so a caller's 0 is sent as 0.
        params.props["position"] = position
        push("switch_column", params)
    }

    /**
     * 切换Tab。如：选择新闻，专题，集锦等Tab
     */
    fun switch_tab(
        title: String?,
        column_id: String?,
        position: Int,
        current_page_id: String?,
        current_page_title: String?,
        type: String?,
    ) {
        // Tab switch has the same shape as switch_column, plus a type string.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("title", title ?: "")
            .setProp("column_id", column_id ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("type", type ?: "")
            .build()
        // Numeric position, stored unchanged after build.
        params.props["position"] = position
        push("switch_tab", params)
    }

    /**
     * 当点击顶部标签时触发
     */
    fun view_category(
        category_id: String?,
        category_title: String?,
        current_page_id: String?,
        current_page_title: String?,
        from_page_id: String?,
        from_page_title: String?,
    ) {
        // Category view. The current title gets a suffix through a template, so a null title
        // becomes the text null plus the suffix. The from-page values come from the caller here,
        // not from the navigation state.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("category_id", category_id ?: "")
            .setProp("category_title", category_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("from_page_id", from_page_id ?: "")
            .setProp("from_page_title", from_page_title ?: "")
            .build()
        push("view_category", params)
    }

    /**
     * 点击广告时触发
     */
    fun click_banner(
        current_page_id: String?,
        current_page_title: String?,
        banner_id: String?,
        banner_sequence: Int,
        result_content_id: String?,
        result_position: Int,
        result_content_title: String?,
        result_content_type: String?,
    ) {
        // Banner click. The page title is defaulted to "" before the suffix is appended, so a null
        // title is sent as the suffix alone.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title ?: ""}_列表")
            .setProp("banner_id", banner_id ?: "")
            .setProp("result_content_id", result_content_id ?: "")
            .setProp("result_content_title", result_content_title ?: "")
            .setProp("result_content_type", result_content_type ?: "")
            .build()
        // Both positions are sent one higher than passed: a banner_sequence of 0 and a
        // result_position of 2 are reported as the numbers 1 and 3.
        params.props["banner_sequence"] = banner_sequence + 1
        params.props["result_position"] = result_position + 1
        push("click_banner", params)
    }

    /**
     * 当用户保存图片时触发
     */
    fun save_picture(
        name: String?,
        current_page_id: String?,
        current_page_title: String?,
    ) {
        // Picture save. from_page_id and from_page_title come from pageId and pageName, which are
        // computed at this moment from the current bottom tab's entry in lastChannelList.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title ?: ""}_列表")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .build()
        push("save_picture", params)
    }

    /**
     * 每日任务获取积分（每日任务使用）
     */
    fun getTaskActionAddScore(action: Int): String{
        // Maps a task action code to the score it awards. Example: action 5 gives 5 and action 2
        // gives 1; a code with no branch, such as 4, falls to else and also gives 1.
        val score = when (action) {
            1 -> 2
            2 -> 1 //"阅读新闻"
            3 -> 1
            5 -> 5 //"注册账号"
            7 -> 5//"每日首次启动App"
            27 -> 5//"打开推送开关"
            else -> 1
        }
        // Returned as a string so callers can put it straight into string props such as
        // get_quantity.
        return score.toString()
    }

    /**
     * 当点击视频开始播放时,或者继续播放时触发
     */
    fun play_video(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        start_position: Long?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Video play start. Eleven string props each fall back to "".
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // start_position is a nullable Long stored as given, so a null argument puts a null value
        // into props rather than 0.
        params.props["start_position"] = start_position
        push("play_video", params)
    }

    /**
     * 退出播放
     */
    fun quit_play_video(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        played_time: Long?,
        duration: Long,
        isFinish: Boolean,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Video quit uses the same eleven string props as play_video; the timing values are added
        // after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // "#.###" with FLOOR would cut fractions down to three places, but played_time is a whole
        // Long, so the output is just its digits: 12345 is sent as the string "12345". The pattern
        // has no grouping, so no separators are inserted.
        val df = DecimalFormat("#.###")
        df.roundingMode = RoundingMode.FLOOR
        params.props["played_time"] = df.format(played_time)
        // duration and isFinish stay a number and a boolean, unlike played_time, which becomes a
        // string.
        params.props["duration"] = duration
        params.props["isFinish"] = isFinish
        push("quit_play_video", params)
    }

    /**
     * 视频暂停时触发
     */
    fun play_video_pause(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        pause_position: Long?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
        bitrate: String?,
    ) {
        // Video pause. It carries the play_video fields plus bitrate, which falls back to "".
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .setProp("bitrate", bitrate ?: "")
            .build()

        // The position is divided by 1000 with integer division, so 12999 is sent as 12. When the
        // position is null the pause_position key is left out entirely.
        if (pause_position != null) {
            params.props["pause_position"] = (pause_position / 1000)
        }
        push("play_video_pause", params)
    }

    /**
     * 退出全屏播放状态
     */
    fun quit_fullscreen_play_video(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long? = 0,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
        bitrate: String?,
    ) {
        // Leaving full screen carries the same string props as play_video_pause, including
        // bitrate.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .setProp("bitrate", bitrate ?: "")
            .build()
        // Same rule as play_video_pause: integer division by 1000, and a null value omits the key.
        // The default of 0 applies only when the argument is left out, and then 0 is sent.
        if (current_position != null) {
            params.props["current_position"] = (current_position / 1000)
        }
        push("quit_fullscreen_play_video", params)
    }

    /**
     * 进入全屏播放状态
     */
    fun fullscreen_play_video(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long? = 0,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Entering full screen carries the video, content, page, source, author and media strings,
        // without bitrate.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Unlike quit_fullscreen_play_video, the position is stored as given, without division,
        // and a null value is stored as null.
        params.props["current_position"] = current_position
        push("fullscreen_play_video", params)
    }

    /**
     * 切换视频倍速时触发
     */
    fun switch_video_speed(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_speed: String?,
        current_speed: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Video speed change. from_speed and current_speed are passed as strings, so their format
        // is the caller's.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_speed", from_speed ?: "")
            .setProp("current_speed", current_speed ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // current_position is a non-null Long, sent unchanged as a number.
        params.props["current_position"] = current_position
        push("switch_video_speed", params)
    }


    /**
     * 切换视频码率时触发
     */
    fun switch_video_bitrate(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_bitrate: String?,
        current_bitrate: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Bitrate change. from_bitrate and current_bitrate are strings with the usual "" fallback.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_bitrate", from_bitrate ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .setProp("current_bitrate", current_bitrate ?: "")
            .build()
        // Numeric position, sent as passed.
        params.props["current_position"] = current_position
        push("switch_video_bitrate", params)
    }


    /**
     * 切换视频屏幕朝向
     */
    fun switch_video_screen_orientation(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_orientation: String?,
        current_orientation: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Orientation change. from_orientation and current_orientation are strings chosen by the
        // caller.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_orientation", from_orientation ?: "")
            .setProp("current_orientation", current_orientation ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Numeric position, sent as passed.
        params.props["current_position"] = current_position
        push("switch_video_screen_orientation", params)
    }

    /**
     * 快进播放
     */
    fun play_video_fast_forward(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_speed: String?,
        current_speed: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Fast forward. It reuses the speed fields of switch_video_speed, so only the event name
        // tells the two apart.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_speed", from_speed ?: "")
            .setProp("current_speed", current_speed ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Non-null Long position, sent as passed.
        params.props["current_position"] = current_position
        push("play_video_fast_forward", params)
    }

    /**
     * 后退播放
     */
    fun play_video_fast_backward(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_speed: String?,
        current_speed: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Rewind: same property set as play_video_fast_forward.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_speed", from_speed ?: "")
            .setProp("current_speed", current_speed ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Position stored after build as a number.
        params.props["current_position"] = current_position
        push("play_video_fast_backward", params)
    }

    /**
     * 当打开视频弹幕时触发
     */
    fun open_video_danmu(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long? = 0,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Danmu switched on. The position parameter is nullable with a default of 0.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Stored as given; an explicit null is kept as a null value in props.
        params.props["current_position"] = current_position
        push("open_video_danmu", params)
    }

    /**
     * 当关闭视频弹幕时触发
     */
    fun close_video_danmu(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long = 0,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Danmu switched off. Here the position is a non-null Long with a default of 0, so null
        // cannot be passed.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Number stored after build.
        params.props["current_position"] = current_position
        push("close_video_danmu", params)
    }

    /**
     * 当用户在开启弹幕状态下发送弹幕时触发
     */
    fun send_video_danmu(
        video_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long? = 0,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Danmu sent: same fields as open_video_danmu.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("video_id", video_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Nullable position stored as given, so null stays null.
        params.props["current_position"] = current_position
        push("send_video_danmu", params)
    }


    /**
     * 当点击音频开始播放时,或者继续播放时触发
     */
    fun play_audio(
        audio_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        start_position: Long = 0,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        bitrate: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Audio play start: audio_id takes the place of video_id, and bitrate is included.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("audio_id", audio_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("bitrate", bitrate ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Non-null Long with a default of 0, stored unchanged.
        params.props["start_position"] = start_position
        push("play_audio", params)
    }

    /**
     * 退出播放
     */
    fun quit_play_audio(
        audio_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        played_time: Long = 0,
        duration: Long = 0,
        isFinish: Boolean = false,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Audio quit. The timing values stay raw number and boolean, not the string formatting
        // quit_play_video applies.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("audio_id", audio_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        params.props["played_time"] = played_time
        params.props["duration"] = duration
        params.props["isFinish"] = isFinish
        push("quit_play_audio", params)
    }

    /**
     * 查看图文正文
     */
    fun view_news(item: ArticleItem?, channelItem: CatalogItem?) {
        // Drops the event when the item is null, has id 0, or has no title. Otherwise the id
        // string doubles as current_page_id and the type label from getContentShowType doubles as
        // current_page_title. Source falls back to the app name when referName is empty, and the
        // author name falls back from authorNickName to author to "".
        if (item == null || item.id == 0L || item.title.isNullOrEmpty()) {
            return
        }
        // from_page_id and from_page_title come from pageId and pageName, and the media pair from
        // the item's spider user, which may be null.
        view_news(
            "${item.id}",
            item.title,
            getContentShowType(item.type),
            "",
            pageId,
            pageName,
            "${item.id}",
            getContentShowType(item.type),
            if (TextUtils.isEmpty(item.referName)) AppUtils.getAppName(
                context
            ) else item.referName,
            item.authorId ?: "",
            item.authorNickName ?: "${item.author ?: ""}",
            item.spider?.userId,
            item.spider?.userName
        )
    }

    /**
     * 查看图文正文
     */
    fun view_news(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        from_page_id: String?,
        from_page_title: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // The same guard, repeated so direct callers of this overload are filtered too: a null or
        // empty id, an id of "0", or a null or empty title sends nothing.
        if (content_id.isNullOrEmpty() || content_id == "0" || content_title.isNullOrEmpty()) {
            return
        }
        // After the guard, every other null becomes "". current_page_title gets a suffix through a
        // template, so a null title would appear as the text null.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("from_page_id", from_page_id ?: "")
            .setProp("from_page_title", from_page_title ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("view_news", params)
    }

    /**
     * 退出图文正文
     */
    fun view_news_exit(
        item: ArticleItem?, channelItem: CatalogItem?,
        view_duration: Long = 0, duration: Long, content_finish: Boolean?,
    ) {
        // Unlike view_news, only a null item is rejected; an id of 0 or an empty title still
        // produces a report. Fields are mapped as in view_news, plus view_duration, duration and
        // content_finish.
        if (item == null) {
            return
        }
        view_news_exit(
            "${item.id}",
            item.title,
            getContentShowType(item.type),
            "",
            pageId,
            pageName,
            "${item.id}",
            getContentShowType(item.type),
            if (TextUtils.isEmpty(item.referName)) AppUtils.getAppName(
                context
            ) else item.referName,
            item.authorId ?: "",
            item.authorNickName ?: "${item.author ?: ""}",
            view_duration,
            item.spider?.userId,
            item.spider?.userName,
            duration,
            content_finish
        )
    }

    /**
     * 退出图文正文
     */
    fun view_news_exit(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        from_page_id: String?,
        from_page_title: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        view_duration: Long = 0,
        content_media_id: String?,
        content_media_name: String?,
        duration: Long?,
        content_finish: Boolean?,
    ) {
        // Article exit carries the view_news string props plus a content_finish flag sent as text.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("from_page_id", from_page_id ?: "")
            .setProp("from_page_title", from_page_title ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .setProp("content_finish", if (content_finish == true) "是" else "否")
            .build()
        // view_duration is a whole Long, so this format yields only its digits: 8000 is sent as
        // "8000", with no scaling to seconds as in AppViewPageOut.
        val df = DecimalFormat("#.###")
        df.roundingMode = RoundingMode.FLOOR
        params.props["view_duration"] = df.format(view_duration)
        push("view_news_exit", params)
    }

    /**
     * 当进入专区页面时触发
     */
    fun view_subject(item: ArticleItem?, channelItem: CatalogItem?) {
        // pageName is passed as current_page_title and pageId as current_page_id, and pageId and
        // pageName are passed again as the from-page values, so both pairs name the same page.
        if (item == null) {
            return
        }
        view_subject(
            "${item.id}",
            item.title,
            getContentShowType(item.type),
            "",
            pageName,
            pageId,
            if (TextUtils.isEmpty(item.referName)) AppUtils.getAppName(
                context
            ) else item.referName,
            item.authorId ?: "",
            item.authorNickName ?: "${item.author ?: ""}",
            item.spider?.userId,
            item.spider?.userName, pageId, pageName
        )
    }

    /**
     * 当进入专区页面时触发
     */
    fun view_subject(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
        from_page_id: String?,
        from_page_title: String?,
    ) {
        // content_type is always a fixed label, whatever the caller passes. The other strings fall
        // back to "".
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "专题")
            .setProp("content_labels", content_labels ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .setProp("from_page_id", from_page_id ?: "")
            .setProp("from_page_title", from_page_title ?: "")
            .build()
        push("view_subject", params)
    }

    /**
     * 当进入微直播页面时触发
     */
    fun view_live_page(item: ArticleItem?, channelItem: CatalogItem?) {
        // Maps an item onto the live-page overload: the id doubles as current_page_id and the type
        // label as current_page_title.
        if (item == null) {
            return
        }
        view_live_page(
            "${item.id}",
            item.title,
            getContentShowType(item.type),
            "",
            "${item.id}",
            getContentShowType(item.type),
            if (TextUtils.isEmpty(item.referName)) AppUtils.getAppName(
                context
            ) else item.referName,
            item.authorId ?: "",
            item.authorNickName ?: "${item.author ?: ""}",
            item.spider?.userId, item.spider?.userName
        )
    }

    /**
     * 当进入微直播页面时触发
     */
    fun view_live_page(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // content_type is a fixed label. The from-page values come from pageId and pageName, and
        // the current title is suffixed through a template, so null shows as the text null.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "微直播")
            .setProp("content_labels", content_labels ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("view_live_page", params)
    }

    /**
     * Maps an item to a live-reservation report, with pageName and pageId as the current page
     * title and id. Source and author use the same fallbacks as view_news.
     */
    fun appointment_live_video(item: ArticleItem?, channelItem: CatalogItem?) {
        if (item == null) {
            return
        }
        appointment_live_video(
            "${item.id}",
            item.title,
            getContentShowType(item.type),
            pageName,
            pageId,
            if (TextUtils.isEmpty(item.referName)) AppUtils.getAppName(
                context
            ) else item.referName,
            item.authorId ?: "",
            item.authorNickName ?: "${item.author ?: ""}",
            item.spider?.userId, item.spider?.userName
        )
    }

    /**
     * 预约直播
     */
    fun appointment_live_video(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?
    ) {
        // content_type is fixed to the same live label as view_live_page, regardless of the
        // argument.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "微直播")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("appointment_live_video", params)
    }
    /**
     * 观看直播
     */
    fun watch_live_video(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        current_stream_position: Long,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Live watch uses the same fixed label. The stream position is added separately as a
        // number.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "微直播")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Non-null Long stored unchanged after build.
        params.props["current_stream_position"] = current_stream_position
        push("watch_live_video", params)
    }

    /**
     * Reports leaving a live stream with the fixed live label; played_time is added after build as
     * a raw number.
     */
    fun quit_live_video(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        played_time: Long,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "微直播")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // played_time is sent as a number, with no formatting.
        params.props["played_time"] = played_time
        push("quit_live_video", params)
    }

    /**
     * 当用户进入电视直播页面时触发
     */
    fun view_tv_page(item: ArticleItem?) {
        // Maps an item onto the TV page overload, passing pageName and pageId as the current page
        // title and id, and the app name when referName is empty.
        if (item == null) {
            return
        }
        view_tv_page(
            "${item.id}", item.title, getContentShowType(item.type), "", pageName,
            pageId, if (TextUtils.isEmpty(item.referName)) AppUtils.getAppName(
                context
            ) else item.referName
        )
    }
    /**
     * 当用户进入电视直播页面时触发
     */
    fun view_tv_page(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
    ) {
        // TV page view. content_type is a fixed TV label, and the other strings fall back to "".
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电视直播")
            .setProp("content_labels", content_labels ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .build()
        push("view_tv_page", params)
    }

    /**
     * 当用户观看电视直播时触发
     */
    fun watch_tv_live(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
    ) {
        // TV live watch uses the same fixed TV label, without content_labels.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电视直播")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .build()
        push("watch_tv_live", params)
    }

    /**
     * 当用户退出电视直播播放页时触发
     */
    fun quit_tv_live(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?, played_time: Long,
    ) {
        // TV live quit adds played_time as a raw number after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电视直播")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .build()
        params.props["played_time"] = played_time
        push("quit_tv_live", params)
    }

    /**
     * 当用户观看电视回放时触发
     */
    fun watch_tv_playback(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        schedule_title: String?,
        schedule_time: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
    ) {
        // TV replay watch. It uses a fixed replay label and carries the schedule title and time as
        // strings.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电视直播_回看")
            .setProp("schedule_title", schedule_title ?: "")
            .setProp("schedule_time", schedule_time ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .build()
        push("watch_tv_playback", params)
    }

    /**
     * 当用户退出电视回放时触发
     */
    fun quit_watch_tv_playback(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        schedule_title: String?,
        schedule_time: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?, played_time: Long,
    ) {
        // TV replay quit has the same fields as watch_tv_playback, plus numeric played_time.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电视直播_回看")
            .setProp("schedule_title", schedule_title ?: "")
            .setProp("schedule_time", schedule_time ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .build()
        params.props["played_time"] = played_time
        push("quit_watch_tv_playback", params)
    }

    /**
     * 当用户进入广播直播页面时触发
     */
    fun view_radio_page(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
    ) {
        // Radio page view. It uses a fixed radio label, takes the from-page values from pageId and
        // pageName, and suffixes the current title.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "广播直播")
            .setProp("content_labels", content_labels ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("content_source", content_source ?: "")
            .build()
        push("view_radio_page", params)
    }

    /**
     * Reports listening to a radio live stream with the fixed radio label. The strings fall back
     * to "" and no timing value is sent.
     */
    fun listen_radio_live(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
    ) {
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "广播直播")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .build()
        push("listen_radio_live", params)
    }

    /**
     * 当用户退出广播直播时触发
     */
    fun quit_radio_live(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        played_time: Long = 0,
    ) {
        // Radio quit. played_time defaults to 0 and is stored as a number after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "广播直播")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .build()
        params.props["played_time"] = played_time
        push("quit_radio_live", params)
    }


    /**视频专辑
     */
    fun view_video_collection_page(item: ArticleItem?, channelItem: CatalogItem?) {
        // Maps an item onto the video collection overload: the id doubles as current_page_id, and
        // the type label serves as both content_type and current_page_title.
        if (item == null) {
            return
        }
        view_video_collection_page("${item.id}", item.title, getContentShowType(item.type),
            "${item.id}", getContentShowType(item.type),
            if (TextUtils.isEmpty(item.referName)) AppUtils.getAppName(
            context
        ) else item.referName)
    }
    /**
     * 当进入视频专辑时触发
     */
    fun view_video_collection_page(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
    ) {
        // content_type is passed as given, without the "" fallback used for the other strings
        // here. The current title is suffixed through a template.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type)
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("content_source", content_source ?: "")
            .build()
        push("view_video_collection_page", params)
    }

    /**
     * 当进入音频专辑时触发
     */
    fun view_audio_collection_page(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
    ) {
        // Audio collection view. It uses a fixed label, takes the from-page values from the
        // navigation state, and suffixes the current title.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "音频专辑")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("content_source", content_source ?: "")
            .build()
        push("view_audio_collection_page", params)
    }

    /**
     * Reports opening a newspaper issue. issue and labels go in as strings, from_page_title comes
     * from pageName, and current_page_title is suffixed.
     */
    fun view_newspaper(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        issue: String?,
        content_labels: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
    ) {
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type)
            .setProp("issue", issue ?: "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("from_page_title", pageName)
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .build()
        push("view_newspaper", params)
    }

    /**
     * 当查看报纸详情,退出时触发
     */
    fun quit_view_newspaper(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        issue: String?,
        content_labels: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        view_duration: Long?,
        content_finish: Boolean?,
    ) {
        // Same conversion as AppViewPageOut: the duration is divided by 1000f and printed with
        // three decimals, so 90500 gives "90.500" and null gives "0.000".
        val df = DecimalFormat("0.000")
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type)
            .setProp("issue", issue ?: "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("view_duration", df.format(if (view_duration != null) view_duration / 1000f else 0))
            .setProp("content_finish", if (content_finish == true) "是" else "否")
            .build()
        // content_finish follows the view_news_exit rule: only true maps to the yes text.
        push("quit_view_newspaper", params)
    }

    /**
     * 当查看电子书页面时触发
     */
    fun view_ebook_page(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_name: String?,
    ) {
        // Ebook page view. It uses a fixed ebook label and carries the labels, page fields, source
        // and author name.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电子书")
            .setProp("content_labels", content_labels ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .build()
        push("view_ebook_page", params)
    }

    /**
     * 当阅读电子书时触发
     */
    fun read_ebook(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_name: String?,
        current_start_position: Int = 0,
    ) {
        // Ebook reading start, with the same fixed label.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电子书")
            .setProp("content_labels", content_labels ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .build()
        // current_start_position is an Int with a default of 0, stored as a number.
        params.props["current_start_position"] = current_start_position
        push("read_ebook", params)
    }

    /**
     * 当退出阅读电子书时触发
     */
    fun quit_read_ebook(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_labels: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_name: String?,
        current_end_position: Int = 0,
        read_time: Long = 0,
        number_of_words_read: Long = 0,
    ) {
        // Ebook reading end: the same strings as read_ebook, with three numbers added after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "电子书")
            .setProp("content_labels", content_labels ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .build()
        // End position, read time and word count are each stored as numbers, and each defaults to
        // 0 when omitted.
        params.props["current_end_position"] = current_end_position
        params.props["read_time"] = read_time
        params.props["number_of_words_read"] = number_of_words_read
        push("quit_read_ebook", params)
    }

    /**
     * 当进行搜索操作时触发
     */
    fun search_request(
        search_box_id: String?,
        keyword: String?,
        is_history_word_used: Boolean,
        is_recommend_word_used: Boolean,
        result_content_id: String?,
        result_content_title: String?,
        result_content_type: String?,
        content_author_name: String?,
        result_content_index: String?,
        search_time: Long,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Search. The from-page values come from the navigation state; the two flags and the
        // search time are added after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("search_box_id", search_box_id ?: "")
            .setProp("keyword", keyword ?: "")
            .setProp("result_content_id", result_content_id ?: "")
            .setProp("result_content_title", result_content_title ?: "")
            .setProp("result_content_type", result_content_type ?: "")
            .setProp("result_content_index", result_content_index ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // The flags stay booleans and search_time a Long, so they are not turned into text.
        params.props["is_history_word_used"] = is_history_word_used
        params.props["is_recommend_word_used"] = is_recommend_word_used
        params.props["search_time"] = search_time
        push("search_request", params)
    }

    /**
     * 当用户分享内容时触发
     */
    fun share_content(
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        share_channel: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_source: String?,
        share_result: Boolean = false,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Content share. share_result defaults to false and is stored as a boolean after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("share_channel", share_channel ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Boolean result stored after build.
        params.props["share_result"] = share_result
        push("share_content", params)
    }

    /**
     * 当用户分享个人名片时触发
     */
    fun share_media_card(
        media_id: String?,
        media_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        share_channel: String?,
        share_result: Boolean = false,
    ) {
        // Profile-card share. It carries media id and title, page fields and channel; share_result
        // is added as a boolean.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("media_id", media_id ?: "")
            .setProp("media_title", media_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("share_channel", share_channel ?: "")
            .setProp("media_id", media_id ?: "")
            .setProp("media_title", media_title ?: "")
            .build()
        params.props["share_result"] = share_result
        push("share_media_card", params)
    }


    /**
     * 当用户评论内容时触发。
     */
    fun comment(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        comment_id: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Comment. current_page_title is suffixed through a template; the other strings fall back
        // to "".
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("comment_id", comment_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("comment", params)
    }

    /**
     * 当用户查看内容评论时触发。
     */
    fun view_comment(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        comment_id: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Comment view. Unlike comment, the current title is sent without the suffix.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("comment_id", comment_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("view_comment", params)
    }

    /**
     * 当用户回复评论时触发
     */
    fun reply_comment(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        comment_id: String?,
        current_page_id: String?,
        current_page_title: String?,
        replay_to_comment_id: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Reply. It carries the id of the comment replied to and suffixes the current title.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("comment_id", comment_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("replay_to_comment_id", replay_to_comment_id ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("reply_comment", params)
    }

    /**
     * 当用户对评论點赞。
     */
    fun like_comment(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        comment_id: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Comment like. It suffixes the current title, like comment and reply_comment.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("comment_id", comment_id ?: "")
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("like_comment", params)
    }

    /**
     * 当用户給内容点赞时触发
     */
    fun like(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Content like. All ten strings fall back to "", and the title is not suffixed.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("like", params)
    }

    /**
     * 当用户取消点赞时触发
     */
    fun unlike(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Unlike: same fields as like, with only the event name differing.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("unlike", params)
    }


    /**
     * 当订阅/关注成功后触发
     */
    fun follow(
        followee_id: String?,
        followee_name: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_id: String?,
        content_type: String?,
    ) {
        // Follow. followee_type is a fixed label, and the from-page values come from pageId and
        // pageName.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("followee_id", followee_id ?: "")
            .setProp("followee_name", followee_name ?: "")
            .setProp("followee_type", "强军号")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .build()
        push("follow", params)
    }

    /**
     * 当退订/取关成功后触发
     */
    fun unfollow(
        followee_id: String?,
        followee_name: String?,
        current_page_id: String?,
        current_page_title: String?,
        content_id: String?,
        content_type: String?,
    ) {
        // Unfollow carries the followee id and name, the same fixed followee_type as follow, and
        // the current page fields.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("followee_id", followee_id ?: "")
            .setProp("followee_name", followee_name ?: "")
            .setProp("followee_type", "强军号")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("unfollow", params)
    }


    /**
     * 当用户收藏成功后触发
     */
    fun collect(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Collect. All ten strings are sent with "" fallbacks.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("collect", params)
    }

    /**
     * 当用户取消收藏时触发
     */
    fun uncollect(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Uncollect. It carries the page, content and media fields, without source or author.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("uncollect", params)
    }

    /**
     * 当用户投诉内容时触发。
     */
    fun complain(
        content_id: String?,
        content_type: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        complain_reason: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Complaint. It adds complain_reason to the content and page fields.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("complain_reason", complain_reason ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("complain", params)
    }

    /**
     * 当读者分享邀请时触发
     */
    fun share_invitation(
        invitation_code: String?,
        share_channel: String?,
        share_result: Boolean = false,
    ) {
        // Invitation share. The code and channel are strings, and share_result is added below.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("invitation_code", invitation_code ?: "")
            .setProp("share_channel", share_channel ?: "")
            .build()
        // share_result defaults to false and is stored as a boolean.
        params.props["share_result"] = share_result
        push("share_invitation", params)
    }

    /**
     * 当读者输入邀请码时触发
     */
    fun input_invitation(
        invitation_code: String?,
        result: Boolean = false,
    ) {
        // Invitation code entry. result is a boolean defaulting to false, stored after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("invitation_code", invitation_code ?: "")
            .build()
        params.props["result"] = result
        push("input_invitation", params)
    }

    /**
     * 当用户扫码时触发
     */
    fun scan_qrcode(
        scan_type: String?,
        result: Boolean = false,
    ) {
        // QR scan. scan_type is a string, and the boolean result is added after build.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("scan_type", scan_type ?: "")
            .build()
        params.props["result"] = result
        push("scan_qrcode", params)
    }

    /**
     * 当用户唤醒AI助手时触发。
     */
    fun wakeup_ai_assistant() {
        // Carries no event props; the payload holds only the identity globals that push sets.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .build()
        push("wakeup_ai_assistant", params)
    }

    /**
     * 当用户输入AI助手指令时触发。
     */
    fun use_ai_assistant(method: String?, keyword: String?) {
        // AI assistant use, with method and keyword as strings.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("method", method ?: "")
            .setProp("keyword", keyword ?: "")
            .build()
        push("use_ai_assistant", params)
    }

    /**
     * 当推荐内容展示给用户时触发
     */
    fun rec_content_exp(request_id: String?, model_id: String?,
                        content_id: String?, content_type: String?) {
        // Recommendation exposure: request_id, model_id, content id and type, the same four fields
        // as rec_content_click.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("request_id", request_id ?: "")
            .setProp("model_id", model_id ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .build()
        push("rec_content_exp", params)
    }

    /**
     * 当用户点击推荐内容时触发
     */
    fun rec_content_click(request_id: String?, model_id: String?,
                          content_id: String?, content_type: String?) {
        // Recommendation click, shaped exactly like rec_content_exp.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("request_id", request_id ?: "")
            .setProp("model_id", model_id ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .build()
        push("rec_content_click", params)
    }

    /**
     * 当用户进行考勤打卡时触发
     */
    fun punch_clock() {
        // Clock-in carries no props beyond the globals set by push.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .build()
        push("punch_clock", params)
    }


    /**
     * 当用户首次打开应用时触发的事件。
     */
    fun first_open(
        channel: String?,
        uid: String?,
    ) {
        // First open, with the channel and uid strings.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("channel", channel ?: "")
            .setProp("uid", uid ?: "")
            .build()
        push("first_open", params)
    }

    /**
     * 当用户第三方授权登录成功时触发的事件。
     */
    fun login_with_third_party(
        third_party_name: String?,
        third_party_union_id: String?,
        third_party_open_id: String?,
        request_page_title: String?,
        request_page_id: String?,
        is_first: String?,
    ) {
        // Third-party login. is_first falls back to "N" rather than "" when null.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("third_party_name", third_party_name ?: "")
            .setProp("third_party_union_id", third_party_union_id ?: "")
            .setProp("third_party_open_id", third_party_open_id ?: "")
            .setProp("request_page_title", request_page_title ?: "")
            .setProp("request_page_id", request_page_id ?: "")
            .setProp("is_first", is_first ?: "N")
            .build()
        push("login_with_third_party", params)
    }

    /**
     * 当用户第三方授权登陆后绑定手机号成功时触发的事件
     */
    fun login_set_phone_number(
        third_party_name: String?,
        third_party_union_id: String?,
        third_party_open_id: String?,
        phone_number: String?,
        user_id: String?,
    ) {
        // Phone binding after third-party login. phone_number here is the event prop, separate
        // from the global that push sets.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("third_party_name", third_party_name ?: "")
            .setProp("third_party_union_id", third_party_union_id ?: "")
            .setProp("third_party_open_id", third_party_open_id ?: "")
            .setProp("phone_number", phone_number ?: "")
            .setProp("user_id", user_id ?: "")
            .build()
        push("login_set_phone_number", params)
    }

    /**
     * 当用户通过手机号登录成功时触发的事件。
     */
    fun login_with_phone(
        is_first: String?,
        phone_number: String?,
        user_id: String?,
    ) {
        // Phone login. is_first defaults to "N", as in login_with_third_party.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("phone_number", phone_number ?: "")
            .setProp("user_id", user_id ?: "")
            .setProp("is_first", is_first ?: "N")
            .build()
        push("login_with_phone", params)
    }

    /**
     * 当用户使用运营商登录成功时触发的事件
     */
    fun login_with_operator(
        is_first: String?, channel: String?, operator_name: String?, operator_phone_number: String?,
    ) {
        // Operator login. is_first also falls back to "N", and the operator fields fall back to
        // "".
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("channel", channel ?: "")
            .setProp("operator_phone_number", operator_phone_number ?: "")
            .setProp("operator_name", operator_name ?: "")
            .setProp("is_first", is_first ?: "N")
            .build()
        push("login_with_phone", params)
    }

    /**
     * 点击我的页面按钮时触发
     */
    fun click_profile_button(
        current_page_title: String?, current_page_id: String?,
        profile_button_id: String?, profile_button_title: String?,
    ) {
        // Profile button click: page fields plus the button id and title.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("profile_button_id", profile_button_id ?: "")
            .setProp("profile_button_title", profile_button_title ?: "")
            .build()
        push("click_profile_button", params)
    }

    /**
     * 当点击签到按钮时触发
     */
    fun user_click_check_in(current_page_title: String?, current_page_id: String?,
                                   check_in_btn_id: String?) {
        // Check-in button click: page fields plus the button id.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("check_in_btn_id", check_in_btn_id ?: "")
            .build()
        push("user_click_check_in", params)
    }

    /**
     * 当用户设置栏目配置时触发
     */
    fun set_configuration(current_page_title: String?, current_page_id: String?,
                             column_added: String?, column_removed: String?) {
        // Column configuration. The added and removed columns are passed as single strings built
        // by the caller.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("column_removed", column_removed ?: "")
            .setProp("column_added", column_added ?: "")
            .build()
        push("set_configuration", params)
    }
    /**
     * 当用户登录出现异常时触发
     */
    fun report_login_error(
        user_id: String?,
        login_name: String?,
        error_info: String?,
    ) {
        // Login error: user id, login name and error text, each falling back to "".
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("user_id", user_id ?: "")
            .setProp("login_name", login_name ?: "")
            .setProp("error_info", error_info ?: "")
            .build()
        push("report_login_error", params)
    }

    /**
     * 当切换音频倍速时触发
     */
    fun switch_audio_speed(
        audio_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_speed: String?,
        current_speed: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Audio speed change, the audio counterpart of switch_video_speed.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("audio_id", audio_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_speed", from_speed ?: "")
            .setProp("current_speed", current_speed ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Non-null Long position stored unchanged.
        params.props["current_position"] = current_position
        push("switch_audio_speed", params)
    }

    /**
     * 音频快进
     */
    fun play_audio_fast_forward(
        audio_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_speed: String?,
        current_speed: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Audio fast forward: same fields as switch_audio_speed.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("audio_id", audio_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_speed", from_speed ?: "")
            .setProp("current_speed", current_speed ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Numeric position, stored as passed.
        params.props["current_position"] = current_position
        push("play_audio_fast_forward", params)
    }

    /**
     * 音频后退
     */
    fun play_audio_fast_backward(
        audio_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        from_speed: String?,
        current_speed: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Audio rewind: same fields as play_audio_fast_forward.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("audio_id", audio_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("from_speed", from_speed ?: "")
            .setProp("current_speed", current_speed ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Numeric position, stored as passed.
        params.props["current_position"] = current_position
        push("play_audio_fast_backward", params)
    }

    /**
     * 当音频播放模式改变为循环时触发
     */
    fun play_audio_loop(
        audio_id: String?,
        content_type: String?,
        content_id: String?,
        content_title: String?,
        current_page_title: String?,
        current_page_id: String?,
        current_position: Long,
        content_source: String?,
        content_author_id: String?,
        content_author_name: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Audio loop mode. There are no speed fields, only the position added below.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("audio_id", audio_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        // Non-null Long stored after build.
        params.props["current_position"] = current_position
        push("play_audio_loop", params)
    }

    /**
     * 当APP触发查询天气动作时触发
     */
    fun view_weather(
        weather_city: String?,
        current_page_title: String?,
        current_page_id: String?,
    ) {
        // Weather query: city and current page fields.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("weather_city", weather_city ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("view_weather", params)
    }

    /**
     * 当APP阅读内容时触发
     */
    fun voice_read(
        content_id: String?,
        content_title: String?,
        content_type: String?,
        content_source: String?,
        content_author_name: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Read-aloud. It carries the content, source, author name, page and media strings.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("voice_read", params)
    }

    /**
     * 当用户浏览百科条目正文时触发
     */
    fun view_wiki(
        wiki_id: String?,
        wiki_title: String?,
        content_labels: String?,
        content_source: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_author_id: String,
        content_author_name: String?,
        content_media_id: String?, content_media_name: String?,
    ) {
        // Wiki view. It uses a fixed wiki label, takes the from-page values from the navigation
        // state, and suffixes the title; content_author_id is non-null and passed as is.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("wiki_id", wiki_id ?: "")
            .setProp("content_type", "百科")
            .setProp("wiki_title", wiki_title ?: "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .setProp("current_page_title", "${current_page_title}详情页")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_author_id", content_author_id)
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("view_wiki", params)
    }

    /**
     * 当用户修改百科条目时触发
     */
    fun wiki_correction(
        wiki_id: String?,
        wiki_title: String?,
        content_labels: String?,
        content_source: String?,
        current_page_title: String?,
        current_page_id: String?,
        content_author_id: String,
        content_author_name: String?,
        content_media_id: String?, content_media_name: String?,
    ) {
        // Wiki correction. It uses the same fixed label as view_wiki, with no from-page fields and
        // no title suffix.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("wiki_id", wiki_id ?: "")
            .setProp("content_type", "百科")
            .setProp("wiki_title", wiki_title ?: "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_author_id", content_author_id)
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("wiki_correction", params)
    }

    /**
     * 当用户浏览签到页面时触发
     */
    fun view_check_in(
    ) {
        // Check-in page view, with an empty payload.
        @SuppressLint("CheckResult") val params = UserEventData.Builder().build()
        push("view_check_in", params)
    }

    /**
     * 当用户触发查询活动动作时触发
     */
    fun activity_query(
    ) {
        // Activity query, with an empty payload.
        @SuppressLint("CheckResult") val params = UserEventData.Builder().build()
        push("activity_query", params)
    }

    /**
     * 当用户浏览线上互动活动时触发
     */
    fun view_activity(
        activity_id: String?,
        activity_name: String?,
        current_page_id: String?,
        current_page_title: String?,
    ) {
        // Activity view. The from-page values come from pageId and pageName.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("activity_id", activity_id ?: "")
            .setProp("activity_name", activity_name ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .build()
        push("view_activity", params)
    }

    /**
     * 当用户点击线下活动报名按钮是触发
     */
    fun join_activity(
        activity_id: String?,
        activity_name: String?,
        current_page_title: String?,
        current_page_id: String?,
    ) {
        // Offline activity sign-up: activity id and name plus page fields.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("activity_id", activity_id ?: "")
            .setProp("activity_name", activity_name ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("join_activity", params)
    }

    /**
     * 当用户报名线上活动时触发
     */
    fun apply_submit(
        activity_id: String?,
        activity_name: String?,
        current_page_title: String?,
        current_page_id: String?,
    ) {
        // Online activity application, with the same fields as join_activity.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("activity_id", activity_id ?: "")
            .setProp("activity_name", activity_name ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("apply_submit", params)
    }

    /**
     * 当用户回答问卷时触发
     */
    fun quiz_submit(
        activity_id: String?,
        activity_name: String?,
        quiz_name: String?,
        answer: String?,
        result: String?,
        current_page_id: String?,
        current_page_title: String?,
    ) {
        // Quiz submit. It sends the quiz name, answer and result; from_page_id and from_page_title
        // are always empty strings here, not the navigation values.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("activity_id", activity_id ?: "")
            .setProp("activity_name", activity_name ?: "")
            .setProp("quiz_name", quiz_name ?: "")
            .setProp("answer", answer ?: "")
            .setProp("result", result ?: "" )
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("from_page_id", "")
            .setProp("from_page_title", "" )
            .build()
        push("quiz_submit", params)
    }

    /**
     * 当用户提交征集时触发
     */
    fun gather_submit(
        activity_id: String?,
        activity_name: String?,
        current_page_title: String?,
        current_page_id: String?,
    ) {
        // Collection submit: activity and page fields only.
        @SuppressLint("CheckResult") val params = UserEventData.Builder()
            .setProp("activity_id", activity_id ?: "")
            .setProp("activity_name", activity_name ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("gather_submit", params)
    }

    /**
     * 当用户触发查询服务动作时触发
     */
    fun service_query() {
        // Service query, with an empty payload.
        val param = UserEventData.Builder().build()
        push("service_query", param)
    }

    /**
     * 当用户点击某项服务时触发
     */
    fun service_click(service_name: String?,
                      current_page_id: String?,
                      current_page_title: String?) {
        // Service click. The from-page values come from pageId and pageName at this moment.
        val param = UserEventData.Builder()
            .setProp("service_name", service_name ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("from_page_id", pageId)
            .setProp("from_page_title", pageName)
            .build()
        push("service_click", param)
    }

    /**
     * 当用户发帖时触发
     */
    fun post_content(
        content_id: String?,
        content_title: String?,
        content_labels: String?,
        pictures: String?,
        videos: String?,
        current_page_title: String?,
        current_page_id: String?
    ) {
        // Post creation. content_type is a fixed label, and pictures and videos are passed as
        // caller-built strings.
        val param = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("pictures", pictures ?: "")
            .setProp("videos", videos ?: "")
            .setProp("content_type", "帖子")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("post_content", param)
    }

    /**
     * 当用户加入话题时触发
     */
    fun join_topic(
        topic_id: String?,
        topic_title: String?,
        current_page_title: String?,
        current_page_id: String?
    ) {
        // Topic join: topic id and title plus page fields.
        val param = UserEventData.Builder()
            .setProp("topic_id", topic_id ?: "")
            .setProp("topic_title", topic_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("join_topic", param)
    }

    /**
     * 当用户退出话题时触发
     */
    fun quit_topic(
        topic_id: String?,
        topic_title: String?,
        current_page_title: String?,
        current_page_id: String?
    ) {
        // Topic quit, shaped exactly like join_topic.
        val param = UserEventData.Builder()
            .setProp("topic_id", topic_id ?: "")
            .setProp("topic_title", topic_title ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("quit_topic", param)
    }

    /**
     * 当用户浏览问题时触发
     */
    fun view_question(
        question_id: String?,
        question_name: String?,
        current_page_title: String?,
        current_page_id: String?
    ) {
        // Question view: question id and name plus page fields.
        val param = UserEventData.Builder()
            .setProp("question_id", question_id ?: "")
            .setProp("question_name", question_name ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("view_question", param)
    }

    /**
     * 当用户提问时触发
     */
    fun ask_question(
        question_id: String?,
        question_name: String?,
        current_page_title: String?,
        current_page_id: String?
    ) {
        // Question asked, with the same fields as view_question.
        val param = UserEventData.Builder()
            .setProp("question_id", question_id ?: "")
            .setProp("question_name", question_name ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .build()
        push("ask_question", param)
    }


    /**
     * 查看个人信息页
     */
    fun view_self_info(

    ) {
        // Profile info page view, with an empty payload.
        val param = UserEventData.Builder()
            .build()
        push("view_self_info", param)
    }


    /**
     * 当设置昵称时触发
     */
    fun set_name(
        name: String?
    ) {
        // Nickname set, with the new name as a string.
        val param = UserEventData.Builder()
            .setProp("name", name ?: "")
            .build()
        push("set_name", param)
    }

    /**
     * 当设置个人签名时触发
     */
    fun set_signature(
        signature: String?
    ) {
        // Signature set, with the new text as a string.
        val param = UserEventData.Builder()
            .setProp("signature", signature ?: "")
            .build()
        push("set_signature", param)
    }

    /**
     * 当首次登陆绑定手机号码时触发
     */
    fun quit_with_phone(
    ) {
        val param = UserEventData.Builder()
            .build()
        push("phone_number", param)
    }

    /**
     * 当取消注册时触发
     */
    fun cancellation_account(
    ) {
        // Account cancellation, with an empty payload.
        val param = UserEventData.Builder()
            .build()
        push("cancellation_account", param)
    }


    /**
     * 上报在线时长
     */
    fun online_duration(
        duration: Long
    ) {
        // Online time. With no props set at all, the props map is checked for null and created if
        // needed before the duration is written.
        val param = UserEventData.Builder()
            .build()
        if (param.props == null) {
            param.props = HashMap()
        }
        // duration is stored as a Long number.
        param.props["duration"] = duration
        push("online_duration", param)
    }

    /**
     * Reads the six values from syncUserInfo at call time and forwards them to the overload below.
     */
    fun user_Info_synchronization() {
        val user_level = syncUserInfo.user_level
        val grade_equity = syncUserInfo.grade_equity
        val user_growth = syncUserInfo.user_growth
        // medal_num is converted with toString, so a count of 3 is sent as "3".
        val medal_num = syncUserInfo.medal_num.toString()
        val user_medal = syncUserInfo.user_medal
        val user_points = syncUserInfo.user_points
        user_Info_synchronization(user_level,grade_equity,user_growth
        ,medal_num,user_medal,user_points)
    }

    /**
     * 同步用户等级、权益、成长值、勋章数量、勋章名称、积分
     */
    fun user_Info_synchronization(
        user_level: String?,
        grade_equity: String?,
        user_growth: String?,
        medal_num: String?,
        user_medal: String?,
        user_points: String,
    ) {
        // Sync payload. user_points is non-null and passed as is; the other five fall back to "".
        val param = UserEventData.Builder()
            .setProp("user_level", user_level ?: "")
            .setProp("grade_equity", grade_equity ?: "")
            .setProp("user_growth", user_growth ?: "")
            .setProp("medal_num", medal_num ?: "")
            .setProp("user_medal", user_medal ?: "")
            .setProp("user_points", user_points)
            .build()
        push("user_Info_synchronization", param)
    }

    /**
     * 当设置性别时触发
     */
    fun set_gender(gender: String?) {
        // Gender set, as a string.
        val param = UserEventData.Builder()
            .setProp("gender", gender ?: "")
            .build()
        push("set_gender", param)
    }

    /**
     * 当设置生日时触发
     */
    fun set_birthday(birthday: String?) {
        // Birthday set, as a caller-formatted string.
        val param = UserEventData.Builder()
            .setProp("birthday", birthday ?: "")
            .build()
        push("set_birthday", param)
    }

    /**
     * 当设置职业时触发
     */
    fun set_occupation(occupation: String?) {
        // Occupation set, as a string.
        val param = UserEventData.Builder()
            .setProp("occupation", occupation ?: "")
            .build()
        push("set_occupation", param)
    }

    /**
     * 当设置地区时触发
     */
    fun set_location(province: String?,
                     city: String?,
                     district: String?) {
        // Location set. Province, city and district each fall back to "".
        val param = UserEventData.Builder()
            .setProp("province", province ?: "")
            .setProp("city", city ?: "")
            .setProp("district", district ?: "")
            .build()
        push("set_location", param)
    }

    /**
     * 当用户点击生成头像按钮时触发
     */
    fun generate_ai_avatar(animated: Boolean) {
        // The boolean is sent as "Y" or "N" text, not as a boolean value.
        val param = UserEventData.Builder()
            .setProp("animated", if (animated) "Y" else "N")
            .build()
        push("generate_ai_avatar", param)
    }

    /**
     * 当用户对卡片点击保存时触发此行为
     */
    fun save_ai_avatar(
        animated: Boolean,
    ) {
        // Same Y/N encoding as generate_ai_avatar.
        val param = UserEventData.Builder()
            .setProp("animated", if (animated) "Y" else "N")
            .build()
        push("save_ai_avatar", param)
    }


    /**
     * 切换主题时触发
     */
    fun set_theme(from_theme: String?,
                  current_theme: String?) {
        // Theme switch: the previous and new theme names.
        val param = UserEventData.Builder()
            .setProp("from_theme", from_theme ?: "")
            .setProp("current_theme", current_theme ?: "")
            .build()
        push("set_theme", param)
    }


    /**
     * 进入工具箱某个工具时触发
     */
    fun use_toolbox(tool_name: String?) {
        // Toolbox use: the tool name as a string.
        val param = UserEventData.Builder()
            .setProp("tool_name", tool_name ?: "")
            .build()
        push("use_toolbox", param)
    }


    /**
     * 进入用户等级页面的时候触发
     */

    fun view_user_level(
    ){
        // Forwards the current syncUserInfo level, growth and equity to the overload below.
        view_user_level(syncUserInfo.user_level,syncUserInfo.user_growth,
            syncUserInfo.grade_equity)
    }
    /**
     * Sends level, equity and growth, each falling back to "", regardless of the order of the
     * parameters.
     */
    fun view_user_level(
        user_level: String?,
        user_growth: String?,
        grade_equity: String?,
        ) {
        // Builds the three-prop payload for the user level page.
        val param = UserEventData.Builder()
            .setProp("user_level", user_level ?: "")
            .setProp("grade_equity", grade_equity ?: "")
            .setProp("user_growth", user_growth ?: "")
            .build()
        push("view_user_level", param)
    }

    /**
     * 进入用户任务页面时触发
     */
    fun view_user_task(
        read_news: String?,
        registered_account: String?,
        comment_news: String?,
        followee: String?,
        like_task: String?,
        open_push: String?,
        daily_sign: String?,
        first_start: String?,
    ) {
        // The syncUserInfo values are set without "" fallbacks. The eight task arguments fall back
        // to "".
        val param = UserEventData.Builder()
            .setProp("user_level",syncUserInfo.user_level)
            .setProp("grade_equity", syncUserInfo.grade_equity)
            .setProp("user_growth", syncUserInfo.user_growth)
            .setProp("read_news", read_news ?: "")
            .setProp("registered_account", registered_account ?: "")
            .setProp("comment_news", comment_news ?: "")
            .setProp("followee", followee ?: "")
            .setProp("like_task", like_task ?: "")
            .setProp("open_push", open_push ?: "")
            .setProp("daily_sign", daily_sign ?: "")
            .setProp("first_start", first_start ?: "")
            .build()
        push("view_user_task", param)
    }

    /**
     * 用户完成任务时触发
     */
    fun run_level_task(
        task_id: String?,
        task_name: String?,
        task_type: String?,
        get_quantity: String?,
        content_id: String?,
        content_title: String?,
        content_media_id: String?,
        content_media_name: String?,
        ) {
        // Level task completion: task, quantity, content and media fields.
        val param = UserEventData.Builder()
            .setProp("task_id", task_id ?: "")
            .setProp("task_name", task_name ?: "")
            .setProp("task_type", task_type ?: "")
            .setProp("get_quantity", get_quantity ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("run_level_task", param)
    }

    /**
     * 每日任务的完成情况
     * task_id: 任务id
     * task_info: 任务信息
     */
    fun run_user_task(
        task_id: String?,
        task_info: String?,
        ) {
        // Daily task progress: task id and info strings.
        val param = UserEventData.Builder()
            .setProp("task_id", task_id ?: "")
            .setProp("task_info", task_info ?: "")
            .build()
        push("run_user_task", param)
    }

    /**
     * 进入用户的勋章页面的时候触发
     * medal_num: 用户已经拥有的勋章数量
     * user_medal: 用户已经获得的勋章名字
     */
    fun view_user_medal(

    ) {
        // Reads the medal count, converted with toString, and the medal names from syncUserInfo at
        // call time.
        val param = UserEventData.Builder()
            .setProp("medal_num", syncUserInfo.medal_num.toString())
            .setProp("user_medal", syncUserInfo.user_medal)
            .build()
        push("view_user_medal", param)
    }

    /**
     * 完成勋章任务的时候触发
     * task_id: 任务id
     * task_info: 勋章名称
     */
    fun run_medal_task(
        task_id: String?,
        task_info: String?,
        ) {
        // Medal task completion: task id and medal info strings.
        val param = UserEventData.Builder()
            .setProp("task_id", task_id ?: "")
            .setProp("task_info", task_info ?: "")
            .build()
        push("run_medal_task", param)
    }

    /**
     * 进入积分页面的时候触发
     * user_points:用户当前剩余积分
     */
    fun view_user_points(

    ) {
        // Reads the points from syncUserInfo at call time, without a fallback.
        val param = UserEventData.Builder()
            .setProp("user_points",syncUserInfo.user_points)
            .build()
        push("view_user_points", param)
    }

    /**
     * 进入积分记录页面的时候触发
     *
     */
    fun view_points_detail(

    ) {
        // Points history page view, with an empty payload.
        val param = UserEventData.Builder()
            .build()
        push("view_points_detail", param)
    }


    /**
     * 进入积分任务中心的时候触发
     * user_points:用户当前剩余积分
     */
    fun view_points_task(
        user_points: String?,
        read_news: String?,
        registered_account: String,
        comment_news: String?,
        followee: String?,
        like_task: String?,
        open_push: String?,
        daily_sign: String?,
        first_start: String?,
        feedback: String?,
    ) {
        // Points task centre. registered_account is non-null and passed as is; the others fall
        // back to "".
        val param = UserEventData.Builder()
            .setProp("user_points",user_points ?: "")
            .setProp("read_news", read_news ?: "")
            .setProp("registered_account", registered_account)
            .setProp("comment_news", comment_news ?: "")
            .setProp("followee", followee ?: "")
            .setProp("like_task", like_task ?: "")
            .setProp("open_push", open_push ?: "")
            .setProp("daily_sign", daily_sign ?: "")
            .setProp("first_start", first_start ?: "")
            .setProp("feedback",feedback ?: "")
            .build()
        push("view_points_task", param)
    }

    /**
     * 用户完成积分任务时触发
     */

    fun run_points_task(
        task_id: String?,
        task_info: String?,
        task_type: String?,
        get_quantity: String?,
        content_id: String?,
        content_title: String?,
        content_media_id: String?,
        content_media_name: String?,
    ) {
        // Points task completion: same shape as run_level_task, but with task_info in place of
        // task_name.
        val param = UserEventData.Builder()
            .setProp("task_id", task_id ?: "")
            .setProp("task_info", task_info ?: "")
            .setProp("task_type", task_type ?: "")
            .setProp("get_quantity", get_quantity ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("run_points_task", param)
    }

    /**
     * 点击进入浏览历史页面。
     */
    fun view_history(
    ) {
        // History list view, with an empty payload.
        val param = UserEventData.Builder()
            .build()
        push("view_history", param)
    }
    /**
     * 点击进入收藏列表页面。
     */
    fun view_collect(
    ) {
        // Favourites list view, with an empty payload.
        val param = UserEventData.Builder()
            .build()
        push("view_collect", param)
    }
    /**
     * 点击进入关注列表页面。
     */
    fun view_follow(
    ) {
        // Following list view, with an empty payload.
        val param = UserEventData.Builder()
            .build()
        push("view_follow", param)
    }
    /**
     * 点击进入预约直播页面。
     */
    fun view_appointment(
    ) {
        // Reservations list view, with an empty payload.
        val param = UserEventData.Builder()
            .build()
        push("view_appointment", param)
    }

    /**
     * 当用户删除自己的评论时触发
     */
    fun delete_comment(
        current_page_title: String?,
        current_page_id: String?,
        content_id: String?,
        content_type: String?,
        content_title: String?,
        comment_id: String?,
    ) {
        // Own-comment deletion: page, content and comment id fields.
        val param = UserEventData.Builder()
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_id", content_id ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("comment_id", comment_id ?: "")
            .build()
        push("delete_comment", param)
    }

    /**
     * 当点击查看邀请码详情时触发
     */

    fun view_invitation(
        invitation_code: String?,
    ) {
        // Invitation detail view: the invitation code as a string.
        val param = UserEventData.Builder()
            .setProp("invitation_code", invitation_code ?: "")
            .build()
        push("view_invitation", param)
    }


    /**
     * 当设置应用权限时触发
     */
    fun set_permission(access_granted: Boolean) {
        // Permission change. access_granted is sent as "Y" or "N" text.
        val param = UserEventData.Builder()
            .setProp("access_granted", if (access_granted) "Y" else "N")
            .build()
        push("set_permission", param)
    }


    /**
     * 浏览设置页时触发
     */
    fun view_setting() {
        // Settings page view, with an empty payload.
        val params = UserEventData.Builder()
            .build()
        push("view_setting", params)
    }

    /**
     * 点击申请认证时触发
     */
    fun apply_certification(apply_type: String) {
        // Certification application. apply_type is non-null and passed without a fallback.
        val params = UserEventData.Builder()
            .setProp("apply_type", apply_type)
            .build()
        push("apply_certification", params)
    }

    /**
     * 提交认证申请时触发
     */
    fun submit_info() {
        // Certification submission, with an empty payload.
        val params = UserEventData.Builder()
            .build()
        push("submit_info", params)
    }


    /**
     * 点击提供线索时触发
     */
    fun offer_clue() {
        // Clue submission, with an empty payload.
        val params = UserEventData.Builder()
            .build()
        push("offer_clue", params)
    }

    /**
     * 点击重大突破时触发
     */
    fun big_break() {
        // Breaking-news click, with an empty payload.
        val params = UserEventData.Builder()
            .build()
        push("big_break", params)
    }

    /**
     * 发布图集/直播/视频
     */
    fun publish_creation(content_type: String?, duration: Long?) {
        // Content publishing. The content type is a string, and the duration is added below.
        val params = UserEventData.Builder()
            .setProp("content_type", content_type ?: "")
            .build()
        // A null duration is stored as 0L, so the key is always present and always numeric.
        params.props["duration"] = duration ?: 0L
        push("publish_creation", params)
    }


    /**
     * 点击我的消息时触发
     */
    fun view_msg() {
        // Message page view, with an empty payload.
        val params = UserEventData.Builder()
            .build()
        push("view_msg", params)
    }


    /**
     * 点击紧急广播信息栏时触发
     */
    fun view_emergency_broadcast_info() {
        // Emergency broadcast bar click, with an empty payload.
        val params = UserEventData.Builder()
            .build()
        push("view_emergency_broadcast_info", params)
    }


    /**
     * 点击紧急广播信息时触发
     */
    fun play_emergency_broadcast() {
        // Emergency broadcast play, with an empty payload.
        val params = UserEventData.Builder()
            .build()
        push("play_emergency_broadcast", params)
    }


    /**
     * 当用户点击电话求助时触发
     */
    fun call_for_help(call_type: String) {
        // Help call. call_type is non-null and passed as is.
        val params = UserEventData.Builder()
            .setProp("call_type", call_type)
            .build()
        push("call_for_help", params)
    }

    /**
     * 进入反馈意见时触发
     */
    @SuppressLint("CheckResult")
    fun feedback(feedback_questions: String?) {
        // Feedback. The questions string is passed without the "" fallback used by most methods
        // here.
        val params = UserEventData.Builder()
            .setProp("feedback_questions", feedback_questions)
            .build()
        push("feedback", params)
    }
    /**
     * 当用户报告直播视频问题时触发
     */
    fun report_live_video_problem(content_id: String?, content_title: String?, content_type: String?,
                                  current_page_title: String?, current_page_id: String?,
                                  problem_type: String?, msg: String?) {
        // Live video problem report: content, page, problem type and message text.
        val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("problem_type", problem_type ?: "")
            .setProp("msg", msg ?: "")
            .build()
        push("report_live_video_problem", params)
    }

    /**
     * 电台直播-报告加载问题时触发
     */
    @SuppressLint("CheckResult")
    fun report_radio_live_problem(content_id: String?, content_title: String?, content_type: String?,
                                  current_page_title: String?, current_page_id: String?,
                                  problem_type: String?, msg: String?) {
        // Radio live problem report, with the same fields as report_live_video_problem.
        val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("problem_type", problem_type ?: "")
            .setProp("msg", msg ?: "")
            .build()
        push("report_radio_live_problem", params)
    }


    /**
     * 电视直播-报告加载问题时触发
     */
    @SuppressLint("CheckResult")
    fun report_tv_live_problem(content_id: String?, content_title: String?, content_type: String?,
                               current_page_title: String?, current_page_id: String?,
                               problem_type: String?, msg: String?) {
        // TV live problem report, with the same fields again.
        val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("problem_type", problem_type ?: "")
            .setProp("msg", msg ?: "")
            .build()
        push("report_tv_live_problem", params)
    }


    /**
     * 当你点击报告视频问题时触发
     * msg:反馈内容
     */
    @SuppressLint("CheckResult")
    fun report_video_problem(content_id: String?, content_title: String?, content_type: String?,
                             current_page_title: String?, current_page_id: String?,video_id: String?,
                             problem_frame: Long?,problem_type : String?, msg: String?) {
        // Video problem report. It adds video_id to the live report fields.
        val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("video_id", video_id ?: "")
            .setProp("problem_type", problem_type ?: "")
            .setProp("msg", msg ?: "")
            .build()
        // problem_frame is a nullable Long stored as given, so null stays null.
        params.props["problem_frame"] = problem_frame
        push("report_video_problem", params)
    }

    /**
     * 当你点击报告音频问题时触发
     * msg:反馈内容
     */
    @SuppressLint("CheckResult")
    fun report_audio_problem(content_id: String?, content_title: String?, content_type: String?,
                             current_page_title: String?, current_page_id: String?,audio_id: String?,
                             problem_frame: Long,problem_type : String?, msg: String?) {
        // Audio problem report. It uses audio_id instead of video_id.
        val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", content_type ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("audio_id", audio_id ?: "")
            .setProp("problem_type", problem_type ?: "")
            .setProp("msg", msg ?: "")
            .build()
        // problem_frame is non-null here and stored as a number.
        params.props["problem_frame"] = problem_frame
        push("report_audio_problem", params)
    }

    /**
     * 当用户选择不感兴趣时触发
     */
    @SuppressLint("CheckResult")
    fun not_interested(content_id: String?, content_title: String?, content_labels: String?, current_page_title: String?,
                       current_page_id: String?, content_source: String?, content_author_id: String?,
                       content_author_name: String?,content_media_id: String?,
                       content_media_name: String?

    ) {
        // Not-interested feedback. content_type is always sent as an empty string.
        val params = UserEventData.Builder()
            .setProp("content_id", content_id ?: "")
            .setProp("content_title", content_title ?: "")
            .setProp("content_type", "")
            .setProp("content_labels", content_labels ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("content_source", content_source ?: "")
            .setProp("content_author_id", content_author_id ?: "")
            .setProp("content_author_name", content_author_name ?: "")
            .setProp("content_media_id", content_media_id ?: "")
            .setProp("content_media_name", content_media_name ?: "")
            .build()
        push("not_interested", params)
    }

    /**
     * 当用户点击完成切换频道配置触发
     * current_page_id:附加参数
     * current_page_title:附加参数
     */
    fun channel_configuration(current_page_id: String?, current_page_title: String?, channel: String?) {
        // Channel configuration. The from-page values are always empty strings, and the channel is
        // a caller string.
        val params = UserEventData.Builder()
            .setProp("current_page_id", current_page_id ?: "")
            .setProp("current_page_title", current_page_title ?: "")
            .setProp("channel", channel ?: "")
            .setProp("from_page_id", "")
            .setProp("from_page_title", "")
            .build()
        push("channel_configuration", params)
    }

    /**
     * Currently selected bottom tab, written by onBottomTabEvent and cleared by onBottomTabStop.
     * getChannel and addOrUpdate use its name as the key into lastChannelList.
     */
    var mBottomTabId: String? = null
    var mBottomTabName: String? = null
    /**
     * Position of the recorded bottom tab. onBottomTabEvent treats a same-name, same-position call
     * as a repeat.
     */
    var mBottomTabPosition = 0

    /**
     * 一级频道
     */
    var channelBeginEvent = false
    /**
     * First-level channel currently begun. onChannelBeginEvent sets it only while
     * channelBeginEvent is false; it is cleared on a bottom-tab change, by onChannelTabEvent's
     * reset and by onBottomTabStop.
     */
    var mChannelBeginTabId: String? = null
    var mChannelBeginTabName: String? = null
    var mChannelBeginPosition = 0

    /**
     * 第二级支撑系统
     */
    var zhichengBeginEvent = false
    /**
     * Parent of the first-level channel. onChannelTabEvent copies the bottom tab into these
     * fields, onBottomTabToExistChannelUpdate restores them from lastChannelList, and
     * onChannelResume and onChannelPause compare the name with mBottomTabName.
     */
    var mChannelTabPageTypeNId: String? = null
    var mChannelTabPageTypeNName: String? = null
    var mChannelTabPageTypeNPosition = 0

    /**
     * Copy of the first-level name, written only by onChannelBeginEvent.
     */
    var channelTabPageTypeName: String? = null

    /**
     * 底部tab
     */
    var bottomBeginEvent = false
    /**
     * Remembered navigation. addOrUpdate keys entries by bottom-tab name and onThirdAddOrUpdate by
     * first-level channel name; each appends a new entry when its key is not found. Nothing here
     * removes entries.
     */
    var lastChannelList: MutableList<BottomTabAndChannelBean> = ArrayList<BottomTabAndChannelBean>()

    /**
     * 第三级频道
     */
    var mThirdChannelBeginEvent = false
    /**
     * Third-level channel currently begun. onThirdChannelBeginEvent sets it only while
     * mThirdChannelBeginEvent is false.
     */
    var mThirdChannelBeginTabId: String? = null
    var mThirdChannelBeginTabName: String? = null
    var mThirdChannelBeginPosition = 0
    /**
     * Parent of the third-level channel. onThirdChannelTabEvent copies it from the begun
     * first-level channel, and onThirdChannelResume and onThirdChannelPause compare it with
     * mChannelBeginTabName.
     */
    var mThirdChannelTabPageTypeNId: String? = null
    var mThirdChannelTabPageTypeNName: String? = null
    var mThirdChannelTabPageTypeNPosition = 0

    /**
     * 底部tab埋点
     */
    fun onBottomTabEvent(tabId: String?, tabName: String?, tabPosition: Int, duration: Long) {
        //    tabName 必传
        if (TextUtils.isEmpty(tabName)) {
            // A null or empty tab name is ignored and all state stays as it was.
            return
        }
        if (!TextUtils.isEmpty(tabName) && !TextUtils.isEmpty(mBottomTabName) && (tabName != null) && tabName.equals(
                mBottomTabName
            ) && (tabPosition == mBottomTabPosition)
        ) {
            // Reselecting the recorded tab with the same name and position returns early, so the
            // child-level state survives.
            return
        }
        // Only a change of tab name resets the child levels; the same name at a new position just
        // updates the position below. Example: with "A" recorded at 0, ("B", 1) clears the channel
        // and third-level fields, while ("A", 2) keeps them.
        if (!TextUtils.isEmpty(mBottomTabName) && !mBottomTabName.equals(tabName, ignoreCase = false)) {
            if (!TextUtils.isEmpty(mChannelBeginTabName) && !TextUtils.isEmpty(
                    mChannelTabPageTypeNName
                )
                && !TextUtils.isEmpty(mThirdChannelBeginTabName) && !TextUtils.isEmpty(
                    mThirdChannelBeginTabName
                )
            ) {
                // An open third-level span is ended before its fields are cleared, so the end call
                // still receives a non-empty name.
                onThirdChannelEndEvent(
                    mThirdChannelBeginTabId, mThirdChannelBeginTabName, mThirdChannelBeginPosition,
                    duration
                )
            }
            // Both child levels are wiped so pageId and pageName cannot carry channels over from
            // the previous tab.
            mChannelBeginTabId = null
            mChannelBeginTabName = null
            mChannelTabPageTypeNId = null
            mChannelTabPageTypeNName = null
            mChannelTabPageTypeNPosition = 0
            mThirdChannelBeginTabId = null
            mThirdChannelBeginTabName = null
            mThirdChannelTabPageTypeNId = null
            mThirdChannelTabPageTypeNName = null
            mThirdChannelTabPageTypeNPosition = 0
        }
        // Recorded last, so later lookups in lastChannelList use the new tab.
        mBottomTabId = tabId
        mBottomTabName = tabName
        mBottomTabPosition = tabPosition
    }

    /**
     * 一级频道切换征程点使用此方法
     */
    fun onChannelTabEvent(
        channelId: String?, channelName: String?,
        channelPosition: Int, duration: Long,
    ) {
        //    channelName必传
        if (!TextUtils.isEmpty(channelName) && !TextUtils.isEmpty(mChannelBeginTabName) && (channelName != null) &&
            channelName.equals(mChannelBeginTabName) && (channelPosition == mChannelBeginPosition)
        ) {
            // Same first-level name and position as the begun channel: nothing changes.
            return
        }
        // Empty channel names are ignored, as at every level.
        if (TextUtils.isEmpty(channelName)) {
            return
        }
        // When both the begun channel and its parent are known, a first-level selection is already
        // active. Any third-level span is then ended, and both levels are cleared before the new
        // parent is recorded.
        if (!TextUtils.isEmpty(mChannelBeginTabName) && !TextUtils.isEmpty(
                mChannelTabPageTypeNName
            )
        ) {
            if (!TextUtils.isEmpty(mThirdChannelBeginTabName) && !TextUtils.isEmpty(
                    mThirdChannelBeginTabName
                )
            ) {
                onThirdChannelEndEvent(
                    mThirdChannelBeginTabId, mThirdChannelBeginTabName, mThirdChannelBeginPosition,
                    duration
                )
            }
            mChannelBeginTabId = null
            mChannelBeginTabName = null
            mChannelTabPageTypeNId = null
            mChannelTabPageTypeNName = null
            mChannelTabPageTypeNPosition = 0

            mThirdChannelBeginTabId = null
            mThirdChannelBeginTabName = null
            mThirdChannelTabPageTypeNId = null
            mThirdChannelTabPageTypeNName = null
            mThirdChannelTabPageTypeNPosition = 0
        }
        // Only the parent, the current bottom tab, is stored here. The channel's own id, name and
        // position enter the state through onChannelBeginEvent.
        mChannelTabPageTypeNId = mBottomTabId
        mChannelTabPageTypeNName = mBottomTabName
        mChannelTabPageTypeNPosition = mBottomTabPosition
    }

    /**
     * 第三级征程（点） 使用此方法
     */
    fun onThirdChannelTabEvent(
        channelId: String?, channelName: String?,
        channelPosition: Int, duration: Long,
    ) {
        //    channelName必传
        if (TextUtils.isEmpty(channelName)) {
            // An empty name returns before any state changes.
            return
        }
        // If a third-level channel has begun under a known parent, it is ended and the level
        // cleared. The end call sets mThirdChannelBeginEvent to false, which lets the begin call
        // at the bottom record the new channel.
        if (!TextUtils.isEmpty(mThirdChannelBeginTabName) && !TextUtils.isEmpty(
                mThirdChannelTabPageTypeNName
            )
        ) {
            onThirdChannelEndEvent(channelId, channelName, channelPosition, duration)
            mThirdChannelBeginTabId = null
            mThirdChannelBeginTabName = null
            mThirdChannelTabPageTypeNId = null
            mThirdChannelTabPageTypeNName = null
            mThirdChannelTabPageTypeNPosition = 0
        }
        // The parent of the new third-level channel is the first-level channel currently begun.
        mThirdChannelTabPageTypeNId = mChannelBeginTabId
        mThirdChannelTabPageTypeNName = mChannelBeginTabName
        mThirdChannelTabPageTypeNPosition = mChannelBeginPosition
        // Stored in lastChannelList under the current first-level name before it begins, so a
        // later return to this tab can restore it.
        onThirdAddOrUpdate(channelId, channelName, channelPosition)
        onThirdChannelBeginEvent(channelId, channelName, channelPosition)
    }

    /**
     * 底部tab 进入(bottom_tab_name)
     */
    fun onBottomTabBeginEvent(tabId: String?, tabName: String?, tabPosition: Int) {
        // Only sets the flag. onBottomTabPause and onBottomTabStop act only while it is true.
        if (!bottomBeginEvent) {
            bottomBeginEvent = true
        }
    }

    /**
     * 底部tab 退出（bottom_tab_name）
     */
    fun onBottomTabEndEvent(
        tabId: String?,
        tabName: String?,
        tabPosition: Int,
        duration: Long,
    ) {
        // Only clears the flag. The recorded tab fields stay until onBottomTabEvent or
        // onBottomTabStop changes them.
        if (bottomBeginEvent) {
            bottomBeginEvent = false
        }
    }


    /**
     * 底部tab暂停(bottom_tab_name)
     */
    fun onBottomTabPause(duration: Long) {
        // Writes a debug log of the current bottom tab; no state is changed.
        if (bottomBeginEvent && !TextUtils.isEmpty(mBottomTabName)) {
            if (localShowLog) {
                Log.e(
                    TAG, "onBottomTabPause-mBottomTabId:" + mBottomTabId + "-" + "mBottomTabName:" + mBottomTabName +
                            "-" + "mBottomTabPosition:" + mBottomTabPosition
                )
            }
        }
    }


    /**
     * 第二级resume，请移步第三级
     * 一级tab resume(bottom_tab_name:channel_class_name)
     */
    fun onChannelResume() {
        // Logs only when the recorded parent of the first-level channel matches the current bottom
        // tab; nothing else happens.
        if (!TextUtils.isEmpty(mBottomTabName) && mBottomTabName.equals(mChannelTabPageTypeNName, ignoreCase = false)) {
            if (localShowLog) {
                Log.e(
                    TAG, "onChannelResume-mChannelBeginTabId:" + mChannelBeginTabId +
                            "-" + "mChannelBeginTabName:" + mChannelBeginTabName + "-" + "mChannelBeginPosition:" + mChannelBeginPosition +
                            "-" + "mChannelTabPageTypeNId:" + mChannelTabPageTypeNId + "-" + "mChannelTabPageTypeNName:" + mChannelTabPageTypeNName +
                            "-" + "mChannelTabPageTypeNName:" + mChannelBeginPosition
                )
            }
        }
    }

    /**
     * 第二级pause，请移步第三级
     * 一级tab pause(bottom_tab_name:channel_class_name)
     */
    fun onChannelPause(duration: Long) {
        // Same match test as onChannelResume, and also log-only.
        if (!TextUtils.isEmpty(mBottomTabName) && mBottomTabName.equals(mChannelTabPageTypeNName, ignoreCase = false)) {
            if (localShowLog) {
                Log.e(
                    TAG, "onChannelPause-mChannelBeginTabId:" + mChannelBeginTabId +
                            "-" + "mChannelBeginTabName:" + mChannelBeginTabName + "-" + "mChannelBeginPosition:" + mChannelBeginPosition +
                            "-" + "mChannelTabPageTypeNId:" + mChannelTabPageTypeNId + "-" + "mChannelTabPageTypeNName:" + mChannelTabPageTypeNName
                )
            }
        }
    }


    /**
     * 第三级 resume
     * 二级tab resume
     */
    fun onThirdChannelResume() {
        // When the third level's parent matches the begun first-level channel, the stored
        // third-level channel is begun again. That call does nothing while mThirdChannelBeginEvent
        // is still true.
        if (!TextUtils.isEmpty(mChannelBeginTabName) && mChannelBeginTabName.equals(mThirdChannelTabPageTypeNName, ignoreCase = false)) {
            if (localShowLog) {
                Log.e(
                    TAG, "onThirdChannelResume-mThirdChannelBeginTabId:" + mThirdChannelBeginTabId +
                            "-" + "mThirdChannelBeginTabName:" + mThirdChannelBeginTabName + "-" + "mThirdChannelBeginPosition:" + mThirdChannelBeginPosition +
                            "-" + "mThirdChannelTabPageTypeNId:" + mThirdChannelTabPageTypeNId + "-" + "mThirdChannelTabPageTypeNName:" + mThirdChannelTabPageTypeNName
                )
            }
            onThirdChannelBeginEvent(mThirdChannelBeginTabId,
                mThirdChannelBeginTabName,
                mThirdChannelBeginPosition)
        }
    }

    /**
     * 第三级 pause
     * 二级tab
     */
    fun onThirdChannelPause(duration: Long) {
        // In the matching case the third-level span is ended, which clears its flag so a later
        // resume can begin it again. The stored fields stay.
        if (!TextUtils.isEmpty(mChannelBeginTabName) && mChannelBeginTabName.equals(mThirdChannelTabPageTypeNName, ignoreCase = false)) {
            if (localShowLog) {
                Log.e(
                    TAG, "onThirdChannelPause-mThirdChannelBeginTabId:" + mThirdChannelBeginTabId +
                            "-" + "mThirdChannelBeginTabName:" + mThirdChannelBeginTabName + "-" + "mThirdChannelBeginPosition:" + mThirdChannelBeginPosition +
                            "-" + "mThirdChannelTabPageTypeNId:" + mThirdChannelTabPageTypeNId + "-" + "mThirdChannelTabPageTypeNName:" + mThirdChannelTabPageTypeNName
                )
            }
            onThirdChannelEndEvent(mThirdChannelBeginTabId,
                mThirdChannelBeginTabName,
                mThirdChannelBeginPosition,
                duration)
        }
    }

    /**
     * 底部tab stop(bottom_tab_name:channel_class_name)
     */
    fun onBottomTabStop(duration: Long) {
        // While a bottom tab is active, tears down from the deepest level up: the third level is
        // ended and cleared, then the first level is cleared, then the bottom tab. The parent
        // fields are left in place.
        if (bottomBeginEvent && !TextUtils.isEmpty(mBottomTabName)) {
            if (!TextUtils.isEmpty(mChannelBeginTabName)) {
                if (!TextUtils.isEmpty(mThirdChannelBeginTabName)) {
                    if (localShowLog) {
                        Log.e(
                            TAG, "onBottomTabStop-mThirdChannelBeginTabId:" + mThirdChannelBeginTabId +
                                    "-" + "mThirdChannelBeginTabName:" + mThirdChannelBeginTabName + "-" + "mThirdChannelBeginPosition:" + mThirdChannelBeginPosition +
                                    "-" + "mThirdChannelTabPageTypeNId:" + mThirdChannelTabPageTypeNId + "-" + "mThirdChannelTabPageTypeNName:" + mThirdChannelTabPageTypeNName
                        )
                    }
                    // Ending before clearing means the end call sees a non-empty name and resets
                    // mThirdChannelBeginEvent.
                    onThirdChannelEndEvent(mThirdChannelBeginTabId, mThirdChannelBeginTabName,
                        mThirdChannelBeginPosition, duration)
                    mThirdChannelBeginTabId = null
                    mThirdChannelBeginTabName = null
                    mThirdChannelBeginPosition = 0
                }
                if (localShowLog) {
                    Log.e(TAG,
                        "onBottomTabStop-mChannelBeginTabId:" + mChannelBeginTabId +
                                "-" + "mChannelBeginTabName:" + mChannelBeginTabName + "-" + "mChannelBeginPosition:" + mChannelBeginPosition +
                                "-" + "mChannelTabPageTypeNId:" + mChannelTabPageTypeNId + "-" + "mChannelTabPageTypeNName:" + mChannelTabPageTypeNName
                    )
                }
                // The first-level fields are cleared, but channelBeginEvent is not touched here.
                mChannelBeginTabId = null
                mChannelBeginTabName = null
                mChannelBeginPosition = 0
            }
            if (localShowLog) {
                Log.e(
                    TAG, "onBottomTabStop-mBottomTabId:" + mBottomTabId + "-" + "mBottomTabName:" + mBottomTabName +
                            "-" + "mBottomTabPosition:" + mBottomTabPosition
                )
            }
            // With the name cleared, pageId and pageName no longer resolve to this tab's entry in
            // lastChannelList.
            mBottomTabId = null
            mBottomTabName = null
            mBottomTabPosition = 0
        }
    }


    /**
     * 一级频道切换开始
     */
    fun onChannelBeginEvent(channelId: String?, channelName: String?, channelPosition: Int) {
        // An empty channel name is ignored.
        if (TextUtils.isEmpty(channelName)) {
            return
        }
        // Records only when no first-level span is open; a second begin without an end in between
        // keeps the first channel.
        if (!channelBeginEvent) {
            mChannelBeginTabId = channelId
            mChannelBeginTabName = channelName
            mChannelBeginPosition = channelPosition
            // 存值供下一级匹配
            channelTabPageTypeName = channelName
            channelBeginEvent = true
        }
    }

    /**
     * 一级频道切换结束
     */
    fun onChannelEndEvent(
        channelId: String?, channelName: String?,
        channelPosition: Int, duration: Long,
    ) {
        // Empty names are ignored, so an end call with an empty name leaves the flag set.
        if (TextUtils.isEmpty(channelName)) {
            return
        }
        // Only the flag is cleared; the stored names stay until a reset clears them.
        if (channelBeginEvent) {
            channelBeginEvent = false
        }
    }


    /**
     * 一级频道征程新增或者更新
     * 按当前bottom_tab_name存储或者更新对应的channel_id与channel_name
     */
    fun addOrUpdate(
        channelClassId: String?,
        channelClassName: String?,
        channelPosition: Int,
    ) {
        // Update-or-insert keyed by the current bottom-tab name. Example: with "Home" already in
        // the list, ("c1", "News", 2) overwrites that entry's channel fields; without such an
        // entry, a new one is appended holding the bottom tab and this channel. With no current
        // tab name nothing is stored.
        if (!TextUtils.isEmpty(mBottomTabName) && lastChannelList != null) {
            var isMatch = false
            // The loop stops at the first match, so only one entry is updated.
            for (i in lastChannelList.indices) {
                if (mBottomTabName.equals(lastChannelList
                        .get(i)
                        .getBottomTabName(), ignoreCase = false)
                ) {
                    isMatch = true
                    lastChannelList[i].channelId = channelClassId
                    lastChannelList[i].channelName = channelClassName
                    lastChannelList[i].channelPosition = channelPosition
                    break
                }
            }
            if (!isMatch) {
                val tabAndChannelBean = BottomTabAndChannelBean()
                tabAndChannelBean.bottomTabId = mBottomTabId
                tabAndChannelBean.bottomTabName = mBottomTabName
                tabAndChannelBean.bottomTabPosition = mBottomTabPosition
                tabAndChannelBean.channelId = channelClassId
                tabAndChannelBean.channelName = channelClassName
                tabAndChannelBean.channelPosition = channelPosition
                lastChannelList.add(tabAndChannelBean)
            }
        }
    }

    /**
     * 根据底部tab 找到已存的频道并恢复各级的值
     */
    fun onBottomTabToExistChannelUpdate(bottomTabId: String?, bottomTabName: String?) {
        // Runs only when switching to a tab other than the recorded one. It finds the first entry
        // for the target tab and restores the first-level parent from its bottom tab and the
        // third-level parent from its channel, then begins its stored third-level channel. If
        // mBottomTabName already holds the target name, nothing is restored.
        if (!TextUtils.isEmpty(mBottomTabName) && !mBottomTabName.equals(bottomTabName, ignoreCase = false)) {
            val size = lastChannelList.size
            for (i in 0 until size) {
                if (bottomTabName.equals(
                        lastChannelList
                            .get(i)
                            .getBottomTabName(),
                        ignoreCase = false
                    )
                ) {
                    //一级
                    mChannelTabPageTypeNId = lastChannelList[i].bottomTabId
                    mChannelTabPageTypeNName = lastChannelList[i].bottomTabName
                    mChannelTabPageTypeNPosition = lastChannelList[i].bottomTabPosition

                    //二级
                    mThirdChannelTabPageTypeNId = lastChannelList[i].channelId
                    mThirdChannelTabPageTypeNName = lastChannelList[i].channelName
                    mThirdChannelTabPageTypeNPosition = lastChannelList[i].channelPosition

                    // 第三级
                    onThirdChannelBeginEvent(lastChannelList[i].thirdChannelId,
                        lastChannelList[i].thirdChannelName,
                        lastChannelList[i].thirdChannelPosition)
                    // Only the first matching entry is used.
                    break
                }
            }
        }
    }


    /**
     * Recomputed on every read from the current bottom tab's entry: the third-level name if
     * non-empty, else the channel name, else the bottom-tab name. Example: an entry with
     * channelName "News" and no third name yields "News"; with neither set, it yields the tab
     * name.
     */
    val pageName: String?
        /**
         * 当前页面的名字
         */
        get() {
            val bean = channel
            if (!TextUtils.isEmpty(bean.thirdChannelName)) {
                return bean.thirdChannelName
            }
            return if (!TextUtils.isEmpty(bean.channelName)) {
                bean.channelName
            } else bean.bottomTabName
        }


    /**
     * Chooses the level by its name, not its id: when the channel name is set, the channel id is
     * returned even if that id is null.
     */
    val pageId: String?
        /**
         * 当前页面的id
         */
        get() {
            val bean = channel
            if (!TextUtils.isEmpty(bean.thirdChannelName)) {
                return bean.thirdChannelId
            }
            return if (!TextUtils.isEmpty(bean.channelName)) {
                bean.channelId
            } else bean.bottomTabId
        }
    /**
     * Builds a new bean on every access, so changes made to it never reach lastChannelList.
     */
    val channel: BottomTabAndChannelBean
        get() = getChannel(mBottomTabId, mBottomTabName)

    /**
     * Scans the whole list without breaking, so when several entries share the bottom-tab name,
     * the last one wins. It copies that entry's bottom-tab and first-level fields. With no match,
     * the bean keeps its constructed defaults.
     */
    private fun getChannel(bottomTabId: String?, bottomTabName: String?): BottomTabAndChannelBean {
        val bean = BottomTabAndChannelBean()
        val size = lastChannelList.size
        for (i in 0 until size) {
            if (bottomTabName.equals(lastChannelList
                    .get(i)
                    .getBottomTabName(), ignoreCase = false)
            ) {
                bean.bottomTabId = lastChannelList[i].bottomTabId
                bean.bottomTabName = lastChannelList[i].bottomTabName
                bean.bottomTabPosition = lastChannelList[i].bottomTabPosition
                bean.channelId = lastChannelList[i].channelId
                bean.channelName = lastChannelList[i].channelName
                bean.channelPosition = lastChannelList[i].channelPosition
            }
        }
        return bean
    }

    /**
     * 第三级频道开始
     */
    fun onThirdChannelBeginEvent(channelId: String?, channelName: String?, channelPosition: Int) {
        // An empty name is ignored.
        if (TextUtils.isEmpty(channelName)) {
            return
        }
        // Records only while no third-level span is open. Callers that switch channels must end
        // the current span first, as onThirdChannelTabEvent does.
        if (!mThirdChannelBeginEvent) {
            mThirdChannelBeginTabId = channelId
            mThirdChannelBeginTabName = channelName
            mThirdChannelBeginPosition = channelPosition
            // 存值供下一级匹配
            mThirdChannelTabPageTypeNName = channelName
            mThirdChannelBeginEvent = true
        }
    }

    /**
     * 第三级频道结束
     */
    fun onThirdChannelEndEvent(
        channelId: String?, channelName: String?,
        channelPosition: Int, duration: Long,
    ) {
        // An empty name is ignored, which leaves the flag set.
        if (TextUtils.isEmpty(channelName)) {
            return
        }
        // Only the flag is cleared; the third-level fields stay for onThirdChannelResume.
        if (mThirdChannelBeginEvent) {
            mThirdChannelBeginEvent = false
        }
    }


    /**
     * 以channel_name为匹配标准
     * 第三级频道存储或者更新
     */
    fun onThirdAddOrUpdate(
        channelClassId: String?,
        channelClassName: String?,
        channelPosition: Int,
    ) {
        // Update-or-insert keyed by the begun first-level name, matched against each entry's
        // channelName. A miss appends an entry holding all three levels from the current state.
        // Example: with "News" begun and no entry named "News", one entry with the bottom tab,
        // News and the third channel is added. With no begun name nothing is stored.
        if (!TextUtils.isEmpty(mChannelBeginTabName) && lastChannelList != null) {
            var isMatch = false
            for (i in lastChannelList.indices) {
                if (mChannelBeginTabName.equals(lastChannelList
                        .get(i)
                        .getChannelName(), ignoreCase = false)
                ) {
                    isMatch = true

                    //three
                    lastChannelList[i].thirdChannelId = channelClassId
                    lastChannelList[i].thirdChannelName = channelClassName
                    lastChannelList[i].thirdChannelPosition = channelPosition
                    break
                }
            }
            if (!isMatch) {
                val tabAndChannelBean = BottomTabAndChannelBean()

                //one
                tabAndChannelBean.bottomTabId = mBottomTabId
                tabAndChannelBean.bottomTabName = mBottomTabName
                tabAndChannelBean.bottomTabPosition = mBottomTabPosition

                //two
                tabAndChannelBean.channelId = mChannelBeginTabId
                tabAndChannelBean.channelName = mChannelBeginTabName
                tabAndChannelBean.channelPosition = mChannelBeginPosition


                //three
                tabAndChannelBean.thirdChannelId = channelClassId
                tabAndChannelBean.thirdChannelName = channelClassName
                tabAndChannelBean.thirdChannelPosition = channelPosition
                lastChannelList.add(tabAndChannelBean)
            }
        }
    }

    @JvmOverloads
    fun getContentShowType(contentType: Int, defaultContentTypeName: String? = null): String {
        // The fallback is set first, and each matching branch overwrites it.
        var defaultName = defaultContentTypeName ?: ""
        when (contentType) {
            1 -> {
                defaultName = "图文"
            }
            4 -> {
                defaultName = "链接"
            }
            3 -> {
                defaultName = "直播"
            }
            17 -> {
                defaultName = "电影"
            }
            15 -> {
                defaultName = "微直播"
            }
            2 -> {
                defaultName = "图集"
            }
            5 -> {
                defaultName = "视频"
            }
            100862 -> {
                defaultName = "活动"
            }
            18 -> {
                defaultName = "三方新闻"
            }
            21 -> {
                defaultName = "剧集"
            }
            8 -> {
                defaultName = "专题"
            }
            30 -> {
                defaultName = "视频专辑"
            }
            32 -> {
                defaultName = "微动态"
            }
            37 -> {
                defaultName = "军事百科"
            }
            28 -> {
                defaultName = "AV"
            }
            9 -> {
                defaultName = "VR视频"
            }
            36 -> {
                defaultName = "短视频"
            }
            16 -> {
                defaultName = "互动"
            }
            34 -> {
                defaultName = "电子书"
            }
            11 -> {
                defaultName = "音频"
            }
            35 -> {
                defaultName = "音频专辑"
            }
            10 -> {
                defaultName = "直播音频"
            }
        }
        // Always non-null: either a fixed label, the given default, or the empty string.
        return defaultName
    }

    /**
     * Same pattern for task action codes. The fallback is defaultContentTypeName, or a fixed
     * placeholder label when that is null. Example: action 3 returns its label, while action 4
     * returns the fallback.
     */
    @JvmOverloads
    fun getTaskActionType(action: Int, defaultContentTypeName: String? = null): String {
        var defaultName = defaultContentTypeName ?: "任务名称"
        when (action) {
            1 -> {
                defaultName = "每日签到"
            }
            2 -> {
                defaultName = "阅读新闻"
            }
            3 -> {
                defaultName = "评论新闻"
            }
            5 -> {
                defaultName = "注册账号"
            }
            7 -> {
                defaultName = "每日首次启动App"
            }
            15 -> {
                defaultName = "关注"
            }
            16 -> {
                defaultName = "点赞"
            }
            27 -> {
                defaultName = "打开推送开关"
            }
        }
        return defaultName
    }

    /**
     * Holds the shared instance together with the log tag and log switch used by every method
     * above.
     */
    companion object {
        /**
         * Tag used by every log call in the class.
         */
        const val TAG= "TyReportManager"

        /**
         * Global switch for debug logs and for Ty.enableLog. Set it before init, because init
         * passes it to Ty only once; error logs in the catch blocks print regardless.
         */
        var localShowLog = false

        /**
         * Lazily creates the shared instance, with a null check before taking a lock on the class
         * object and another inside it, so the creating call happens only within the lock.
         */
        @JvmStatic
        fun getInstance(): TyReportManager {
            if (instance == null) {
                synchronized(TyReportManager::class.java) {
                    if (instance == null) {
                        instance = TyReportManager()
                    }
                }
            }
            // By this point instance has been assigned, either earlier or just above, so the
            // non-null assertion holds for the return.
            return instance!!
        }

        /**
         * Private backing field, reachable only through getInstance.
         */
        private var instance: TyReportManager? = null
    }
}
