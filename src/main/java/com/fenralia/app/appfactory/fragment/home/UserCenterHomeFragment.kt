/*
 * Builds the user center screen: three four-column grids of fixed entries (actions, services,
 * settings) plus a header that switches between a login prompt and the profile and points area.
 * initView fills the grids, wires the click handlers and then refreshes the header from UserInfo.
 * A main-thread EventBus subscriber reruns that refresh whenever a LoginEvent arrives. While
 * logged in, the refresh shows the avatar and nickname, reads the fan count from the stored JSON,
 * and requests the points and sign status.
 */
package com.fenralia.app.appfactory.fragment.home

import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.adaptor.NewMyCenterHorizontalRecylerAdapter
import com.fenralia.app.appfactory.adaptor.UserMedalBeanAdapter
import com.fenralia.app.appfactory.fragment.BaseMenuFragment
import com.fenralia.app.appfactory.model.UserCenterTopData
import com.fenralia.app.appfactory.utils.JPushDataInvoker
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.H5LinkItem
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.user.model.UserInfo

import kotlinx.android.synthetic.main.fragment_user_center.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class UserCenterHomeFragment : BaseMenuFragment() {

    /**
     * Each adapter is created on first use through requireContext, so it must first be touched
     * while the fragment is attached; the two UserMedalBeanAdapter grids get separate instances
     * and keep their own lists.
     */
    val actionAdapter by lazy {
        NewMyCenterHorizontalRecylerAdapter(requireContext())
    }
    val serviceAdapter by lazy {
        UserMedalBeanAdapter(requireContext())
    }
    val setAdapter by lazy {
        UserMedalBeanAdapter(requireContext())
    }

    var codeItem: H5LinkItem? = null
    var isSign = false
    /**
     * reFreshUI runs last so the header matches the login state at creation; later changes arrive
     * through loginState.
     */
    override fun initView() {
        super.initView()
        setRecycler()
        setClick()
        setTopClick()
        setServiceClick()
        setSettingClick()
        getH5LinkItem()
        reFreshUI()
    }

    /**
     * With four spans, the four actions and the four settings each fill one row, while the six
     * services wrap to a row of four and a row of two.
     */
    private fun setRecycler() {
        val actionList = ArrayList<UserCenterTopData>()
        actionList.add(UserCenterTopData("关注", R.drawable.follow_icon))
        actionList.add(UserCenterTopData("收藏", R.drawable.folder_icon))
        actionList.add(UserCenterTopData("评论", R.drawable.comments_icon))
        actionList.add(UserCenterTopData("历史", R.drawable.history_icon))
        recycler_action.layoutManager =
            GridLayoutManager(activity, 4)
        // The adapter is attached to its grid first, then setNewData replaces its contents with
        // the fixed list.
        actionAdapter.bindToRecyclerView(recycler_action)
        actionAdapter.setNewData(actionList)
        val serviceList = ArrayList<UserCenterTopData>()
        serviceList.add(UserCenterTopData("我的点赞", R.drawable.icon_center_like))
        serviceList.add(UserCenterTopData("积分明细", R.drawable.icon_center_inteval))
        serviceList.add(UserCenterTopData("我的问政", R.drawable.icon_center_wenzheng))
        serviceList.add(UserCenterTopData("日喀则认证", R.drawable.icon_center_renzheng))
        serviceList.add(UserCenterTopData("我的作品", R.drawable.icon_center_publish))
        serviceList.add(UserCenterTopData("邀请码", R.drawable.icon_center_invite))
        recycler_service.layoutManager =
            GridLayoutManager(activity, 4)
        serviceAdapter.bindToRecyclerView(recycler_service)
        serviceAdapter.setNewData(serviceList)
        val setList = ArrayList<UserCenterTopData>()
        setList.add(UserCenterTopData("帮助与反馈", R.drawable.icon_center_help))
        setList.add(UserCenterTopData("系统设置", R.drawable.icon_center_setting))
        setList.add(UserCenterTopData("隐私政策", R.drawable.icon_center_privacy))
        setList.add(UserCenterTopData("用户协议", R.drawable.icon_center_agreement))
        recycler_set.layoutManager =
            GridLayoutManager(activity, 4)
        setAdapter.bindToRecyclerView(recycler_set)
        setAdapter.setNewData(setList)

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginState(loginEvent: LoginEvent) {
        // 登录状态变化时刷新UI
        reFreshUI()
        // Push parameters are set up only after a login; a logout just refreshes the views.
        if (UserInfo.isLogin(requireContext())) {
            JPushDataInvoker.initPushLogStartAppParams(requireContext())
        }
    }

    private fun reFreshUI() {
        val userInfo = UserInfo.getUserInfo(activity)
        setViewVisibility(userInfo.isLogin)
        if (UserInfo.isLogin(activity)) {
            head_icon.loadX(
                userInfo.avatar,
                2, false, ContextCompat.getDrawable(requireContext(), R.drawable.default_head)
            )
            text_name.text = userInfo.nickname
            setFansNumber(userInfo.originData)
            getIntegral(requireContext(), text_jifen_number)
            getSignStatus()
        }
    }

    /**
     * A null originData leaves the previous count on screen; optString gives an empty string when
     * fans_number is absent, and malformed JSON throws JSONException from the constructor, which
     * nothing here catches.
     */
    private fun setFansNumber(originData: String?) {
        if (originData != null) {
            val jsonObject = JSONObject(originData)
            val fansNumber = jsonObject.optString("fans_number")
            text_fans_number.text = fansNumber
        }
    }


    /**
     * The two branches mirror each other: for example, isLogin=false shows text_login and
     * text_login2 and hides layout_login and layout_jifen, and true does the reverse.
     */
    fun setViewVisibility(isLogin: Boolean) {
        if (isLogin) {
            text_login.visibility = View.GONE
            text_login2.visibility = View.GONE
            layout_login.visibility = View.VISIBLE
            layout_jifen.visibility = View.VISIBLE
        } else {
            text_login.visibility = View.VISIBLE
            text_login2.visibility = View.VISIBLE
            layout_login.visibility = View.GONE
            layout_jifen.visibility = View.GONE
        }
    }

    override fun getLayoutResID() = R.layout.fragment_user_center
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUserCenter()
        // The safe call skips the light grey background when realyContentView is null.
        realyContentView?.setBackgroundColor(Color.parseColor("#f8f8f8"))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
