/*
 * Builds a tabbed pager of subscription lists. The first tab is a fixed follow list, and each
 * author tag returned by LanmeLorDetailController gets its own tab. initView styles the tab strip,
 * reads the arguments, shows the loading state and starts the request. The retry tip can restart
 * the request. The controller reports back through updateNumberType or updateNumberTypeError. On
 * success, the title and fragment lists are rebuilt, the pager and tab strip are wired together,
 * and the first tab to show is chosen. Every tab or page selection is reported to FollowKit by its
 * title.
 */
package com.lanmelor.activity

import android.content.Context
import android.graphics.Color
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.spider.FollowKit
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.user.model.UserInfo
import com.nortanix.PagerAdapter
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumberType

/**
 * 我的订阅Fragment
 */
class XSubscribeMoreFragment : HqyNavFragment(), IGetSubscribeNumberTypeCallback {

    /**
     * Read from the arguments in initView and handed to FollowKit once the tabs are built.
     */
    var entrance_name: String? = null

    private var lanmeLorDetailController: LanmeLorDetailController? = null
    private var navigateId: String? = null

    /**
     * Kept index-aligned with titleList: title i names fragment i, and both are cleared and
     * refilled together.
     */
    val fragmentList: MutableList<Fragment> = mutableListOf()
    val titleList: MutableList<String> = mutableListOf()

    /**
     * Decides the starting tab: false starts on the first author tag, true starts on the fixed
     * follow tab.
     */
    var isFromMySubscribe = false

    override fun getLayoutResID(): Int =
        R.layout.fragment_x_subscribe_more

    override fun initView() {
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout)
            .setTextSelectColor(resources.getColor(R.color.cctv_blue))
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout)
            .setTextUnselectColor(Color.parseColor("#666666"))
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout)
            .setIndicatorColor(resources.getColor(R.color.cctv_blue))

        lanmeLorDetailController = LanmeLorDetailController()
        // The !! throws when no arguments bundle was set, so the fragment must be created with
        // one.
        isFromMySubscribe = arguments?.getBoolean("fromMySubscribe", false)!!
        entrance_name = arguments?.getString("entrance_name", "").toString()

        loadingView = findViewById(R.id.mLoadingView)

        showStateView(TYPE_LOADING,false)
        loadPublicNumberType()
        // A retry tap is ignored while a load is already running, which prevents duplicate
        // requests.
        if (null != retryTips)
            retryTips.setOnClickListener {
                if (currentState != TYPE_LOADING) {
                    showStateView(TYPE_LOADING, false)
                    loadPublicNumberType()
                }
            }

    }


    /**
     * Worked numbers for a server spacing of 30: a normal device gets dpToPx of 10 dp, and an ad
     * machine gets 12 raw pixels. A spacing of 0 or less falls back to the dimension resource.
     */
    fun setTabLayoutGap(context: Context, tabLayout: SlidingTabLayout) {
        var gapNum = AppFactoryGlobalConfig.getAppServerConfigInfo(context).navigate_show_spacing
        if (gapNum > 0) {
            if (!Utility.isAdMachine(context)) {
                gapNum = Utility.dpToPx(context, gapNum / 3f)
            } else {
                gapNum = (gapNum / 2.5f).toInt()
            }
        } else {
            gapNum = context.getResources()
                .getDimensionPixelSize(R.dimen.appfactory_topcatalog_btnmargin)
        }

        // The gap is halved with integer division before conversion, so 12 gives 6.0; divider
        // colour 0 is fully transparent.
        tabLayout.dividerWidth = (gapNum / 2).toFloat()
        tabLayout.dividerColor = 0
    }

    private fun loadPublicNumberType() {
        val userInfo = UserInfo.getUserInfo(requireContext())
        // A navigate id, when present, takes priority over the user's token and id for the
        // request.
        if (navigateId != null) {
            lanmeLorDetailController!!.getPublicNumberTypeWithNavigate(
                navigateId,
                this
            )
        } else {
            lanmeLorDetailController!!.getPublicNumberType(
                userInfo.access_token,
                userInfo.userid,
                this
            )
        }
    }

    override fun updateNumberTypeError() {
        closeStateView()
        showStateView(TYPE_NET_NOT_GIVE_FORCE,false)
    }


    override fun updateNumberType(numberType: PublicNumberType?) {
        // The controller's callback can arrive after the screen is closing, so nothing is built
        // when the activity is gone, finishing or destroyed.
        if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return;
        }
        titleList.clear()
        fragmentList.clear()
        // The follow tab is always at index 0; author tags follow in server order, and a null
        // numberType or meta leaves only this tab.
        titleList.add("关注")
        fragmentList.add(SubscribeListFragment())
        numberType?.data?.meta?.let {
            it.forEach {
                titleList.add(it.authorTagName)
                fragmentList.add(SubscribeListFragment.newInstance(it.authorTagId))
            }
        }
        closeStateView()
        val pager = findViewById(R.id.mViewPager) as ViewPager

        // The limit equals the tab count, so every page fragment stays alive instead of being
        // recreated on swipes.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = fragmentList.size
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter =PagerAdapter(fragmentList, titleList, childFragmentManager)
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout).setViewPager(requireView().findViewById(R.id.mViewPager))
        FollowKit.intentTitleData(entrance_name)
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout).setOnTabSelectListener(object : OnTabSelectListener {

            override fun onTabSelect(position: Int) {
                // Each listener checks the position against titleList before reading it, so an
                // out-of-range index reports nothing.
                if (titleList.size > position) {
                    FollowKit.intentFirstData(titleList[position])
                }
            }

            override fun onTabReselect(position: Int) {
                if (titleList.size > position) {
                    FollowKit.intentFirstData(titleList[position])
                }
            }
        })
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                if (titleList.size > position)
                    FollowKit.intentFirstData(titleList[position])
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        if (!isFromMySubscribe){
            // Tab 1 is the first author tag; its title is reported only if that tab exists.
            requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout).setCurrentTab(1) //如果不是从我的订阅进入，应该展示推荐的第一项
            if (titleList.size>1){
                FollowKit.intentFirstData(titleList[1])
            }
        }else{
            if (titleList.size>0){
                FollowKit.intentFirstData(titleList[0])
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The controller is released after the base teardown, ending its work with the view.
        lanmeLorDetailController?.destory()
    }

    fun selectTab(position: Int) {
        requireView().findViewById<SlidingTabLayout>(R.id.mTabLayout).setCurrentTab(position)
    }
}
