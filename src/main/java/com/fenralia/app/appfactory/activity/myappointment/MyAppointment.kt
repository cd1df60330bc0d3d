/*
 * Shows the user's appointments on a white-titled screen with two tabbed pages, each an
 * AppointmentFragment given its status through a STATUS argument. The fragments list and the
 * titles array are matched by index, so the first page gets status 1 with the first title and the
 * second page gets status 2 with the second. A FragmentPagerAdapter serves those pages to the
 * ViewPager, and the SlidingTabLayout is then tied to that pager so its tabs show the page titles.
 */
package com.fenralia.app.appfactory.activity.myappointment

import android.graphics.Color
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity

import java.util.ArrayList

class MyAppointment : BaseBackActivity() {

    override fun getLayoutResID(): Int = R.layout.activity_appointment

    /**
     * Paints the title bar white as a side effect, then returns a dark colour string.
     */
    override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#FF333333"
    }

    override fun getStatusBarColor(): Int = Color.WHITE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的预约")
        //添加内容
        val fragments = ArrayList<Fragment>()
        val fragment = AppointmentFragment()
        val bundle = Bundle()
        // Status 1 is paired with the first title.
        bundle.putInt("STATUS", 1)
        fragment.arguments = bundle

        val fragment1 = AppointmentFragment()
        val bundle1 = Bundle()
        // Status 2 is paired with the second title.
        bundle1.putInt("STATUS", 2)
        fragment1.arguments = bundle1

        fragments.add(fragment)
        fragments.add(fragment1)

        //添加标题
        val titles = arrayOf("预约中", "已结束")

        // one page per fragment, titled from the matching entry of titles
        val fragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount(): Int = fragments.size

            override fun getItem(position: Int): Fragment = fragments[position]

            // Indexes titles with the same position as fragments, so both must stay the same
            // length.
            override fun getPageTitle(position: Int): CharSequence? = titles[position]
        }

        val mViewPager = findViewById<ViewPager>(R.id.viewpager)
        mViewPager.adapter = fragmentPagerAdapter
        findViewById<SlidingTabLayout>(R.id.mTabLayout).setIndicatorColor(
                ContextCompat.getColor(this, R.color.style_blue))
        //设置tablayout和viewpager关系
        findViewById<SlidingTabLayout>(R.id.mTabLayout)?.setViewPager(findViewById<ViewPager>(R.id.viewpager))
    }
}
