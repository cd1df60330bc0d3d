/*
 * Connects the user-center home fragment's clickable views and adapter item clicks to screen
 * launches, and loads points, H5 link and sign-in data for it. Most click branches first check
 * isFastClick, then check login through UserInfo. A logged-in user gets an Intent to the target
 * activity, and everyone else goes to LoginUtils.invokeLogin, often after
 * LoginUtils.request_source is set. These extension functions share fragment state: actionAdapter,
 * serviceAdapter and setAdapter must exist before the set*Click calls, getH5LinkItem fills the
 * codeItem that service position 5 reads, and getSignStatus writes isSign.
 */
package com.fenralia.app.appfactory.fragment.home

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.MyCollectionActivity
import com.fenralia.app.appfactory.activity.MyCommentActivity
import com.fenralia.app.appfactory.activity.UserResourcesActivity
import com.fenralia.app.appfactory.activity.auth.AuthChooseActivity
import com.fenralia.app.appfactory.activity.integral.MyIntegralActivty
import com.fenralia.app.appfactory.activity.integral.ScoreRecordActivity
import com.fenralia.app.appfactory.activity.invite.InviteMyCodeActivity
import com.fenralia.app.appfactory.activity.setting.SettingHomeNewActivity
import com.fenralia.app.appfactory.activity.setting.SuggestionHelpActivity
import com.fenralia.app.appfactory.activity.sign.UserAgreementDetailActivity
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.assembly.util.StringUtils
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.H5LinkItem
import com.fenralia.app.model.H5LinkReciver
import com.fenralia.app.model.news.BaseMessageReciver
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.works.MyWorksActivity
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.model.UserInfo
import com.dralania.activity.PoliticsListActivity
import com.dralania.controller.MyPoliticsListController
import com.lanmelor.activity.MySubscribeActivity
import com.lanmelor.details.MediaAuthorDetailActivity
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 设置点击事件
 */
internal fun UserCenterHomeFragment.setClick() {
    // The two login texts and the head icon all go through loginClick, so they behave alike for
    // logged-in and logged-out users.
    requireView().findViewById<TextView>(R.id.text_login2).setOnClickListener { loginClick() }
    requireView().findViewById<TextView>(R.id.text_login).setOnClickListener { loginClick() }
    requireView().findViewById<CircleImageView>(R.id.head_icon).setOnClickListener { loginClick() }
    requireView().findViewById<TextView>(R.id.text_do_task).setOnClickListener {
        // The Intent is built before the checks but is only used on the logged-in path.
        var intent = Intent()
        if (isFastClick) {
            if (UserInfo.isLogin(activity)) {
                //跳转到我的积分页面
                intent.setClass(requireContext(), MyIntegralActivty::class.java)
                startActivity(intent)
            } else {
                // request_source is a global field on LoginUtils, so this value stays until
                // another caller overwrites it.
                LoginUtils.request_source = "任务中心"
                LoginUtils.invokeLogin(activity)
            }
        }
    }
}

internal fun UserCenterHomeFragment.setTopClick() {
    // The !! throws if actionAdapter has not been assigned yet, so call this only after the
    // adapter exists. Positions follow the adapter's item order, so reordering the items changes
    // which screen each tap opens.
    actionAdapter!!.setOnItemClickListener { adapter, view, position ->
        var intent = Intent()
        when (position) {
            0 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        intent.setClass(requireContext(), MySubscribeActivity::class.java)
                        startActivity(intent)
                    } else {
                        // Logged-out taps on positions 0, 1 and 2 pass their own number (3, 4, 2)
                        // to invokeLogin, while position 3 sets request_source instead.
                        LoginUtils.invokeLogin(activity, 3)
                    }
                }
            }
            1 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        intent.setClass(requireContext(), MyCollectionActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginUtils.invokeLogin(activity, 4)
                    }
                }
            }
            2 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        // requireContext would throw on a detached fragment, so this branch checks
                        // activity first.
                        if (activity != null) {
                            intent.setClass(requireContext(), MyCommentActivity::class.java)
                            // MyCommentActivity gets type 2, while UserResourcesActivity is reused
                            // with type 3 here and type 2 in the service grid. The extra decides
                            // which list that screen shows.
                            intent.putExtra("type", 2)
                            startActivity(intent)
                        }
                    } else {
                        LoginUtils.invokeLogin(activity, 2)
                    }
                }
            }
            3 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        intent.setClass(requireContext(), UserResourcesActivity::class.java)
                        intent.putExtra("type", 3)
                        startActivity(intent)
                    } else {
                        LoginUtils.request_source = "浏览历史"
                        LoginUtils.invokeLogin(activity)
                    }
                }
            }
        }
    }
}

internal fun UserCenterHomeFragment.setServiceClick() {
    // The same !! rule applies here: serviceAdapter must be set before this is called.
    serviceAdapter!!.setOnItemClickListener { adapter, view, position ->
        var intent = Intent()
        when (position) {
            0 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        intent.setClass(requireContext(), UserResourcesActivity::class.java)
                        intent.putExtra("type", 2)
                        startActivity(intent)
                    } else {
                        LoginUtils.request_source = "点赞"
                        LoginUtils.invokeLogin(activity)
                    }
                }
            }
            1 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        intent.setClass(requireContext(), ScoreRecordActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginUtils.invokeLogin(activity)
                    }
                }
            }
            2 -> {
                // This CatalogItem goes to PoliticsListActivity together with a
                // MyPoliticsListController.
                var item = CatalogItem()
                item.politics_type=1
                item.politics_identification="问政"
                 // Unlike the other positions, this branch is not wrapped in isFastClick, and it
                 // reads login through getUserInfo(...).isLogin.
                 if (UserInfo.getUserInfo(activity).isLogin) {
                     // activity!! throws if the fragment is detached when the tap arrives.
                     PoliticsListActivity.startActivity(activity!!, "我的问政", null, null,
                         true,true, MyPoliticsListController(), item)
                } else {
                     LoginUtils.request_source = "问政"
                     LoginUtils.invokeLogin(context)
                }
            }
            3 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(context)) {
                        intent.setClass(activity!!, AuthChooseActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginUtils.invokeLogin(context)
                    }
                }
            }
            4 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        intent.setClass(requireContext(), MyWorksActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginUtils.invokeLogin(activity)

                    }

                }
            }
            5 -> {
                if (isFastClick) {
                    if (UserInfo.isLogin(activity)) {
                        // codeItem is filled by getH5LinkItem. If that request has not succeeded
                        // yet, codeItem is null and all three extras are put as null.
                        intent.putExtra("share_qrcode", codeItem?.share_qrcode)
                        intent.putExtra("share_url", codeItem?.share_url)
                        intent.putExtra("share_title", codeItem?.title)
                        intent.setClass(activity!!, InviteMyCodeActivity::class.java)
                        startActivity(intent)
                    } else {
                        LoginUtils.request_source = "分享APP"
                        // This login call takes an empty Intent and 119, the same arguments
                        // toLoginPage uses.
                        LoginUtils.invokeLogin(activity, Intent(), 119)
                    }
                }
            }
        }
    }
}

internal fun UserCenterHomeFragment.setSettingClick() {
    // setAdapter must be assigned before this call, or the !! throws.
    setAdapter!!.setOnItemClickListener { adapter, view, position ->
        var intent = Intent()
        when (position) {
            0 -> {
                if (isFastClick) {
                    // A server config flag decides whether feedback needs login. When it is false,
                    // the help screen opens straight away, even for guests.
                    if (AppFactoryGlobalConfig.ServerAppConfigInfo.OtherConfig.feedbackLogin) {
                        if (UserInfo.isLogin(context)) {
                            SuggestionHelpActivity.startSuggestionHelpActivity(context!!, "帮助与反馈")
                        } else {
                            LoginUtils.request_source = "意见反馈"
                            LoginUtils.invokeLogin(context)
                        }
                    } else {
                        SuggestionHelpActivity.startSuggestionHelpActivity(context!!, "帮助与反馈")
                    }
                }
            }
            1 -> {
                if (isFastClick) {
                    intent.setClass(requireContext(), SettingHomeNewActivity::class.java)
                    startActivity(intent)
                }
            }
            2 -> {
                if (isFastClick) {
                    // Positions 2 and 3 open the same detail activity and differ only in the type
                    // constant: privacy policy here, user agreement below.
                    UserAgreementDetailActivity.startActivity(
                        requireContext(),
                        UserAgreementDetailActivity.TYPE_PRIVACY_POLICY,
                        UserAgreementDetailActivity::class.java
                    )
                }
            }
            3 -> {
                if (isFastClick) {
                    UserAgreementDetailActivity.startActivity(
                        requireContext(),
                        UserAgreementDetailActivity.TYPE_USER_AGREEMENT,
                        UserAgreementDetailActivity::class.java
                    )
                }
            }
        }
    }
}

/**
 * 获取用户积分
 */
fun getIntegral(context: Context, view: TextView) {
    // Token, user id and user name come from the stored UserInfo. A logged-out user therefore
    // sends whatever those getters return.
    val userInfo = UserInfo.getUserInfo(context)
    DataInvokeUtil.integraltask(
        userInfo.getToken(), userInfo.getUserid(), userInfo.getUsername(),
        "1", object : LoadNetworkBack<BaseMessageReciver> {
            override fun Success(result: BaseMessageReciver) {
                // Only a successful state updates the label. Failures and other data leave the old
                // text unchanged.
                if (result.state) {
                    var integral: String =
                        StringUtils.toTenThousand(result.orginData.optString("integral"),true)
                    view.text = integral
                }
            }

            override fun Failure(obj: Any) {}
            override fun otherData(result: String) {}
        }, BaseMessageReciver()
    )
}

fun UserCenterHomeFragment.loginClick(){
    //统一登录后跳转
    if (isFastClick) {
        // A logged-out user goes to login, and a logged-in user goes to their own author page.
        if (!UserInfo.isLogin(activity)) {
            LoginUtils.request_source = "我的-头像"
            toLoginPage()
        } else {
            toHomePage()
        }
    }
}

//跳转到登录
fun UserCenterHomeFragment.toLoginPage() {
    // This login call passes an empty Intent and 119. Service position 5 makes the same call.
    LoginUtils.invokeLogin(activity, Intent(), 119 )
}

fun UserCenterHomeFragment.toHomePage(){
    val intent = Intent(context, MediaAuthorDetailActivity::class.java)
    //spider_user_type 为 1 时使用 userid，否则使用 spider_userid
    val userInfo: UserInfo = UserInfo.getUserInfo(activity)
    // The comparison is a string equality, so a spider_user_type of "2", "" or null all choose
    // spider_userid.
    intent.putExtra(
        "author_id",
        if (userInfo.spider_user_type == "1") userInfo.userid else userInfo.spider_userid
    )
    startActivity(intent)
}

/**
 * 获取 H5 链接配置
 */
fun UserCenterHomeFragment.getH5LinkItem() {
    // The request's only lasting effect is codeItem, which service position 5 reads when building
    // the share Intent.
    DataInvokeUtil.getH5LinkList(object : LoadNetworkBack<H5LinkReciver> {
        private fun checkMallUrl(h5LinkItems:List<H5LinkItem>){
        }
        override fun Success(result: H5LinkReciver) {
            // The response is dropped if the activity is gone, finishing or destroyed, or if
            // isDispose is set. This keeps a late reply from writing codeItem on a dead fragment.
            // Checking activity for null first keeps requireActivity from throwing.
            if ((activity != null) && !requireActivity().isFinishing && !requireActivity().isDestroyed() && !isDispose) {
                if (result.state && result.h5LinkItems != null) {
                    var listdata: List<H5LinkItem>? = result.h5LinkItems
                    if (listdata != null) {
                        // Every item is scanned without a break, so if several have type
                        // "shareApp", the last one wins. Calling equals on the literal also
                        // tolerates a null type.
                        for (h in listdata) {
                            if ("shareApp".equals(h.type)) {
                                codeItem = h
                            }
                        }
                    }
                    checkMallUrl(result.h5LinkItems)
                }
            }
        }

        override fun Failure(obj: Any?) {
        }

        override fun otherData(result: String?) {}
    }, H5LinkReciver())
}

fun UserCenterHomeFragment.getSignStatus() {
    // The date comes from the device clock in the default time zone, for example 2-digit month and
    // day as in yyyy-MM-dd, so the server checks "today" as the phone sees it.
    DataInvokeUtil.integralSignStatus(
        SimpleDateFormat("yyyy-MM-dd").format(Date()),
        UserInfo.getUserInfo(activity).getUserid(), "1", object :
            LoadNetworkBack<BaseMessageReciver> {
            override fun Success(result: BaseMessageReciver) {
                var status = 0
                // If "data" is missing, optJSONObject returns null and optInt throws. That
                // exception is caught and the status becomes 0, so a malformed reply shows as not
                // signed in.
                status = try {
                    result.orginData.optJSONObject("data").optInt("status", 0)
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                // The reply can arrive after the fragment's view is destroyed. Returning here
                // keeps requireView from throwing.
                if (this@getSignStatus.view == null) return
                // Only 0 means not signed. Any other value, such as 1, shows the signed label and
                // sets isSign to true.
                if (status == 0) {
                    requireView().findViewById<TextView>(R.id.text_sign).setText("签到")
                    isSign = false
                } else {
                    isSign = true
                    requireView().findViewById<TextView>(R.id.text_sign).setText("已签到")
                }
            }

            // Failures leave the sign label and isSign as they were before the request.
            override fun Failure(obj: Any) {

            }

            override fun onSubscribe(d: Disposable) {

            }

            override fun otherData(result: String) {

            }
        }, BaseMessageReciver()
    )
}
