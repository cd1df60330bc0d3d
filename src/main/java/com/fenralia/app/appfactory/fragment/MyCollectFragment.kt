/*
 * Builds a six-tab collection screen. initView fills two parallel lists, one of titles and one of
 * fragments, in matching order, then gives both to a PagerAdapter on the ViewPager and binds the
 * SlidingTabLayout to that pager. Each page selection posts a BrowseHistoryPageEvent on the
 * default EventBus, with a flag that depends on the tab index. setTabLayoutGap separately sizes
 * tab spacing from the server config for a given tab layout.
 */
package com.fenralia.app.appfactory.fragment

import android.content.Context
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.ViewPager.OnPageChangeListener
import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.appfactory.R
import com.fenralia.app.appfactory.fragment.collection.CollectionListFragment
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.BrowseHistoryPageEvent
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.nortanix.PagerAdapter
import org.greenrobot.eventbus.EventBus

class MyCollectFragment : HqyNavFragment() {
    /**
     * Index i of fragmentList and index i of titleList describe the same tab, so adding, removing
     * or reordering a tab must change both lists together.
     */
    private val fragmentList = mutableListOf<Fragment>()
    private val titleList = mutableListOf<String>()
    /**
     * Resolved on first access, so it must not be read before the fragment's layout has been
     * inflated.
     */
    private val mViewPager by lazy { findViewById<ViewPager>(R.id.mViewPager) }
    private val mTabLayout by lazy { findViewById<SlidingTabLayout>(com.fenralia.app.newsmodule.R.id.mTabLayout) }

    override fun getLayoutResID(): Int = R.layout.fragment_my_collection

    /**
     * Zero-based index in the same order as fragmentList.
     */
    fun getCurrViewPagerPosition(): Int = mViewPager.currentItem

    override fun initView() {
        mTabLayout.setTextUnselectColor(Color.parseColor("#FF222222"))
        mTabLayout.setTextSelectColor(resources.getColor(com.fenralia.app.newsmodule.R.color.cctv7_red))
        mTabLayout.setIndicatorColor(resources.getColor(com.fenralia.app.newsmodule.R.color.cctv7_red))
       
        
        // Clearing first means a second initView call rebuilds the six tabs instead of appending
        // another six.
        titleList.clear()
        fragmentList.clear()
        titleList.add("资讯")
        var fragment = CollectionListFragment()
        fragmentList.add(fragment)
        titleList.add("视频")
        var videoFragment = MyCollectionVideoFragment()
        fragmentList.add(videoFragment)
        titleList.add("短视频")
        var shortVideoFragment = MyCollectShortVideoFragment()
        fragmentList.add(shortVideoFragment)
        titleList.add("音频")
        var audioFragment = MyCollectAudioFragment()
        fragmentList.add(audioFragment)
        titleList.add("直播")
        var liveFragment = MyCollectLiveFragment()
        fragmentList.add(liveFragment)
        titleList.add("留言")
        var messageFragment = MyCollectMessageFragment()
        fragmentList.add(messageFragment)
        // The limit equals the tab count (6), so each tab's fragment stays alive once created and
        // switching tabs does not rebuild it.
        mViewPager.offscreenPageLimit = fragmentList.size
        mViewPager.adapter = PagerAdapter(fragmentList, titleList, childFragmentManager)
        // Runs after the adapter is set, so the tab layout can read page titles from it.
        mTabLayout.setViewPager(mViewPager)
        mViewPager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // The indexes follow the add order above: 3 is MyCollectAudioFragment and 5 is
                // MyCollectMessageFragment, and both post false, while every other tab posts true;
                // inserting a tab ahead of them shifts these numbers.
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

    fun setTabLayoutGap(context: Context,tabLayout:SlidingTabLayout){
        val serverConfigInfo = AppFactoryGlobalConfig.getAppServerConfigInfo(context)
        var gap = -1
        if (serverConfigInfo.navigate_show_spacing > 0) {
            val st = serverConfigInfo.navigate_show_spacing.toFloat()

            // When the server spacing is positive, an ad machine uses st / 2.5 as raw pixels and
            // other devices convert st / 3 from dp; for example, a spacing of 10 gives 4 px on an
            // ad machine and dpToPx(3.33) elsewhere.
            gap = if (Utility.isAdMachine(context)) (st / 2.5f).toInt() else Utility.dpToPx(context, st / 3)

        } else {
            // With zero or negative server spacing, the dimension resource supplies the gap in
            // pixels.
            gap = context.resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.appfactory_topcatalog_btnmargin)
        }


        // Integer division happens before the conversion, so a gap of 5 gives a divider width of
        // 2.0, not 2.5.
        tabLayout.dividerWidth = (gap / 2).toFloat()


        // An ARGB value of 0 is fully transparent, so the divider takes up width without being
        // visible.
        tabLayout.dividerColor = 0
        tabLayout.setUnderlineGravity(1)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
