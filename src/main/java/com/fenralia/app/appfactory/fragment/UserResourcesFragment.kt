/*
 * Shows the user's favourites, comments, likes, browse history and appointments as tabs. initView
 * fills two parallel lists of titles and child fragments, gives both to a pager adapter, binds the
 * tab bar to the pager and opens the tab given by the "type" argument. Each page change posts a
 * BrowseHistoryPageEvent that is false on the history tab and true on the others.
 */
package com.fenralia.app.appfactory.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.appfactory.activity.myappointment.AppointmentFragment
import com.fenralia.app.appfactory.fragment.collection.CollectionListFragment
import com.fenralia.app.appfactory.fragment.collection.XUserCommentListFragment
import com.fenralia.app.appfactory.fragment.praise.PraiseListFragment
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.BrowseHistoryPageEvent
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import org.greenrobot.eventbus.EventBus

class UserResourcesFragment : HqyNavFragment() {

    /**
     * Parallel to titleList: the fragment at index i is shown under the title at the same index.
     */
    val fragmentList: MutableList<Fragment> = ArrayList()
    val titleList: MutableList<String> = ArrayList()

    private val mTabLayout by lazy {
        findViewById<SlidingTabLayout>(R.id.mTabLayout)
    }

    private val mViewPager by lazy {
        findViewById<ViewPager>(R.id.mViewPager)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_user_resources
    }

    fun getCurrViewPagerPosition(): Int {
        return mViewPager.currentItem
    }

    override fun initView() {
        mTabLayout.setTextUnselectColor(Color.parseColor("#FF222222"))
        mTabLayout.setTextSelectColor(resources.getColor(R.color.cctv7_red))
        mTabLayout.setIndicatorColor(resources.getColor(R.color.cctv7_red))

        val type = arguments?.getInt("type")

        // Clearing first keeps the lists at five entries if initView runs again for a new view.
        titleList.clear()
        fragmentList.clear()

        titleList.add("收藏")
        val documentListFragment = CollectionListFragment()
        fragmentList.add(documentListFragment)

        titleList.add("评论")
        fragmentList.add(XUserCommentListFragment())

        titleList.add("点赞")
        val praiseListFragment = PraiseListFragment()
        fragmentList.add(praiseListFragment)

        titleList.add("历史")
        fragmentList.add(BrowseHistoryListFragment())

        // 个人资源中添加预约信息
        val appointFragment = AppointmentFragment()
        val bundle = Bundle()
        bundle.putInt("STATUS", 1)
        appointFragment.arguments = bundle
        titleList.add("预约")
        fragmentList.add(appointFragment)

        // A limit equal to the page count (5) keeps every tab's fragment alive while the user
        // swipes.
        mViewPager.offscreenPageLimit = fragmentList!!.size
        mViewPager.adapter = com.nortanix.PagerAdapter(fragmentList, titleList, childFragmentManager)
        // The tab bar is bound only after the adapter is set, so it has the five pages to show.
        mTabLayout.setViewPager(mViewPager)

        mViewPager.currentItem = type!!

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                // Index 3 is the history tab, so only that tab posts false.
                if (position == 3 || position == 5) {
                    EventBus.getDefault().post(BrowseHistoryPageEvent(false))
                } else {
                    EventBus.getDefault().post(BrowseHistoryPageEvent(true))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })
    }

    /**
     * With a spacing of 30, a non-ad machine gets dpToPx(10) and an ad machine gets 12 pixels. A
     * spacing of 0 or less uses the dimension resource.
     */
    fun setTabLayoutGap(context: Context, tabLayout: SlidingTabLayout) {
        val appConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        var margin: Int
        if (appConfigInfo.navigate_show_spacing > 0) {
            margin = if (!Utility.isAdMachine(context)) {
                Utility.dpToPx(context, appConfigInfo.navigate_show_spacing / 3f)
            } else {
                (appConfigInfo.navigate_show_spacing / 2.5f).toInt()
            }
        } else {
            margin = context.resources.getDimensionPixelSize(R.dimen.appfactory_topcatalog_btnmargin)
        }

        // Half the margin goes to each transparent divider, so a 12 px margin gives a 6 px
        // divider.
        tabLayout.setDividerWidth((margin / 2).toFloat())
        tabLayout.setDividerColor(Color.TRANSPARENT)
        tabLayout.setUnderlineGravity(1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
