/*
 * Builds both tab fragments once, hands them to a ViewPager through an inline
 * FragmentPagerAdapter, and binds a TabLayout to the pager so the tab labels come from
 * getPageTitle.
 */
package com.fenralia.app.msg

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity4NoDetail
import com.google.android.material.tabs.TabLayout

/** The user's messages: the notifications and the replies to the user, one tab each. */
class MsgActivity : BaseBackActivity4NoDetail() {
    override fun getLayoutResID(): Int = R.layout.activity_msg

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.msg_title)
        val titles = arrayOf(getString(R.string.msg_tab_note), getString(R.string.msg_tab_reply))
        val pages = arrayOf<Fragment>(MyMsgNoteFragment(false), MyMsgReplyFragment(false))
        val pager = findViewById<ViewPager>(R.id.msg_pager)
        // With this behaviour only the page on screen reaches the resumed state; the other page
        // stays started.
        pager.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount() = pages.size
            override fun getItem(position: Int) = pages[position]
            // titles and pages are indexed by the same position, so both arrays must keep the same
            // length and order.
            override fun getPageTitle(position: Int) = titles[position]
        }
        findViewById<TabLayout>(R.id.msg_tabs).setupWithViewPager(pager)
    }
}
