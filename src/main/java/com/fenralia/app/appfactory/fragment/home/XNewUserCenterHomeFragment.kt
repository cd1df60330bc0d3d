/*
 * Builds the user-centre tab in initView: finds its views, fills two four-column grids with fixed
 * entries, binds the link list, wires the clicks, loads the links and draws the user. The fragment
 * listens for LoginEvent from initView until onDestroyView and asks for a fresh user on each
 * resume. The refresh results come back through the ILoginStateRefreshResult callbacks, each of
 * which clears isUserInfoRefreshing. showUser is the one place the head (name and avatar) is
 * drawn.
 */
package com.fenralia.app.appfactory.fragment.home

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.activity.auth.AuthChooseActivity
import com.fenralia.app.appfactory.adaptor.NewMyCenterHorizontalRecylerAdapter
import com.fenralia.app.appfactory.adaptor.NewMyCenterVerticalRecylerAdapter
import com.fenralia.app.appfactory.adaptor.UserMedalBeanAdapter
import com.fenralia.app.appfactory.model.UserCenterTopData
import com.fenralia.app.assembly.util.loadRound
import com.fenralia.app.model.H5LinkItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.view.WebBrowserCookie
import com.fenralia.app.model.view.floatwin.FloatButtonGroup
import com.fenralia.app.nav2.noLoginUI
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.reslib.util.UserAdditional
import com.fenralia.app.user.broad.LoginBroadcast
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.utils.UserInfoUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The "我的" tab of the home screen: the user's head, the top actions, the services, and the
 * server's list of links (cached as "HOME_OPTIONS"). Loading the links, the clicks and the user
 * refresh are in XHomeTools; this fragment holds their state and views.
 */
class XNewUserCenterHomeFragment : BaseFragment(), ILoginStateRefreshResult<UserInfo> {
    var img_contribute: View? = null
    var floatFeedback: FloatButtonGroup? = null
    var myBottomList: RecyclerView? = null
    var mLoadingView: View? = null
    val mBottomList = ArrayList<H5LinkItem>()
    var loginOutItem: H5LinkItem? = null
    var mallUrl: H5LinkItem? = null
    var member_img: String? = null
    var funListMd5: String? = null
    var userMd5 = ""
    var mTopAdapter: NewMyCenterHorizontalRecylerAdapter? = null
    var mMiddleAdapter: UserMedalBeanAdapter? = null
    var mBottomAdapter: NewMyCenterVerticalRecylerAdapter? = null
    /**
     * Built in initView; reading it before then throws.
     */
    lateinit var mDialog: Dialog
    /**
     * True between onResume and onPause.
     */
    var isActive = false
    /**
     * Cleared by each of the three refresh callbacks below, whatever the outcome.
     */
    var isUserInfoRefreshing = false
    val signInController = SignInController()
    var deviceId: String? = ""
    var deviceName: String? = ""
    var loginAddress: String? = ""
    private var userName: TextView? = null
    private var userAvatar: ImageView? = null

    override fun getLayoutResID(): Int = R.layout.fragment_x_new_user_center

    override fun initView() {
        userName = findViewById(R.id.user_center_name)
        userAvatar = findViewById(R.id.user_center_avatar)
        img_contribute = findViewById(R.id.img_contribute)
        floatFeedback = findViewById(R.id.float_feedback)
        mLoadingView = findViewById(R.id.user_center_loading)
        myBottomList = findViewById(R.id.user_center_links)
        // Only a logged-out user is sent to login; for a logged-in user a tap on the head does
        // nothing.
        val head = View.OnClickListener {
            if (!UserInfo.isLogin(requireContext())) LoginUtils.invokeLogin(requireContext())
        }
        userName?.setOnClickListener(head)
        userAvatar?.setOnClickListener(head)
        // Built here but not shown here; its one item opens AuthChooseActivity.
        mDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.user_center_contribute)
            .setItems(arrayOf<CharSequence>(getString(R.string.user_center_contribute_go))) { _, _ ->
                startActivity(Intent(requireContext(), AuthChooseActivity::class.java))
            }
            .create()

        mTopAdapter = NewMyCenterHorizontalRecylerAdapter(requireContext())
        findViewById<RecyclerView>(R.id.user_center_top).let {
            // Four columns, so the four fixed entries fill exactly one row.
            it.layoutManager = GridLayoutManager(activity, 4)
            // mTopAdapter was assigned just above, so it is non-null here.
            mTopAdapter!!.bindToRecyclerView(it)
        }
        mTopAdapter!!.setNewData(arrayListOf(
            UserCenterTopData("关注", R.drawable.follow_icon), UserCenterTopData("收藏", R.drawable.folder_icon),
            UserCenterTopData("评论", R.drawable.comments_icon), UserCenterTopData("历史", R.drawable.history_icon)))
        mMiddleAdapter = UserMedalBeanAdapter(requireContext())
        findViewById<RecyclerView>(R.id.user_center_middle).let {
            it.layoutManager = GridLayoutManager(activity, 4)
            mMiddleAdapter!!.bindToRecyclerView(it)
        }
        mMiddleAdapter!!.setNewData(arrayListOf(
            UserCenterTopData("我的留言", R.drawable.icon_center_publish), UserCenterTopData("我的预约", R.drawable.icon_center_like),
            UserCenterTopData("浏览记录", R.drawable.history_icon), UserCenterTopData("任务中心", R.drawable.icon_center_inteval)))
        mBottomAdapter = NewMyCenterVerticalRecylerAdapter(requireContext())
        myBottomList?.let {
            it.layoutManager = LinearLayoutManager(activity)
            mBottomAdapter!!.bindToRecyclerView(it)
        }
        setTopClick()
        setMiddleClick1()
        setMiddleClick2()
        setBottomClick()
        getH5LinkItem()
        // force = true draws the head even when needRefreshUI reports no change, because these
        // views are new.
        showUser(UserInfo.getUserInfo(requireContext()), true)
        // Registered only after the views exist, since onLoginEvent draws into them; onDestroyView
        // unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        isActive = true
        // Asks for a fresh user every time the tab comes back into view.
        refreshUserInfo()
    }

    override fun onPause() {
        isActive = false
        super.onPause()
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        // An event arriving without a view is dropped; the next initView draws the stored user
        // anyway.
        if (view == null) return
        val userInfo = UserInfo.getUserInfo(requireContext())
        showUser(userInfo)
        // The link list differs with the login state (the logout entry), so it is drawn again.
        setCacheOption()
    }

    /**
     * Refreshes UserInfoUtils first, then copies its device id, device name and login address into
     * the fields.
     */
    fun updateDeviceInfoAndLocationInfo() {
        UserInfoUtils.updateDeviceInfoAndLocationInfo(requireContext())
        deviceId = UserInfoUtils.deviceId
        deviceName = UserInfoUtils.deviceName
        loginAddress = UserInfoUtils.loginAddress
    }

    /** The user's name and avatar, or the login prompt; drawn only when the user changed. */
    private fun showUser(userInfo: UserInfo, force: Boolean = false) {
        // A logged-out user is passed to needRefreshUI as null; force skips the check altogether.
        if (!needRefreshUI(if (userInfo.isLogin) userInfo else null) && !force) return
        if (userInfo.isLogin) {
            userName?.text = userInfo.nickname
            userAvatar?.loadRound(userInfo.avatar)
        } else {
            userName?.setText(R.string.user_center_login)
            userAvatar?.setImageResource(R.drawable.ic_avatar_default)
        }
    }

    /** The logout entry of the link list. */
    fun loginOut() {
        // Clears stored login data and web cookies and switches to the logged-out UI, then tells
        // listeners. The LoginEvent reaches this fragment's own onLoginEvent, which redraws, and
        // the broadcast carries an empty UserInfo.
        val context = requireContext()
        UserAdditional.loginOut(context)
        UserInfo.loginOut(context)
        WebBrowserCookie.clearCookie(context)
        noLoginUI()
        EventBus.getDefault().post(LoginEvent())
        LoginBroadcast.sendLoginStatusBorad(UserInfo(), context, true)
    }

    override fun loginStateRefreshSuccess(userInfo: UserInfo?) {
        isUserInfoRefreshing = false
        // Draws only while the view exists and a user came back.
        if (view != null && userInfo != null) showUser(userInfo)
    }

    override fun loginStateRefreshFailed(reason: String?) {
        // On failure the head keeps what it already shows.
        isUserInfoRefreshing = false
    }

    override fun userExpired(reason: String?) {
        isUserInfoRefreshing = false
        // Redraws from the stored user, so the head matches whatever the store now holds.
        if (view != null) showUser(UserInfo.getUserInfo(requireContext()))
    }
}
