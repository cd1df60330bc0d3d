/*
 * Shows two lists of works in a swipeable pager under a themed top bar with two tabs. Both pages
 * use the same fragment and differ only by a draft flag. The works type comes from the launch
 * intent and goes to both pages. Tapping a tab moves the pager, and every page change restyles the
 * tabs, so the highlighted tab and the visible page stay in step.
 */
package com.talberio.assistantwrite.ui

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.DraftBoxFragment
import com.talberio.common.Utils

class DraftBoxActivity : BaseActivity(), View.OnClickListener {

    /**
     * Works type passed to both pages; it is 1 unless the launch intent carries works_type.
     */
    var type = 1

    override fun onClick(v: View?) {
        // Each candidate view is looked up again and compared with the clicked view; a click on
        // any other view does nothing.
        when (v) {
            findViewById<LinearLayout>(R.id.btn_tab1) -> {
                // If the page actually changes, onPageSelected calls checkTab again with the same
                // index, so the tabs end up in the same state.
                checkTab(0)
                findViewById<ViewPager>(R.id.viewPager).currentItem = 0
            }
            findViewById<LinearLayout>(R.id.btn_tab2) -> {
                checkTab(1)
                findViewById<ViewPager>(R.id.viewPager).currentItem = 1
            }
            findViewById<RelativeLayout>(R.id.backLayout) -> {
                finish()
            }

        }

    }

    override fun initTheme() {
        //设置头部
        findViewById<TextView>(R.id.makeSure).visibility = View.GONE
        findViewById<TextView>(R.id.titleTextView).text = "稿件管理"
        findViewById<ImageView>(R.id.back).imageTintList = Utils.getColorStateList(topBarTextColor)
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.titleTextView).setTextColor(topBarTextColor)
    }

    override fun setLayoutResId(): Int {
        return R.layout.draft_box_activity
    }

    override fun initBundleData() {
        type = intent.getIntExtra("works_type", 1)
    }

    override fun initViewData() {
        //设置头部点击事件
        findViewById<LinearLayout>(R.id.btn_tab1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.btn_tab2).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener(this)

        //设置页面
        val fragment1 = DraftBoxFragment()
        // Page 0 gets draft set to true and page 1 gets it set to false; both pages get the same
        // works type.
        fragment1.arguments = Bundle().apply {
            putBoolean("draft", true)
            putInt("works_type", type)
        }
        val fragment2 = DraftBoxFragment()
        fragment2.arguments = Bundle().apply {
            putBoolean("draft", false)
            putInt("works_type", type)
        }
        fragmentList.add(fragment1)
        fragmentList.add(fragment2)
        findViewById<ViewPager>(R.id.viewPager).adapter = object :
                FragmentStatePagerAdapter(supportFragmentManager) {
            // Returns the instances built above, so a page index equals its position in
            // fragmentList.
            override fun getItem(i: Int): Fragment {
                return fragmentList[i]
            }

            override fun getCount(): Int {
                return fragmentList.size
            }

        }
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(position: Int) {
                checkTab(position)
            }

        })
    }

    /**
     * Index 0 highlights the first title and shows its indicator; any other index highlights the
     * second tab instead.
     */
    private fun checkTab(postion: Int) {
        if (postion == 0) {
            findViewById<TextView>(R.id.title1).setTextColor(Color.parseColor("#E41D1D"))
            findViewById<TextView>(R.id.title2).setTextColor(Color.parseColor("#222222"))
            findViewById<View>(R.id.tab1).visibility = View.VISIBLE
            findViewById<View>(R.id.tab2).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.title1).setTextColor(Color.parseColor("#222222"))
            findViewById<TextView>(R.id.title2).setTextColor(Color.parseColor("#E41D1D"))
            findViewById<View>(R.id.tab1).visibility = View.GONE
            findViewById<View>(R.id.tab2).visibility = View.VISIBLE
        }
    }

    /**
     * Filled in initViewData and read by the pager adapter; its order decides which page each tab
     * shows.
     */
    var fragmentList: ArrayList<Fragment> = ArrayList()
}
