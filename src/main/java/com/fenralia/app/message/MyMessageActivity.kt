/*
 * Builds a four-tab pager where each tab holds a MyMessageFragment for one status filter. tabList
 * and fragmentList are filled in matching order and passed together to PagerAdapter, so a title
 * and its fragment share an index. Selecting a tab enlarges its title and shrinks the others.
 */
package com.fenralia.app.message

import android.os.Bundle
import android.util.TypedValue
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.message.fragment.MyMessageFragment
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.nortanix.PagerAdapter
import kotlinx.android.synthetic.main.activity_my_message.*

class MyMessageActivity: BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_my_message
    // Titles match fragmentList by index, so both lists must gain entries in the same order.
    val tabList = arrayListOf<String>()
    val fragmentList = arrayListOf<Fragment>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("我的发布")
        setTab()
    }
    private fun setTab(){
        tabList.add("全部")
        tabList.add("未受理")
        tabList.add("已受理")
        tabList.add("已回复")
        fragmentList.add(MyMessageFragment.getInstance(MyMessageFragment.STATUS_ALL))
        fragmentList.add(MyMessageFragment.getInstance(MyMessageFragment.STATUS_NODEAL))
        fragmentList.add(MyMessageFragment.getInstance(MyMessageFragment.STATUS_DEAL))
        fragmentList.add(MyMessageFragment.getInstance(MyMessageFragment.STATUS_REPLYED))
        contentViewPager.adapter = PagerAdapter(fragmentList, tabList, supportFragmentManager)
        // With four pages and a limit of 4, every fragment stays alive when the user swipes
        // between tabs.
        contentViewPager.offscreenPageLimit = 4
        slidingTabLayout.setViewPager(contentViewPager)
        slidingTabLayout.setOnTabSelectListener(object :OnTabSelectListener{
            override fun onTabSelect(position: Int) {
                // The selected title becomes 17sp and every other title 15sp. Until the first
                // selection, the sizes come from the layout.
                tabList.forEachIndexed { index, s ->
                    if(index==position){
                        slidingTabLayout.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP,17f)
                    }else{
                        slidingTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_SP,15f)
                    }
                }
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }


}
