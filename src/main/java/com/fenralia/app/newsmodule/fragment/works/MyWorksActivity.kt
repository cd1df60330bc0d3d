/*
 * Hosts the user's works in two swipeable tabs: the draft box and the submitted library. The
 * toolbar's more-text acts as an edit toggle that is visible only on the draft tab. Clicking it
 * calls showClearLayout on the same draft fragment instance the pager displays. The selected tab
 * title is drawn larger than the others.
 */
package com.fenralia.app.newsmodule.fragment.works

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

class MyWorksActivity : BaseBackActivity() {

    /**
     * Created lazily as a single instance, so both the pager list and moreClicked refer to the
     * same fragment.
     */
    val draftBoxFragment by lazy { MyDraftBoxFragment() }
    override fun getLayoutResID(): Int {
        return R.layout.activity_works
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的作品")
        val titles = arrayOf("草稿箱", "提交库")
        val list: ArrayList<Fragment> = ArrayList()
        list.add(draftBoxFragment)
        list.add(SubmitLibraryFragment())
        val vp = findViewById<ViewPager>(R.id.vp)
        vp.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        val tab = findViewById<SlidingTabLayout>(R.id.tab)
        tab.setOnTabSelectListener(object : OnTabSelectListener {
            // The edit toggle applies only to drafts, so it is hidden on any other tab.
            override fun onTabSelect(position: Int) {
                if (position == 0)
                    mMoreText?.visibility = View.VISIBLE
                else
                    mMoreText?.visibility = View.GONE
                // Walks the titles by index. For example, selecting position 1 sets title 0 to
                // 15sp and title 1 to 17sp.
                var i = 0
                for (title in titles) {
                    if (i == position) tab.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f) else tab.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    i++
                }
            }

            override fun onTabReselect(position: Int) {}
        })
        tab.setViewPager(vp, titles)
        // Tab 0 is enlarged by hand because the select listener does not run for the initial page.
        tab.getTitleView(0).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        // Keeps both pages in memory, so the draft fragment's view stays alive for showClearLayout
        // calls.
        vp.offscreenPageLimit = titles.size
        setMoreText("编辑")
        mMoreText?.visibility = View.VISIBLE
        // Shows or hides the edit toggle on page changes the ViewPager reports, as well as on tab
        // taps.
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                if (position == 0)
                    mMoreText?.visibility = View.VISIBLE
                else
                    mMoreText?.visibility = View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * The label itself stores the mode. With "编辑" showing, a click enters edit mode and shows
     * "取消", and the next click reverses both.
     */
    override fun moreClicked() {
        super.moreClicked()
        if (mMoreText.text == "编辑") {
            draftBoxFragment.showClearLayout(true)
            mMoreText.text = "取消"
        } else {
            draftBoxFragment.showClearLayout(false)
            mMoreText.text = "编辑"
        }
    }
}
