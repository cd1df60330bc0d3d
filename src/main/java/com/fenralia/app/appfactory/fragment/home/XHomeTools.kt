/*
 * Fills the user-center screen of XNewUserCenterHomeFragment and routes its clicks. The bottom
 * function list is loaded from the network, cached as JSON in MMKV under "HOME_OPTIONS", and
 * rebuilt from that cache first and again when the request fails. The top, middle and bottom
 * adapters each dispatch clicks on an item name or type string, and most entries require login
 * first. Other helpers open web items, sign in to IM, refresh the stored user info, and decide
 * through an MD5 of the user JSON whether the UI needs redrawing.
 */
package com.fenralia.app.appfactory.fragment.home

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.quaroTo.TXReportManager
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.BrowseHistoryActivity
import com.fenralia.app.appfactory.activity.MyAppointmentActivity
import com.fenralia.app.appfactory.activity.MyCollectionActivity
import com.fenralia.app.appfactory.activity.MyCommentActivity
import com.fenralia.app.appfactory.activity.UserResourcesActivity
import com.fenralia.app.appfactory.activity.auth.AuthChooseActivity
import com.fenralia.app.appfactory.activity.cartoon.FaceCartoonActivity
import com.fenralia.app.appfactory.activity.home.UserEquipmentActivity
import com.fenralia.app.appfactory.activity.integral.MyIntegralActivty
import com.fenralia.app.appfactory.activity.invite.InviteMyCodeActivity
import com.fenralia.app.appfactory.activity.myappointment.MyAppointment
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity
import com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity
import com.fenralia.app.appfactory.activity.setting.ToolBoxActivity
import com.fenralia.app.appfactory.activity.setting.theme.ThemeListActivity
import com.fenralia.app.appfactory.activity.smallvideo.MySmallVIdeo
import com.fenralia.app.appfactory.model.UserCenterTopData
import com.fenralia.app.appfactory.report.QiuJiuXinXiShangBActivity
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.toastCenter
import com.fenralia.app.cloud.qrcodescan.ScanForQRActivity
import com.fenralia.app.message.MyMessageActivity
import com.fenralia.app.model.H5LinkItem
import com.fenralia.app.model.H5LinkReciver
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.msg.MsgActivity
import com.fenralia.app.newsmodule.activity.AIAssistantSettingActivity
import com.fenralia.app.newsmodule.fragment.baoliao.activity.MyBaoLiaoListActivity
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.newsmodule.utils.LoginUtils.invokeLogin
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.bean.MallUrlBean
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.user.net.AppfacUserSDK
import com.fenralia.app.user.utils.NetWorkUtil
import com.fenralia.appcloud.project.gxapp.model.utils.MD5Util
import com.fenralia.im.sdk.Constant
import com.fenralia.im.sdk.TXImManager
import com.dralania.activity.PoliticsListActivity
import com.dralania.controller.MyPoliticsListController
import com.tencent.mmkv.MMKV
import com.blankj.utilcode.util.FileUtils
import com.utils.ToastUtil
import com.utils.XFileUtils
import com.lanmelor.activity.MySubscribeActivity
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.utils.ActUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject

internal fun XNewUserCenterHomeFragment.getH5LinkItem(
) {
    // Draws the cached list at once, so the screen has content before the request returns. The
    // result is ignored here; Failure calls it again to decide whether the hard-coded fallback is
    // needed.
    setCacheOption()
    DataInvokeUtil.getH5LinkList(object : LoadNetworkBack<H5LinkReciver> {
        override fun Success(result: H5LinkReciver) {
            // The callback can arrive after the host activity has gone; requireActivity() below
            // would throw if the fragment were detached, so the null check must come first.
            if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                return
            }
            val md5 = result.md5
            if (isDispose()) return
            // The publish icon is updated before the MD5 comparison, so its visibility follows
            // each response even when the list itself is unchanged.
            if (result.is_show_publish_icon == 1) {
                img_contribute?.setVisibility(View.VISIBLE)
            } else {
                img_contribute?.setVisibility(View.GONE)
            }
            // The MD5 sent by the server acts as a version stamp for the whole list. When it
            // matches the last applied one, the list, the feedback data and member_img are left as
            // they are.
            if (funListMd5 == md5) {
                return
            }
            floatFeedback?.setData(result.orginData);
            // funListMd5 is stored before the state check, so a response with state false still
            // records its MD5, and a later response with the same MD5 returns early above.
            funListMd5 = md5
            member_img = result.member_img
            if (result.state && result.h5LinkItems != null) {
                myBottomList?.setVisibility(View.VISIBLE)
                mLoadingView?.setVisibility(View.GONE)
                mBottomList.clear()
                // When logged out, "logout" entries are kept out of the visible list, but
                // loginOutItem still remembers one of them. When logged in, every item is shown
                // and loginOutItem still gets the last "logout" item. setCacheOption repeats the
                // same split.
                if (!UserInfo.getUserInfo(requireContext()).isLogin) {
                    for (item in result.h5LinkItems) {
                        if ("logout" == item.type) {
                            loginOutItem = item
                        } else {
                            mBottomList.add(item)
                        }
                    }
                } else {
                    for (item in result.h5LinkItems) {
                        if ("logout" == item.type) {
                            loginOutItem = item
                        }
                    }
                    //登录状态数据
                    mBottomList.addAll(result.h5LinkItems)
                }
                mBottomAdapter?.setNewData(mBottomList)
                checkMallUrl(result.h5LinkItems)
                // The raw list is cached, including "logout" items and not the filtered
                // mBottomList, so setCacheOption can filter it again for whatever login state
                // applies when it is read.
                MMKV.defaultMMKV().putString("HOME_OPTIONS", JSON.toJSONString(result.h5LinkItems))
            }
        }

        // When several items have type "integral", the last one wins. With none, mallUrl keeps its
        // earlier value. setMiddleClick1 passes mallUrl to the integral page.
        private fun checkMallUrl(h5LinkItems: List<H5LinkItem>) {
            //看看积分商城，如果有这里面数据可以更新数据！
            for (item in h5LinkItems) {
                if (item.type == "integral") {
                    mallUrl = item
                }
            }
        }

        override fun otherData(result: String?) {}
        override fun Failure(obj: Any?) {
            if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                return
            }
            // A non-empty cache has just been drawn again, so the fallback below is built only
            // when nothing was cached.
            if (setCacheOption()) return
            myBottomList?.setVisibility(View.VISIBLE)
            mLoadingView?.setVisibility(View.GONE)
            mBottomList.clear()
            // The fallback list has three entries, using local drawables and an empty icon URL.
            // Their types "shareApp", "setUp" and "theme" match branches in setBottomClick, so
            // they stay clickable without any server data.
            val item = H5LinkItem()
            item.title="邀请码"
            item.icon=""
            item.local_icon=R.drawable.icon_home_me_share_code
            item.type = "shareApp"
            mBottomList.add(item)

            val item1 = H5LinkItem()
            item1.title="设置"
            item1.icon=""
            item1.local_icon=R.drawable.icon_home_me_setting
            item1.type = "setUp"
            mBottomList.add(item1)

            val item2 = H5LinkItem()
            item2.title="主题风格"
            item2.icon=""
            item2.local_icon=R.drawable.icon_home_me_theme
            item2.type = "theme"
            mBottomList.add(item2)

            mBottomAdapter?.setNewData(mBottomList)
        }
    }, H5LinkReciver())
}


/**
 * Rebuilds the bottom list from the MMKV cache. Returns true exactly when the cache string is
 * non-empty and has been drawn. An empty cache returns false whatever the network state, so
 * callers must supply the content themselves. The logout filtering matches the Success path of
 * getH5LinkItem.
 */
internal fun XNewUserCenterHomeFragment.setCacheOption(): Boolean {
    //数据方式不同
    val HOME_OPTIONS = MMKV.defaultMMKV().getString("HOME_OPTIONS", "")
    if (!TextUtils.isEmpty(HOME_OPTIONS)) {
        myBottomList?.setVisibility(View.VISIBLE)
        mLoadingView?.setVisibility(View.GONE)
        // fastjson parses the cached array back into H5LinkItem objects. If the string cannot be
        // parsed, the exception reaches the caller, because nothing here catches it.
        val array = JSON.parseArray(HOME_OPTIONS, H5LinkItem::class.java)
        mBottomList.clear()
        //未登录情况
        if (!UserInfo.getUserInfo(requireContext()).isLogin) {
            for (item in array) {
                if ("logout" == item.type) {
                    loginOutItem = item
                } else {
                    mBottomList.add(item)
                }
            }
        } else {
            for (item in array) {
                if ("logout" == item.type) {
                    loginOutItem = item
                }
            }
            //登录状态数据
            mBottomList.addAll(array)
        }
        mBottomAdapter?.setNewData(mBottomList)
        return true;
    } else if (TextUtils.isEmpty(HOME_OPTIONS) || !NetWorkUtil.IsNetWorkEnable(
            activity
        )
    ) {
        return false
    }
    return true
}

internal fun XNewUserCenterHomeFragment.setTopClick() {
    // Unlike the other handlers, this one runs its action when isFastClick() returns true. The
    // other handlers return early when it returns false, so both forms act on the same outcome.
    img_contribute?.setOnClickListener{
        if (isFastClick()) {
            // mDialog must already exist when the icon is clicked. Logged-out users are sent to
            // login with request_source set first, so the login flow can see where the request
            // came from.
            if (UserInfo.isLogin(activity)) {
                mDialog.show()
            } else {
                LoginUtils.request_source = "投稿"
                invokeLogin(activity)
            }
        }
    }
    // Top items are matched on their display name and not on a type code. A name that matches no
    // branch does nothing.
    mTopAdapter?.setOnItemClickListener { adapter, view, position ->
        val userCenterTopData = adapter.getItem(position) as UserCenterTopData
        val intent = Intent()
        when (userCenterTopData.name) {
            "关注" -> {
                // The report call comes before the debounce check, so rapid repeated taps are each
                // reported even though only one opens the page.
                TXReportManager.getInstance().app_jhapp_my_func_ck("关注", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(activity)) {
                    intent.setClass(activity!!, MySubscribeActivity::class.java)
                    startActivity(intent)
                } else {
                    // These login calls pass an integer instead of setting request_source. Each
                    // top item uses its own value: 3 here, 2 for comments and 4 for collection.
                    LoginUtils.invokeLogin(activity, 3)
                }
            }
            "评论" -> {
                TXReportManager.getInstance().app_jhapp_my_func_ck("评论", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(activity)) {
                    if (getActivity() != null) {
                        intent.setClass(activity!!, MyCommentActivity::class.java)
                        intent.putExtra("type", 2)
                        startActivity(intent)
                    }
                } else {
                    LoginUtils.invokeLogin(activity, 2)
                }
            }
            "收藏" -> {
                TXReportManager.getInstance().app_jhapp_my_func_ck("收藏", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, MyCollectionActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.invokeLogin(activity, 4)
                    //收藏
                }
            }
            "历史" -> {
                TXReportManager.getInstance().app_jhapp_my_func_ck("历史", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    // History opens UserResourcesActivity with type 4. The bottom "collection"
                    // entry opens the same activity with type 0, so the extra selects the content
                    // shown.
                    intent.setClass(activity!!, UserResourcesActivity::class.java)
                    intent.putExtra("type", 4)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "浏览历史"
                    invokeLogin(activity)
                }
            }
            "消息" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(activity)) {
                    intent.setClass(activity!!, MsgActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "消息"
                    invokeLogin(activity)
                }
            }
            "战友" -> {
                getActivity()
            }
            "主题皮肤" -> {
                if (!isFastClick()) return@setOnItemClickListener
                // Theme selection needs no login, and activity!! will throw if the fragment is
                // detached when the tap arrives.
                intent.setClass(activity!!, ThemeListActivity::class.java)
                startActivity(intent)
            }
            "预约" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, MyAppointmentActivity::class.java)
                    intent.putExtra("type", 5)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "预约"
                    invokeLogin(activity)
                }
            }
        }
    }

}

/**
 * Copies a bundled epub into a fixed folder on external storage, but only if the target file is
 * not already there. When the file exists, nothing happens and no toast is shown. Otherwise the
 * toast reports whether XFileUtils.copyFile returned true.
 */
fun xcopyFile(mContext:Context) {
    val dictPath: String = android.os.Environment.getExternalStorageDirectory().getAbsolutePath().toString() + "/Awytest/book"
    if (!FileUtils.isFileExists("$dictPath/1657956531331102.epub")) {
        val copied = XFileUtils.copyFile(mContext, "1657956531331102.epub", dictPath)
        if (copied) {
            ToastUtil.showToastCenter(mContext,"同步完成")
        }else{
            ToastUtil.showToastCenter(mContext,"网络异常，请检查网络")
        }
    }

}
internal fun XNewUserCenterHomeFragment.setMiddleClick1() {
    // Middle items are also matched by display name. "我的预约" repeats the top "预约" branch, with the
    // same activity and type extra 5.
    mMiddleAdapter?.setOnItemClickListener { adapter, view, position ->
        val userCenterTopData = adapter.getItem(position) as UserCenterTopData
        val intent = Intent()

        when (userCenterTopData.name) {
            "我的留言" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(requireContext(), MyMessageActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "我的留言"
                    invokeLogin(getActivity())
                }
            }
            "我的预约" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, MyAppointmentActivity::class.java)
                    intent.putExtra("type", 5)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "预约"
                    invokeLogin(getActivity())
                }
            }
            "浏览记录" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, BrowseHistoryActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "浏览历史"
                    invokeLogin(activity)
                }
            }
            "任务中心" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    // The extra is attached only after getH5LinkItem has found an "integral" item.
                    // Without it MyIntegralActivty gets no mallUrl extra. The request code 12315
                    // is also used by the bottom "myIntegral" entry, so one result handler can
                    // serve both.
                    if (mallUrl != null)
                        intent.putExtra("mallUrl", mallUrl)
                    intent.setClass(requireContext(), MyIntegralActivty::class.java)
                    startActivityForResult(intent, 12315);
                } else {
                    LoginUtils.request_source = "任务中心"
                    invokeLogin(activity)
                }
            }
        }
    }

}

internal fun XNewUserCenterHomeFragment.setMiddleClick2() {
    }

internal fun XNewUserCenterHomeFragment.setBottomClick() {
    // Bottom items are matched on the server-side type field. Type codes from the server must
    // match these strings exactly, and unknown types are ignored.
    mBottomAdapter?.setOnItemClickListener { adapter, view, position ->
        var item: H5LinkItem
        item = adapter.getItem(position) as H5LinkItem
        val intent = Intent()
        when (item.type) {
            "myNumber" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, MySubscribeActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "我的订阅"
                    invokeLogin(activity)
                }
            }
            "collection" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, UserResourcesActivity::class.java)
                    intent.putExtra("type", 0)
                    startActivity(intent)
                } else {
                    LoginUtils.invokeLogin(activity, 4)
                    //收藏
                }
            }
            "myHistories" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, UserResourcesActivity::class.java)
                    intent.putExtra("type", 4)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "浏览历史"
                    invokeLogin(activity)
                }
            }
            "joinSpider" -> {
                if (!isFastClick()) return@setOnItemClickListener
                // This branch checks login against context rather than the activity, then uses
                // activity!! for the intent. Both refer to the fragment's host while it is
                // attached.
                if (UserInfo.isLogin(context)) {
                    intent.setClass(activity!!, AuthChooseActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "加入强军号"
                    invokeLogin(context)
                }
            }
            "tipOff" -> {
                //爆料
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(requireContext())) {
                    intent.putExtra("title", item.title)
                    intent.setClass(requireContext(), MyBaoLiaoListActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "爆料"
                    invokeLogin(context)
                }
            }
            "mySmallVideo" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, MySmallVIdeo::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "我的短视频"
                    invokeLogin(activity)
                }
            }
            "offlineH5" -> {
            }
            "integral", "integralByTelefen" -> {
                // Integral links skip the debounce and the login check. The empty MallUrlBean
                // makes xtoWebActivity fall back to the item's own url.
                val fragmentActivity = getActivity()
                if (fragmentActivity != null) {
                    val bean = MallUrlBean("", "", "", false)
                    xtoWebActivity(fragmentActivity, item, bean)
                }
            }
            "helpFeedback" -> {
                TXReportManager.getInstance().app_jhapp_my_func_ck("意见反馈", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                // A server config flag decides whether feedback needs login. When it is false, the
                // feedback page opens for anyone with the item's title.
                if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin) {
                    if (UserInfo.isLogin(context)) {
                        SuggestionHelpActivity.startSuggestionHelpActivity(context!!, item.title)
                    } else {
                        LoginUtils.request_source = "意见反馈"
                        LoginUtils.invokeLogin(context)
                    }
                } else {
                    SuggestionHelpActivity.startSuggestionHelpActivity(context!!, item.title)
                }
            }
            "setUp" -> {
                TXReportManager.getInstance().app_jhapp_my_func_ck("设置", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                intent.setClass(requireContext(), SettingHomeNewActivity::class.java);
                startActivity(intent)
            }
            "logout" -> {
                if (!isFastClick()) return@setOnItemClickListener
                // A logged-out list never contains the "logout" item, because of the filtering
                // above. This check also ignores taps if the login state changed after the list
                // was built.
                if (UserInfo.isLogin(getActivity())) {
                    loginOut()
                }
            }
            "turnNavigate" -> {
                // The target navigation is built from the item: its id comes from
                // turn_navigate_id, its category is fixed to "1", and its name is the item title.
                // "emergencyKnowledge" builds the same Navigate and also sends a report.
                val navigate = Navigate()
                navigate.id = item.turn_navigate_id
                navigate.category = "1"
                navigate.name = item.title
                ComponentClickUtils.openNavigate(
                    navigate,
                    context,
                    CatalogItem(),
                    item.show_second,
                    item.title
                )
            }
            "myAppointment" -> {//我的预约
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, MyAppointment::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "我的预约"
                    invokeLogin(activity)
                }
            }
            "myCreatCenter" -> {//创作中心
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    val userInfo = UserInfo.getUserInfo(getActivity())
                    // Users whose spider_user_type is "1" are stopped here with a toast and never
                    // reach the creation center. A null type passes through.
                    if (userInfo.spider_user_type != null && userInfo.spider_user_type == "1") {
                        com.fenralia.app.newsmodule.utils.ToastUtil.showToastCenter(getActivity(), "请先认证为媒体号")
                        return@setOnItemClickListener
                    }
                    ActUtil.startCreationcCenter(getActivity())
                } else {
                    LoginUtils.request_source = "创作中心"
                    invokeLogin(activity)
                }
            }
            "myEditCenter" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(requireContext())) {
                    // The author page is opened with the logged-in user's own spider_userid, so
                    // this entry always shows the current user's account page.
                    intent.putExtra(
                        "author_id",
                        UserInfo.getUserInfo(requireContext()).spider_userid
                    )
                    intent.setClass(activity!!, MediaAuthorDetailActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "我的号主页"
                    invokeLogin(context)
                }
            }
            "myToolBox" -> {//我的工具
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(requireContext())) {
                    startActivity(Intent(context, ToolBoxActivity::class.java));
                } else {
                    LoginUtils.request_source = "我的工具"
                    invokeLogin(context)
                }
            }
            "theme" -> {//主题风格
                TXReportManager.getInstance().app_jhapp_my_func_ck("主题风格", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                intent.setClass(activity!!, ThemeListActivity::class.java)
                startActivity(intent)
            }
            "shareApp" -> {//分享APP
                TXReportManager.getInstance().app_jhapp_my_func_ck("邀请码", "", "成功", "")
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.putExtra("share_qrcode", item.share_qrcode)
                    intent.putExtra("share_url", item.share_url)
                    intent.putExtra("share_title", item.title)
                    intent.setClass(activity!!, InviteMyCodeActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "分享APP"
                    // These login calls pass an empty Intent and 119, unlike the
                    // request_source-only calls used by most other entries.
                    invokeLogin(getActivity(), Intent(), 119)
                }
            }
            "myIntegral" -> {//我的积分
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.putExtra("title", item.title)
                    intent.setClass(activity!!, MyIntegralActivty::class.java)
                    startActivityForResult(intent, 12315);
                } else {
                    LoginUtils.request_source = "我的积分"
                    invokeLogin(getActivity(), Intent(), 119)
                }
            }
            "qrCode" -> {//扫一扫
                if (!isFastClick()) return@setOnItemClickListener
                intent.setClass(requireContext(), ScanForQRActivity::class.java)
                // The whole H5LinkItem is attached as the "data" extra, so the scanner page gets
                // the server configuration of this entry.
                intent.putExtra("data", item)
                startActivity(intent)
            }
            "myEquipment" -> { //我的设备
                if (!isFastClick()) return@setOnItemClickListener
                intent.setClass(activity!!, UserEquipmentActivity::class.java)
                startActivity(intent)
            }
            "myPolitics" -> { //我要反映
                // Runs without a debounce check. It checks login through
                // getUserInfo(activity).isLogin rather than UserInfo.isLogin, and sends a
                // CatalogItem marked with politics_type 1 and the "问政" identification to the
                // politics list.
                val navigate = CatalogItem()
                navigate.politics_type = 1
                navigate.politics_identification = "问政"
                if (UserInfo.getUserInfo(activity).isLogin) {
                    PoliticsListActivity.startActivity(
                        activity!!, item.title,
                        null, null, true, true, MyPoliticsListController(), navigate
                    )
                } else {
                    LoginUtils.request_source = "问政"
                    invokeLogin(context)
                }
            }
            "aisetting" -> {
                if (!isFastClick()) return@setOnItemClickListener
                //AI小助手设置
                intent.setClass(activity!!, AIAssistantSettingActivity::class.java)
                startActivity(intent)
            }
            "emergencyKnowledge" -> {//应急常识
                TXReportManager.getInstance().view_emergency_broadcast_info()
                val navigate = Navigate()
                navigate.id = item.turn_navigate_id
                navigate.category = "1"
                navigate.name = item.title
                ComponentClickUtils.openNavigate(
                    navigate,
                    context,
                    CatalogItem(),
                    item.show_second,
                    item.title
                )
            }
            "emergencyCall" -> { //急救助呼
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(getActivity())) {
                    intent.setClass(activity!!, QiuJiuXinXiShangBActivity::class.java)
                    intent.putExtra("type", 3)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "应急求救"
                    invokeLogin(activity)
                }
            }
            "AIPic" -> {
                if (!isFastClick()) return@setOnItemClickListener
                if (UserInfo.isLogin(requireContext())) {
                    intent.setClass(activity!!, FaceCartoonActivity::class.java)
                    startActivity(intent)
                } else {
                    LoginUtils.request_source = "AI头像"
                    invokeLogin(context)
                }
            }
        }
    }
}

/**
 * Login gate for web links: logged-in users go on to xtoWebActivity with an empty MallUrlBean, so
 * the item's own url is used. Others only get a toast; no login screen is opened.
 */
fun xloginRedirectUrl(context: Context, h5LinkItem: H5LinkItem) {
    if (UserInfo.isLogin(context)) {
        val mallUrlBean = MallUrlBean("","","",false)
        xtoWebActivity(context, h5LinkItem,mallUrlBean)
    } else {
        toastCenter(context, "请先登录")
    }
}

/**
 * Wraps an H5 link in an ArticleItem of type 4 and hands it to the news item handlers. The url
 * comes from data.data when that is non-empty and from h5LinkItem.url otherwise. For example, a
 * bean whose data is "" leaves the item's url in place.
 */
fun xtoWebActivity(context: Context, h5LinkItem: H5LinkItem, data: MallUrlBean) {
    val is_share = h5LinkItem.is_share
    val model = ArticleItem()
    model.type = 4
    model.isLinkNews = false
    model.title = h5LinkItem.title
    model.summary = "    "
    model.url = if (data.data.isNullOrEmpty()) h5LinkItem.url else data.data
    model.content = "95599";
    model.isFromUsetCenter = true
    model.fromComponent = 1
    val tagName = h5LinkItem.tag
    // The YouZan check looks at h5LinkItem.url even when data.data has replaced model.url, so the
    // route depends on the item's own link.
    if (NewsItemClickUtils.isYouZan(h5LinkItem.url)) {
        com.fenralia.app.newsmodule.utils.NewsItemClickUtils.jump2YouZan(
            context,
            model,
            CatalogItem()
        )
    } else if (is_share == 1) {
        // The two OpenItemNewsHandle calls differ only in the last argument, which is true exactly
        // when the item's is_share equals 1.
        NewsItemClickUtils.OpenItemNewsHandle(
            context,
            model.type,
            model,
            null,
            tagName,
            false,
            true
        )
    } else {
        NewsItemClickUtils.OpenItemNewsHandle(
            context,
            model.type,
            model,
            null,
            tagName,
            false,
            false
        )
    }
}

/**
 * Requests an IM signature on the io scheduler. With no observeOn, onNext also runs on an io
 * thread, so it only writes the global Constant.ImSign and starts the IM login. Nothing in it
 * touches views.
 */
fun XNewUserCenterHomeFragment.loginIm(userInfo: UserInfo) {
    val api = AppfacUserSDK.getUserApi().imSign(userInfo.user_chat_id)
    api.subscribeOn(Schedulers.io())
        .subscribe(object : Observer<JSONObject> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(jsonObject: JSONObject) {
                if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                try {
                    // If state is true but "data" is missing, optJSONObject returns null and the
                    // next call throws. The catch below absorbs that, leaving ImSign as it was and
                    // skipping the IM login.
                    if (jsonObject.optBoolean("state")) {
                        Constant.ImSign = jsonObject.optJSONObject("data").optString("sign")
                        // Checking isLogin again avoids a second login when another path has
                        // already signed in to IM while this request was running.
                        if (!TXImManager.getInstance().isLogin) {
                            TXImManager.getInstance()
                                .login(requireContext().applicationContext)
                        }
                    }
                } catch (e: Exception) {
                }
            }

            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
}

/**
 * Device and location info is updated before the login check, so it runs even for logged-out
 * users. IM login is attempted on each call while IM is not signed in, even when a user-info
 * refresh is already running.
 */
fun XNewUserCenterHomeFragment.refreshUserInfo() {
    if(!isActive||!isAdded){
        return
    }
    updateDeviceInfoAndLocationInfo()
    val userInfo = UserInfo.getUserInfo(requireContext())
    if (!userInfo.isLogin) return
    if (!TXImManager.getInstance().isLogin) {
        loginIm(UserInfo.getUserInfo(requireContext()))
    }
    // The flag blocks overlapping refresh requests. While it stays true, later calls return here
    // without calling refreshLoginInfo again.
    if (isUserInfoRefreshing) {
        return
    }
    isUserInfoRefreshing = true
    // autoSaveUserInfo is set before the request so the controller stores the refreshed user info.
    // The fragment itself is passed as the callback for the result.
    signInController.autoSaveUserInfo = true
    signInController.refreshLoginInfo(
        userInfo.token,
        userInfo.userid,
        userInfo.platform,
        false,
        deviceId,
        deviceName,
        loginAddress,
        this
    )
}

/**
 * Returns whether the user section must be redrawn, by comparing an MD5 of the user JSON with the
 * last one in userMd5. For example, the first call for a user gives a new hash and returns true,
 * and an identical second call returns false.
 */
fun XNewUserCenterHomeFragment.needRefreshUI(userInfo: UserInfo?): Boolean {
    if (getActivity() == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
        return false
    }
    // A null user clears userMd5 and returns true once. Further null calls return false until a
    // user appears again.
    if (userInfo == null) {
        if (userMd5 != "") {
            userMd5 = ""
            return true
        }
        return false
    }
    try {
        val jsonObj = JSONObject(userInfo.toString())
        // access_token and originData are removed before hashing, so changes only to those fields
        // do not count as a UI change.
        jsonObj.remove("access_token")
        jsonObj.remove("originData")
        val md5 = MD5Util.MD5Encode(jsonObj.toString(), "UTF-8")
        if (userMd5 == md5) {
            return false
        }
        userMd5 = md5
        return true
    } catch (e: JSONException) {
        e.printStackTrace()
    }
    // When userInfo.toString() is not valid JSON, the method returns true without updating
    // userMd5, so every such call asks for a redraw.
    return true
}
