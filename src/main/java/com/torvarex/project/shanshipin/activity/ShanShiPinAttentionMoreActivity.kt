/*
 * Shows followed-account categories as tabs, with one ShanShiPinAttentionAccountList page per
 * category. onCreate asks LanmeLorDetailController for the categories using the stored user's
 * token and id. The callback fills titles and fragments in matching order, wraps them in a
 * TabViewPagerAdapter, and attaches the TabLayout to the pager. start launches the screen with no
 * extras.
 */
package com.torvarex.project.shanshipin.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.torvarex.project.shanshipin.fragment.ShanShiPinAttentionAccountList
import com.google.android.material.tabs.TabLayout
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.user.model.UserInfo
import com.lanmelor.controler.LanmeLorDetailController
import com.lanmelor.interfaces.IGetSubscribeNumberTypeCallback
import com.lanmelor.model.attentionlist.PublicNumberType

class ShanShiPinAttentionMoreActivity : BaseBackActivity() {

    companion object {
        fun start(context: Context) {
            val starter = Intent(context, ShanShiPinAttentionMoreActivity::class.java)
            context.startActivity(starter)
        }
    }

    /**
     * Assigned only inside the success callback, so reading it before a reply throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var tabViewPagerAdapter: TabViewPagerAdapter
    /**
     * titles and fragments are filled together, so index i of each describes the same tab.
     */
    private val titles: MutableList<String> = ArrayList()
    private val fragments: MutableList<Fragment> = ArrayList()

    /**
     * Layout resource handed to BaseBackActivity.
     */
    override fun getLayoutResID(): Int {
        return R.layout.shanshipin_attention_more
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val controlle = LanmeLorDetailController()
        controlle.getPublicNumberType(
            UserInfo.getUserInfo(this).access_token,
            UserInfo.getUserInfo(this).userid,
            object : IGetSubscribeNumberTypeCallback {
                override fun updateNumberType(numberType: PublicNumberType?) {
                    // numberType!! throws if the callback delivers null.
                    val meta = numberType!!.getData().getMeta()

                    // Each meta entry yields one tab title from its tag name and one account-list
                    // page given that entry's tag id.
                    for (item in meta) {

                        titles.add(item.getAuthorTagName())
                        val accountList = ShanShiPinAttentionAccountList()
                        accountList.setTagId(item.getAuthorTagId())
                        fragments.add(accountList)
                    }

                    tabViewPagerAdapter =
                        TabViewPagerAdapter(titles, fragments, supportFragmentManager)

                    val mViewPager: ViewPager = findViewById(R.id.viewPager)
                    // The adapter is set before setupWithViewPager so the tabs take their text
                    // from getPageTitle.
                    mViewPager.setAdapter(tabViewPagerAdapter)
                    val tabLayout: TabLayout = findViewById(R.id.tab)
                    tabLayout.setupWithViewPager(findViewById(R.id.viewPager))
                    // Unselected tabs use light_black_color, and the selected tab uses the app
                    // tint colour.
                    tabLayout.setTabTextColors(
                        resources.getColor(R.color.light_black_color),
                        DefaultBgUtil.getTintColor(this@ShanShiPinAttentionMoreActivity)
                    )
                    tabViewPagerAdapter.notifyDataSetChanged()
                }

                // On error nothing is built, so the pager stays empty and the adapter stays
                // unassigned.
                override fun updateNumberTypeError() {

                }

            })

        // The back icon closes the screen.
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { v -> finish() }

    }

    /**
     * White status bar colour supplied to BaseBackActivity.
     */
    override fun getStatusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * Keeps references to the lists passed in and returns their prebuilt fragment instances
     * instead of creating new ones.
     */
    class TabViewPagerAdapter(
        private val titles: List<String>,
        private val fragments: List<Fragment>,
        fm: FragmentManager
    ) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titles[position]
        }

        // pages are never destroyed
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {

        }
    }
}
