/*
 * Shows browsing history as six tabbed child fragments in a ViewPager bound to a SlidingTabLayout.
 * initView rebuilds parallel title and fragment lists and hands them to one pager adapter. On each
 * page change, it posts a BrowseHistoryPageEvent to the default EventBus, and the event's flag is
 * false for only two tabs. setTabLayoutGap derives the divider spacing from the server config.
 */
package com.fenralia.app.appfactory.fragment

import android.content.Context
import android.graphics.Color
import android.view.Gravity

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.appfactory.R
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.BrowseHistoryPageEvent
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.nortanix.PagerAdapter

import org.greenrobot.eventbus.EventBus

class BrowseHistoryFragment : HqyNavFragment() {
    /**
     * The lists run in parallel: index i of titleList labels index i of fragmentList, and the
     * adapter takes both in that order.
     */
    private val fragmentList: MutableList<Fragment> = ArrayList()
    private val titleList: MutableList<String> = ArrayList()

    private val mViewPager: ViewPager by lazy {
        findViewById(R.id.mViewPager)
    }
    private val mTabLayout: SlidingTabLayout by lazy {
        findViewById(com.fenralia.app.newsmodule.R.id.mTabLayout)
    }

    override fun getLayoutResID(): Int {
        return R.layout.fragment_browse_history
    }

    /**
     * The index follows the tab order built in initView, so the third tab added gives 2.
     */
    fun getCurrViewPagerPosition(): Int {
        return mViewPager.currentItem
    }

    override fun initView() {
        mTabLayout.setTextUnselectColor(Color.parseColor("#FF222222"))
        mTabLayout.setTextSelectColor(resources.getColor(com.fenralia.app.newsmodule.R.color.cctv7_red))
        mTabLayout.setIndicatorColor(resources.getColor(com.fenralia.app.newsmodule.R.color.cctv7_red))
        // Clearing first stops a repeat call from appending a second set of six tabs.
        titleList.clear()
        fragmentList.clear()
        titleList.add("资讯")
        fragmentList.add(BrowseHistoryListFragment())
        titleList.add("视频")
        fragmentList.add(BrowseHistoryVideoFragment())
        titleList.add("短视频")
        fragmentList.add(BrowseHistoryShortFragment())
        titleList.add("音频")
        fragmentList.add(BrowseHistoryAudioFragment())
        titleList.add("直播")
        fragmentList.add(BrowseHistoryLiveFragment())
        titleList.add("留言")
        fragmentList.add(BrowseHistoryMessageFragment())

        // A limit equal to the page count (6) keeps every child page alive instead of destroying
        // it when it is swiped away.
        mViewPager.offscreenPageLimit = fragmentList.size
        val adapter = PagerAdapter(
            fragmentList,
            titleList,
            childFragmentManager
        )
        mViewPager.adapter = adapter
        mTabLayout.setViewPager(mViewPager)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Positions follow the order in which tabs were added, so 3 and 5 are the fourth
                // and sixth tabs. These two post false and every other tab posts true, and nothing
                // is posted until the selection changes.
                if (position == 3 || position == 5) {
                    EventBus.getDefault().post(BrowseHistoryPageEvent(false))
                } else {
                    EventBus.getDefault().post(BrowseHistoryPageEvent(true))
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
    }

    /**
     * A positive navigate_show_spacing is divided by 2.5 as raw pixels on ad machines, or divided
     * by 3 and converted from dp otherwise. Zero or less falls back to a dimension resource. For
     * example, spacing 10 on an ad machine gives padding 4 and a divider width of 2.
     */
    fun setTabLayoutGap(context: Context, tabLayout: SlidingTabLayout) {
        var padding: Int
        val appServerConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        if (appServerConfigInfo.navigate_show_spacing > 0) {
            padding =
                if (Utility.isAdMachine(context)) (appServerConfigInfo.navigate_show_spacing / 2.5f).toInt() else
                    Utility.dpToPx(context, appServerConfigInfo.navigate_show_spacing / 3f)
        } else {
            padding = context.resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.appfactory_topcatalog_btnmargin)
        }

        tabLayout.dividerWidth = (padding / 2).toFloat()
        tabLayout.dividerColor = Color.TRANSPARENT
        tabLayout.setUnderlineGravity(Gravity.CENTER_HORIZONTAL)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
