/*
 * Shows a week of program lists as swipeable day pages under a sliding tab strip. Data arrives
 * either as a ProgramListChanged event from the default EventBus, which the fragment joins in
 * onCreate and leaves in onDestroy, or through a direct setPopData call. Both paths clear and
 * refill the shared data, mTitles and mFragments lists, then either attach a new adapter or
 * refresh the existing one. MyPagerAdapter reads those lists directly and builds item ids from
 * rebuildCount, so each rebuild yields fresh page fragments.
 */
package com.torvarex.project.shanshipin.fragment

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.model.ProgramListChanged
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.LiveProgramListReciver
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.nav2.utils.DateUtils
import com.fenralia.app.newsmodule.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PopFragment : BaseFragment() {
    /**
     * Page fragments and tab titles stay index-aligned: entry i of each comes from entry i of
     * data.
     */
    val mFragments = ArrayList<Fragment>()
    val mTitles = ArrayList<String>()
    var pagerAdapter: MyPagerAdapter? = null
    private val data = ArrayList<LiveProgramListReciver.ProgramWeekItem>()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_pop_program
    }

    /**
     * Raised on every rebuild. getItemId puts it in the high 32 bits, so ids from one rebuild
     * never match an earlier one.
     */
    var rebuildCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventClearPosition(event: ProgramListChanged) {
        // Events that arrive after the host activity is gone, finishing or destroyed are dropped,
        // since the rebuild below needs live views and childFragmentManager.
        if (activity==null || requireActivity().isFinishing || requireActivity().isDestroyed) {
            return
        }
        rebuildCount++
        data.clear()
        mTitles.clear()
        mFragments.clear()
        data.addAll(event.data)


        // Stays 0 when no day's date matches the current program date; if several match, the last
        // one becomes the selected tab.
        var position = 0
        for (i in 0 until data.size) {
            if (data[i].date == DateUtils.getDateFormatProgram()) {
                position = i
                mTitles.add("今日")
            } else {
                mTitles.add(getWeek(data[i].week))
            }
            val dateFormatProgram = data[i].programList
            mFragments.add(ProgramListFragment.getInstance(dateFormatProgram, event.articleItem,0))
        }

        // The first rebuild wires a new adapter to both the pager and the tab strip. Later
        // rebuilds keep that adapter and only notify both views.
        if (pagerAdapter == null) {
            pagerAdapter = MyPagerAdapter(childFragmentManager)
            findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById(R.id.viewpager))
        } else {
            pagerAdapter?.notifyDataSetChanged()
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).notifyDataSetChanged()
        }

        // An off-screen limit equal to the number of days keeps every day's fragment alive once it
        // has been created.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mFragments.size
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, true)
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setCurrentTab(position)
    }

    /**
     * Runs the same rebuild as onEventClearPosition, but without first checking the host activity.
     */
    fun setPopData(event: ProgramListChanged) {
        rebuildCount++
        data.clear()
        mTitles.clear()
        mFragments.clear()
        data.addAll(event.data)


        var position = 0
        for (i in 0 until data.size) {
            if (data[i].date == DateUtils.getDateFormatProgram()) {
                position = i
                mTitles.add("今日")
            } else {
                mTitles.add(getWeek(data[i].week))
            }
            val dateFormatProgram = data[i].programList
            mFragments.add(ProgramListFragment.getInstance(dateFormatProgram, event.articleItem,0))
        }

        if (pagerAdapter == null) {
            pagerAdapter = MyPagerAdapter(childFragmentManager)
            findViewById<ViewPager>(R.id.viewpager).adapter = pagerAdapter
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setViewPager(findViewById(R.id.viewpager))
        } else {
            pagerAdapter?.notifyDataSetChanged()
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).notifyDataSetChanged()
        }

        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mFragments.size
        findViewById<ViewPager>(R.id.viewpager).setCurrentItem(position, true)
        findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setCurrentTab(position)
    }

    override fun initView() {
        // Tab styling is applied only when the fragment is attached and a tint color comes back.
        // The indicator takes that tint, while the text colors are fixed.
        val tintColor = activity?.let { DefaultBgUtil.getTintColor(it) }
        if (tintColor != null) {
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).textSelectColor =
                Color.parseColor("#FFE10415")
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).indicatorColor = tintColor
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setTextUnselectColor(
                Color.parseColor("#FF999999")
            )
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorWidth(15f)
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorCornerRadius(0.6f)
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setIndicatorHeight(0f)
            findViewById<SlidingTabLayout>(R.id.slidingTabLayout).setTextsize(16f)
        }
        // With no arguments at all, the value is null and the label shows the text null; with
        // arguments but no test key, it shows 0.
        val test = arguments?.getInt("test", 0)
        findViewById<TextView>(R.id.text_test).text = test.toString()
    }


    inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return this@PopFragment.mTitles[position]
        }

        override fun getCount(): Int {
            return this@PopFragment.mFragments.size
        }

        /**
         * For example, rebuildCount 2 and position 3 give (2 shl 32) or 3 = 8589934595.
         * FragmentPagerAdapter tags fragments by this id, so a new rebuild count stops it from
         * reattaching fragments made for an older data set.
         */
        override fun getItemId(position: Int): Long {
            return (rebuildCount.toLong() shl 32) or position.toLong()
        }

        /**
         * Reporting every page as gone makes notifyDataSetChanged drop and re-create all pages
         * instead of keeping stale ones.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

    }

    /**
     * The strings 0 through 5 map to Sunday through Friday; any other value, including 6 or an
     * unexpected string, falls through to Saturday.
     */
    fun getWeek(week: String): String {
        return when (week) {
            "0" -> "星期日"
            "1" -> "星期一"
            "2" -> "星期二"
            "3" -> "星期三"
            "4" -> "星期四"
            "5" -> "星期五"
            else -> "星期六"
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
