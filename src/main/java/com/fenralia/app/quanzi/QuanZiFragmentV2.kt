/*
 * Builds a community home screen with a header (avatar, search, post button), a banner and
 * two-column grid of recommended topics, and two tabs of child feed fragments in a ViewPager.
 * After initView has found the views, initOther reads the arguments, sets the avatar, wires the
 * topic widgets and tabs, and then loads topics. Each load of recommended topics clears the banner
 * and grid and refills them from one network response. Pull-to-refresh reloads the topics and
 * tells every child feed fragment to refresh. The app bar offset decides whether pull-to-refresh
 * is allowed, and login events and each resume refresh the login state and avatar.
 */
package com.fenralia.app.quanzi

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.util.load
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.eventbus.event.LoginEvent
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.startActivity
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsLowApi
import com.fenralia.app.newsmodule.utils.LoginUtils
import com.fenralia.app.quanzi.adapter.QuanZiHuaTiAdapterV2
import com.fenralia.app.quanzi.model.BaseDataBean
import com.fenralia.app.quanzi.model.HuaTiBean
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX as GridSpacingItemDecoration
import com.fenralia.app.assembly.banner.NetImageBannerX as QuanZiNetImageBannerX
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.controller.SignInController
import com.fenralia.app.user.interfaces.ILoginStateRefreshResult
import com.fenralia.app.user.model.UserInfo
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ClickUtils
import com.fenralia.app.util.DataUtils
import com.utils.DeviceUtils
import com.utils.DisplayUtil
import com.lanmelor.details.MediaAuthorDetailActivity
import com.lanmelor.details.been.info.SelfMediaInfoMeta

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import kotlin.math.abs

class QuanZiFragmentV2: HqyNavFragment(), View.OnClickListener, OnRefreshListener {

    /**
     * Filled in initOther from the "id" and "catalog" argument entries.
     */
    protected var catalogID: String? = null
    protected var catalogItem: CatalogItem? = null

    private var layout_search: LinearLayout? = null
    // 推荐话题
    private var clayout_huati: ConstraintLayout? = null

    private var tv_huati_more: TextView? = null

    private var iv_huati_more: ImageView? = null

    private var recyclerview_huati: RecyclerView? = null

    private var mHuaTiAdapter: QuanZiHuaTiAdapterV2? = null

    /**
     * Topic list handed to the grid adapter; onResponse clears it on every load, and item clicks
     * look up the clicked topic here by position.
     */
    private val mHuaTiList: MutableList<HuaTiBean> = ArrayList()

    /**
     * The first topics of a response, at most three; their order matches the banner items, so a
     * banner click position indexes straight into this list.
     */
    val bannerData: MutableList<HuaTiBean> = mutableListOf()

    private var quanziBanner: QuanZiNetImageBannerX? = null

    // fragment 切换
    private var slidingTabLayout: SlidingTabLayout? = null
    private var viewPager: ViewPager? = null
    private var mAdapter: CatalogContentFragmentAdapter? = null
    /**
     * Index of the selected tab, restored from "currentTabPosition", but initFragment sets it to 1
     * when it first builds the adapter with more than one title, so the second tab opens first.
     */
    private var mCurrentPosition = 0
    private val mTitles = ArrayList<String>()
    private val mFragments = ArrayList<Fragment>()

    /**
     * Set to auto-save user info before each refresh in refreshLoginInfo.
     */
    val signInController = SignInController()

    /**
     * One-element array holding the collapsing header height; it stays 0 until the offset listener
     * measures the header, and is measured again while it is 0 or less.
     */
    val yOff = intArrayOf(0)
    var deviceId: String?  = null
    var deviceName: String?  = null
    /**
     * Starts empty and keeps the last known city when no location is available.
     */
    var loginAddress: String?  = ""

    override fun getLayoutResID(): Int {
        return R.layout.fragment_quanzi_v2
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        navPaddingTopMatch()
    }

    override fun initView() {
        layout_search = findViewById(R.id.layout_search)
        // 热门话题
        clayout_huati = findViewById(R.id.layout_huati)
        tv_huati_more = findViewById(R.id.tv_huati_more)
        iv_huati_more = findViewById(R.id.iv_huati_more)
        recyclerview_huati = findViewById(R.id.recyclerview_huati)
        quanziBanner = findViewById(R.id.quanziBanner)
        // 动态切换
        slidingTabLayout = findViewById(R.id.slidingTabLayout)
        viewPager = findViewById(R.id.viewPager)

        loadingView = view?.findViewById(R.id.mLoadingView)

        initStateView()

        initEventListener()
    }

    override fun initOther() {
        super.initOther()
        // Fresh arguments take priority and are copied into saveInstanceArguments, so
        // onSaveInstanceState later writes the tab position into that same bundle; otherwise the
        // saved bundle is read instead.
        if (fragmentArguments != null) {
            saveInstanceArguments = fragmentArguments
            catalogID = saveInstanceArguments?.getString("id")
            catalogItem = saveInstanceArguments?.getParcelable<Parcelable>("catalog") as CatalogItem?
            saveInstanceArguments?.let {
                mCurrentPosition = it.getInt("currentTabPosition", 0)
            }
        } else if (saveInstanceArguments != null) {
            catalogID = saveInstanceArguments!!.getString("id")
            catalogItem = saveInstanceArguments!!.getParcelable<Parcelable>("catalog") as CatalogItem?
            saveInstanceArguments!!.let {
                mCurrentPosition = it.getInt("currentTabPosition", 0)
            }
        }

        // 更新头像UI
        updateUserHeadUI()
        // 初始化话题
        initHuaTi()
        // 列表显示
        initFragment()

        onRefresh()
    }

    fun initEventListener() {

        // Retry on the state view: it shows loading and runs the same path as a pull-to-refresh,
        // so the child feeds reload too.
        loadingView.setOnClickListener {
            // 页面状态加载中不允许重复点击
            if (TYPE_LOADING != currentState) {
                showStateView(TYPE_LOADING, false)
                // 重新刷新动态信息
                onRefresh(requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout_top)!!)
            }
        }
        // 刷新控件
        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout_top).setOnRefreshListener(this)

        // 滑动控制刷新
        requireView().findViewById<ConstraintLayout>(R.id.clayout_collapse).post {
            // Registration runs in a posted block; the header height itself is read lazily inside
            // the listener, since it may still be 0 when the block runs.
            view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                if (yOff[0] <= 0) {
                    if (view?.findViewById<ConstraintLayout>(R.id.clayout_collapse) != null) {
                        yOff[0] = requireView().findViewById<ConstraintLayout>(R.id.clayout_collapse).measuredHeight
                    }
                }
                // Example with yOff[0] = 300: offset 0 gives rate 0 and enables refresh, offset
                // -150 gives rate 0.5 and disables it, offset -300 or beyond disables it here. If
                // the height is still 0, every offset reaches this branch.
                if (abs(verticalOffset) >= yOff[0]) {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout_top).setEnableRefresh(false)
                    Log.w("APPTAG", "verticalOffset:${verticalOffset},,,yOff[0]:${yOff[0]},,,alpha:${1}")
                } else {
                    val rate = abs(verticalOffset * 1f / yOff[0])

                    // Refresh is allowed only when the rate counts as zero under
                    // DataUtils.isFloatEquals, which means the header is fully expanded.
                    if (DataUtils.isFloatEquals(abs(rate), 0f)) {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout_top)
                            .setEnableRefresh(true)
                    } else {
                        requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout_top)
                            .setEnableRefresh(false)
                    }
                    Log.w("APPTAG", "verticalOffset:${verticalOffset},,,yOff[0]:${yOff[0]},,,rate:$rate")
                }

            })
        }
    }

    /**
     * 设置banner控件
     */
    protected fun initBanner() {
        // The banner loops on touch and switches on its own with an interval of 5000; its dots are
        // shown and its current-image view is hidden.
        quanziBanner?.allowLoopTouch = true
        quanziBanner?.autoSwitch = true
        quanziBanner?.switchInterval = 5000
        quanziBanner?.dotContainer?.visibility = View.VISIBLE
        quanziBanner?.currentImage?.visibility = View.GONE
        // Opens the topic detail for bannerData[position], which relies on banner items being
        // added in the same order as bannerData.
        quanziBanner?.setOnItemClickListener { _, position, _ ->
            val intent = Intent()
            intent.setClass(requireContext(), HuaTiDetailActivity::class.java)
            intent.putExtra("huaTiBean",bannerData[position])
            startActivity(intent)
        }
    }

    /**
     * 登录状态刷新监听事件
     * @param loginEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun changeLoginStatus(loginEvent: LoginEvent) {
        // Events that arrive while the fragment is detached or its activity is finishing are
        // ignored.
        if (activity == null || requireActivity().isFinishing) {
            return
        }
        // Refreshes on any event while logged in, or on a logout event; other events while logged
        // out do nothing.
        if (UserInfo.isLogin(requireContext()) || loginEvent.type == LoginEvent.LoginOut) {
            updateUserHeadUI()
            onRefresh()
        }
    }

    override fun onResume() {
        super.onResume()
        // Login info is refreshed on every resume, not only on the first show.
        refreshLoginInfo()
    }

    /**
     * 获取登录信息参数
     */
    fun updateDeviceInfoAndLocationInfo() {
        // Collects the values sent with the login refresh; each one is set to "" when empty, so
        // the refresh call never gets null for them.
        deviceId = DeviceUtils.getUuid(context, false)
        deviceName = DeviceUtils.getBuildBrandModel()
        // When no location is known, loginAddress keeps its previous value.
        if (AppFactoryGlobalConfig.location != null) {
            loginAddress = AppFactoryGlobalConfig.location.city
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = ""
        }

        if (TextUtils.isEmpty(deviceName)) {
            deviceName = ""
        }

        if (TextUtils.isEmpty(loginAddress)) {
            loginAddress = ""
        }
    }

    /**
     * 刷新登录信息
     */
    fun refreshLoginInfo() {
        updateDeviceInfoAndLocationInfo()
        // Nothing is sent when there is no stored user info. Expired, success and failure
        // callbacks all redraw the avatar, so the header matches whatever state the controller
        // leaves.
        val userInfo = UserInfo.getUserInfo(requireContext());
        userInfo?.let {
            signInController.autoSaveUserInfo = true
            signInController.refreshLoginInfo(
                    it.token,
                    it.userid,
                    it.platform,
                true,
                deviceId,
                deviceName,
                loginAddress,
                object : ILoginStateRefreshResult<UserInfo> {
                    override fun userExpired(message: String?) {
                        updateUserHeadUI()
                    }

                    override fun loginStateRefreshSuccess(info: UserInfo?) {
                        updateUserHeadUI()
                    }

                    override fun loginStateRefreshFailed(message: String?) {
                        updateUserHeadUI()
                    }
                })
        }
    }

    fun updateUserHeadUI() {
        // When logged in, loads the avatar with default_head as placeholder, but only if the view
        // exists; when logged out, shows default_head.
        UserInfo.getUserInfo(requireContext()).also {
            if (it.isLogin) {
                view?.findViewById<CircleImageView>(R.id.civ_head)?.let { headView ->
                    load(headView,it.avatar,
                        ContextCompat.getDrawable(requireContext(),
                            R.drawable.default_head
                        )!!
                    )
                }
            } else {
                requireView().findViewById<CircleImageView>(R.id.civ_head).setImageResource(R.drawable.default_head)
            }
        }
    }

    /**
     * 热门话题模块处理
     */
    fun initHuaTi() {
        // The avatar, post button, search bar and both "more" controls all go to this fragment's
        // onClick.
        requireView().findViewById<CircleImageView>(R.id.civ_head).setOnClickListener(this)

        requireView().findViewById<ImageView>(R.id.iv_send_dongtai).setOnClickListener(this)
        layout_search?.setOnClickListener(this)
        tv_huati_more?.setOnClickListener(this)
        iv_huati_more?.setOnClickListener(this)

        mHuaTiAdapter = QuanZiHuaTiAdapterV2(mHuaTiList)
        // Two columns with 8dp spacing; nested scrolling is off so the grid moves with the outer
        // scrolling layout instead of scrolling on its own.
        recyclerview_huati?.addItemDecoration(GridSpacingItemDecoration(2, 0,
            DisplayUtil.dip2px(context, 8f), false))
        recyclerview_huati?.setLayoutManager(GridLayoutManager(context, 2))
        recyclerview_huati?.setNestedScrollingEnabled(false)
        mHuaTiAdapter?.bindToRecyclerView(recyclerview_huati)

        // Only a click on an item's tv_title opens the topic detail, passing the HuaTiBean as the
        // "huaTiBean" extra.
        mHuaTiAdapter?.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { _, view, position ->
            ClickUtils.delayClickable(view)
            when (view.id) {
                R.id.tv_title -> {
                    val intent = Intent()
                    intent.setClass(requireContext(), HuaTiDetailActivity::class.java)
                    intent.putExtra("huaTiBean", mHuaTiList[position]);
                    startActivity(intent)
                }
            }
        })

        // 轮播图控件
        initBanner()
    }

    /**
     * 初始化子fragment内容
     */
    fun initFragment() {
        // Titles and child fragments are rebuilt on every call, one feed fragment per title, but
        // the adapter, tab binding and page listener are set up only the first time.
        mTitles.clear()
        mFragments.clear()
        mTitles.add(getString(R.string.quanzi_tab_guanzhu))
        mTitles.add(getString(R.string.quanzi_tab_tuijian))

        for (title in mTitles) {
            mFragments.add(QuanZiDongTaiFragmentV2.newInstance(title))
        }

        if (mAdapter == null) {
            // 子页面的 进行缓存，避免重复创建和刷新 title由 mTitles决定
            mAdapter = object : CatalogContentFragmentAdapter(childFragmentManager,mFragments) {
                override fun getPageTitle(position: Int): CharSequence {
                    return mTitles[position]
                }
            }
            mAdapter?.needDestory=false
            viewPager!!.adapter = mAdapter
            slidingTabLayout!!.setViewPager(viewPager)
            viewPager!!.addOnPageChangeListener(onPageChangeListener)
            if (mTitles.size > 1) {
                mCurrentPosition = 1
                viewPager!!.currentItem = 1
                // Posted so choosed() runs after the pager has taken the item change; the index is
                // checked against the fragment list size first.
                viewPager!!.post {
                    if (mFragments != null && mFragments.size > 0 && mFragments.size>mCurrentPosition) {
                        if (mFragments[mCurrentPosition] is INaviateState) {
                            (mFragments[mCurrentPosition] as INaviateState).choosed()
                        }
                    }
                }
            }
        }
    }

    val onPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Unselects the previous tab's fragment before selecting the new one; for example, moving
        // from 1 to 0 calls unChosoed on fragment 1, then choosed on fragment 0.
        override fun onPageSelected(position: Int) {
            if (mCurrentPosition >= 0) {
                if (mFragments[mCurrentPosition] is INaviateState) {
                    (mFragments[mCurrentPosition] as INaviateState).unChosoed()
                }
            }
            mCurrentPosition = position
            if (mFragments != null && mFragments.size > 0 && mFragments.size > position) {
                if (mFragments[position] is INaviateState) {
                    (mFragments[position] as INaviateState).choosed()
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the page listener that initFragment added.
        viewPager?.removeOnPageChangeListener(onPageChangeListener)

    }

    /**
     * The tab position goes into saveInstanceArguments, not outState, and only when that bundle
     * exists.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        if (saveInstanceArguments != null) {
            saveInstanceArguments?.putInt("currentTabPosition", mCurrentPosition)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onClick(view: View?) {
        ClickUtils.delayClickable(view)

        // Every branch except search needs the user's login state; when logged out, the avatar and
        // post button both start login with "圈子" as the request source.
        when (view?.id) {
            R.id.civ_head -> {
                UserInfo.getUserInfo(requireContext()).also {
                    if (it.isLogin) {
                        // Only userId from this object is used, converted with toString for the
                        // author page.
                        val selfMedia = SelfMediaInfoMeta().apply {
                            userId = it.spider_userid
                            userName = it.nickname
                            userImage = it.avatar
                        }
                        MediaAuthorDetailActivity.start(requireContext(), selfMedia.userId.toString())
                    } else {
                        LoginUtils.request_source = "圈子"
                        LoginUtils.invokeLogin(requireContext())
                    }
                }

            }
            R.id.tv_huati_more, R.id.iv_huati_more -> {
                // 趣味排行榜首页
                startActivity(Intent(requireContext(), BangDanHomeActivity::class.java))
            }
            R.id.layout_search -> {
                context?.let {
                    // Opens the search screen by its class name string through the startActivity
                    // extension.
                    it.startActivity("com.fenralia.app.appfactory.activity.search.QuanZiSearchActivityV2")
                }
            }

            R.id.iv_send_dongtai -> {
                if (UserInfo.isLogin(context)) {
                    FaBuDongTaiActivity.startActivity(requireContext())
                } else {
                    LoginUtils.request_source = "圈子"
                    LoginUtils.invokeLogin(requireContext())
                }
            }
            else -> {}
        }
    }

    /**
     * 获取推荐话题列表
     */
    fun getTuijianHuatiList() {
        // Requests recommended topics for the tenant id from string resources; each callback ends
        // the pull-to-refresh animation.
        SpiderCmsLowApi.getSpiderCmsLowApi(requireContext()).getTuiJianHuaTiList(getString(R.string.tenantid)).enqueue(object :
            Callback<BaseDataBean<List<HuaTiBean>>> {
            override fun onFailure(call: Call<BaseDataBean<List<HuaTiBean>>>, t: Throwable) {
                // Skips all UI work once the fragment has no view or its activity is gone.
                if (activity == null || activity!!.isFinishing || view == null) {
                    return
                }

                requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout_top).finishRefresh()

                // True only when the adapter has a list and it is empty.
                var isNoData: Boolean = (mHuaTiAdapter?.data != null) && (mHuaTiAdapter?.data?.size == 0)

                // 已有话题数据时不显示网络错误
                if (mHuaTiAdapter?.data != null && !isNoData) {
                    if (mHuaTiAdapter?.data == null || (mHuaTiAdapter?.data?.size == 0)) {
                        showStateView(TYPE_NO_CONTENT, false)
                    } else {
                        closeStateView()
                    }
                    return
                }

                showStateView(TYPE_NET_NOT_GIVE_FORCE, false)
                t.printStackTrace()
            }

            override fun onResponse(call: Call<BaseDataBean<List<HuaTiBean>>>, response: Response<BaseDataBean<List<HuaTiBean>>>) {
                // The banner, grid and their lists are cleared before the body is checked, so an
                // unsuccessful or empty response leaves both hidden.
                if (activity == null || activity!!.isFinishing) {
                    return
                }
                try {
                    requireView().findViewById<XSmartRefreshLayout>(R.id.refreshLayout_top).finishRefresh()
                    closeStateView()
                    var mData = response.body()

                    mHuaTiList.clear()
                    bannerData.clear()
                    quanziBanner?.cleanAll()
                    mHuaTiAdapter?.replaceData(mHuaTiList)

                    if (mData != null && mData.isSuccess()) {

                        if(mData.data != null&&(mData.data as List<HuaTiBean>).size >0) {
                            // Split example: 12 topics give a banner of topics 0 to 2 and a grid
                            // of 3 to 8, and the rest are dropped; exactly 9 take the next branch
                            // with the same result; 7 give 3 banner and 4 grid items; 2 go only to
                            // the banner.
                            if ((mData.data as List<HuaTiBean>).size > 9) {
                                // 掐头 前3条用于轮播图显示
                                bannerData.addAll((mData.data as List<HuaTiBean>).subList(0, 3))
                                mHuaTiAdapter?.addData((mData.data as List<HuaTiBean>).subList(3, 9))
                            } else if ((mData.data as List<HuaTiBean>).size > 3) {
                                bannerData.addAll((mData.data as List<HuaTiBean>).subList(0, 3))
                                mHuaTiAdapter?.addData((mData.data as List<HuaTiBean>).subList(3, (mData.data as List<HuaTiBean>).size))
                            } else {
                                bannerData.addAll((mData.data as List<HuaTiBean>).subList(0, (mData.data as List<HuaTiBean>).size))
                            }
                        }
                        // 轮播图内容
                        for (item in bannerData) {
                            quanziBanner?.addItem(item.img, item.name, AppFactoryGlobalConfig.defaultImageLoadDrawable)
                        }
                        quanziBanner?.updateLayout()
                    }

                    // 推荐话题 列表
                    if (bannerData != null && bannerData.size > 0) {
                        quanziBanner?.visibility = View.VISIBLE
                    } else {
                        quanziBanner?.visibility = View.GONE
                    }


                    // The grid container is shown only when the grid has topics, so a response of
                    // three or fewer leaves it hidden.
                    if ((mHuaTiAdapter?.data != null) && (mHuaTiAdapter?.data?.size ?: 0 > 0)) {
                        requireView().findViewById<RelativeLayout>(R.id.rlayout_huati_list)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<RelativeLayout>(R.id.rlayout_huati_list)?.visibility = View.GONE
                    }
                    // 控件显示
                    clayout_huati?.visibility = View.VISIBLE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Pull-to-refresh and retry path: reloads topics, then calls onRefresh on each child that is a
     * QuanZiDongTaiFragmentV2.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
        for (adapter in mFragments) {
            if (adapter is QuanZiDongTaiFragmentV2) {
                adapter.onRefresh()
            }
        }
    }

    /**
     * Reloads only the recommended topics; used by initOther and login changes, which leave the
     * child feeds alone.
     */
    private fun onRefresh() {
        // 先获取 推荐列表
        getTuijianHuatiList()
    }
}
