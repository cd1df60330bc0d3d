/*
 * Hosts three invitation pages in a swipeable pager tied to a tab strip: one for entering a code,
 * one showing the user's own code built from the share_qrcode and share_url extras, and one
 * listing history. The intent's share_title becomes the screen title. Tab titles are styled by
 * hand, with the selected title at 17sp and the others at 15sp, and each selection also calls
 * Tools.hideSoftInput.
 */
package com.fenralia.app.appfactory.activity.invite

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.flyco.tablayout.listener.OnTabSelectListener
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.user.model.UserInfo
import com.fenralia.appcloud.project.gxapp.model.utils.Tools
import com.nortanix.PagerAdapter
import kotlinx.android.synthetic.main.activity_invite_page.*

class InviteActivity : BaseBackActivity() {

    override fun getLayoutResID(): Int {
        return R.layout.activity_invite_page
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("share_title")
        val color1 = ContextCompat.getColor(this@InviteActivity, com.fenralia.app.newsmodule.R.color.style_blue)
        mTabLayout.setTextSelectColor(color1)
        mTabLayout.setTextUnselectColor(Color.parseColor("#FF333333"))
        mTabLayout.setIndicatorColor(color1)
        val userInfo = UserInfo.getUserInfo(this@InviteActivity)
        val list: MutableList<Fragment> = ArrayList()
        list.add(InviteInputCodeFragment())
        list.add(InviteMyCodeFragment.newInstance(intent.getStringExtra("share_qrcode"), intent.getStringExtra("share_url")))
        list.add(InviteHistoryFragment())
        val titles: MutableList<String> = ArrayList()
        titles.add("输入邀请码")
        titles.add("我的邀请码")
        titles.add("邀请记录")
        mViewPager.setAdapter(PagerAdapter(list, titles, supportFragmentManager))
        mTabLayout.setViewPager(mViewPager)
        // The limit equals the page count (3), so all pages stay created while the user swipes
        // between them.
        mViewPager.setOffscreenPageLimit(titles.size)
        // The listener below fires only on later selections, so the first tab, which is shown at
        // start, gets its 17sp size here.
        mTabLayout.getTitleView(0).let {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        }
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Every title is reset on each selection; resizing only the newly selected one
                // would leave the previous tab at 17sp.
                for (i in titles.indices) {
                    if (i == position) {
                        mTabLayout.getTitleView(position).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                    } else {
                        mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    }
                }
                Tools.hideSoftInput(this@InviteActivity)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    // Index 1 is the second page, the one built from InviteMyCodeFragment.
    fun goInvite() {
        mViewPager.setCurrentItem(1)
    }

    // Besides returning a text colour string, this also paints the title bar white as a side
    // effect.
    protected override fun getContent_show_top_color(): String {
        mTitileBar.setBackgroundColor(Color.WHITE)
        return "#333333"
    }

    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    protected override fun whenOfflineFinishPage(): Boolean {
        return true
    }


}
