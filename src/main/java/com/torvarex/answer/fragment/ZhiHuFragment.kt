/*
 * Builds a tab pager with a single page, a ZhiHuItemFragment, and styles the sliding tab strip
 * above it. Tapping the current tab again shows an option row. Picking an option there marks it as
 * the only selected one, passes its text to the page through updateType, and renames the tab, with
 * the first option restoring the default title. initView fills mTitles and mFragments before
 * MyPagerAdapter is attached, and the adapter reads both lists by index.
 */
package com.torvarex.answer.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import com.torvarex.answer.adapter.OptionAdapter
import com.torvarex.answer.entity.QuestionOption
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.android.answer.R
import kotlinx.android.synthetic.main.fragment_zhihu.*

class ZhiHuFragment : AnswerBaseFragment(), View.OnClickListener {
    // mFragments and mTitles are indexed together by MyPagerAdapter, so they must stay the same
    // length.
    private val mFragments = ArrayList<Fragment>()
    private val mTitles = ArrayList<String>()
    val mainColor: Int? = Color.parseColor("#1196DB")
    private val optionAdapter =
        OptionAdapter(R.layout.option_item)

    // This one instance is both the pager's page and the target of updateData, so option changes
    // reach the visible page.
    private val myFragment = ZhiHuItemFragment()
    override fun getLayoutResID(): Int {
        return R.layout.fragment_zhihu
    }

    override fun initView() {
        // Clearing first means a second initView call, for example after the view is recreated,
        // does not add a duplicate page and title.
        mTitles.clear()
        mFragments.clear()
        mTitles.add("动态")
        mFragments.add(myFragment)

        val f = AnswerFragmentForList()
        f.showCancel()
        val bundle = Bundle()
        bundle.putBoolean("showCancel", false)
        f.arguments = bundle
        val mChildFragmentManager = getChildFragmentManager()
        contentViewPager.setAdapter(MyPagerAdapter(mChildFragmentManager))
        // The limit equals the page count, so every page stays alive off screen.
        contentViewPager.setOffscreenPageLimit(mTitles.size)
        if (mainColor != null) {
            val color: Int = mainColor
            slidingTabLayout.setTextSelectColor(color)
            slidingTabLayout.setIndicatorColor(color)
            slidingTabLayout.setIndicatorWidth(25f)
            slidingTabLayout.setIndicatorCornerRadius(0.6f)
            slidingTabLayout.setIndicatorHeight(2f)
            slidingTabLayout.setTextsize(16f)

        }
        // The tab layout reads its titles from the pager's adapter, so this call must come after
        // setAdapter.
        slidingTabLayout.setViewPager(contentViewPager)
        slidingTabLayout.setOnTabSelectListener(object :
            OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                Log.e("onTabSelect", "位置$position")
            }

            // With only one tab, tapping it again is how the option row is opened; onTabSelect
            // only logs.
            override fun onTabReselect(position: Int) {
                Log.e("onTabReselect", "位置$position")
                layout_option.visibility = View.VISIBLE
            }
        })
        layout_option.setOnClickListener(this)
        initRecycler()
    }

    private fun initRecycler() {
        val options = ArrayList<QuestionOption>()
        options.add(QuestionOption("全部", true))
        options.add(QuestionOption("赞同", false))
        options.add(QuestionOption("关注", false))
        options.add(QuestionOption("提问", false))
        options.add(QuestionOption("回答", false))
        // Clearing before adding keeps repeated calls from doubling the five options.
        optionAdapter.data.clear()
        optionAdapter.addData(options)
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        optionAdapter.bindToRecyclerView(recyclerView)
        optionAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as QuestionOption
            // Tapping the option that is already selected skips the update but still closes the
            // row below.
            if (!item.isSelected) {
                // For example, tapping "关注" at position 2 clears all five flags and then sets
                // index 2, so exactly one option is selected.
                for (i in optionAdapter.data.indices) {
                    optionAdapter.data[i].isSelected = false
                }
                optionAdapter.data[position].isSelected = true
                val type = item.option
                updateData(type)

                // The first option restores the default tab title. Any other option uses its own
                // text as the title, and notifyDataSetChanged makes the tab strip re-read mTitles.
                if (item.option == "全部")
                    mTitles[0] = "动态"
                else
                    mTitles[0] = item.option
                slidingTabLayout.notifyDataSetChanged()
            }
            // The row closes in both branches, and the adapter redraws the selection flags.
            layout_option.visibility = View.GONE
            optionAdapter.notifyDataSetChanged()
        }
    }

    private fun updateData(type: String) {
        myFragment.updateType(type)
    }


    // The class is inner so that it reads the fragment's own title and fragment lists.
    private inner class MyPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }
    }

    // Tapping the option layout itself closes it without changing the selection.
    override fun onClick(v: View) {
        if (v == layout_option) {
            layout_option.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
