/*
 * Shows the online material library as two tabs, pictures on page 0 and videos on page 1. Each
 * page is a BaseMaterialLibraryFragment built for its media kind. The power read from the extras
 * goes both to every page and to the search screen. The search button chooses its media kind from
 * the pager's current page, using the same 0/1 rule as the adapter.
 */
package com.talberio.assistantwrite.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.BaseMaterialLibraryFragment
import com.talberio.common.Utils
import com.talberio.repository.model.meta.PowerMeta
import com.zalsatia.photo.manager.bean.Media
import com.zalsatia.photo.manager.bean.NetMediaMeta

/** The online material library: a pictures tab and a videos tab, and a search. */
class MaterialLibraryActivity : BaseActivity() {
    /**
     * Replaced by the "power" extra when one was passed; otherwise this default is what the pages
     * and the search receive.
     */
    private var power = PowerMeta()

    override fun setLayoutResId() = R.layout.activity_material_library

    override fun initBundleData() {
        extras?.getParcelable<PowerMeta>("power")?.let { power = it }
    }

    override fun initTheme() {
        findViewById<TextView>(R.id.titleTextView).text = "素材库"
        findViewById<TextView>(R.id.titleTextView).setTextColor(topBarTextColor)
        findViewById<RelativeLayout>(R.id.topBarLayout).setBackgroundColor(color)
        findViewById<TextView>(R.id.makeSure).text = "搜索"
        findViewById<TextView>(R.id.makeSure).setTextColor(getColorStateList())
        findViewById<ImageView>(R.id.back).imageTintList = Utils.getColorStateList(topBarTextColor)
    }

    override fun initViewData() {
        findViewById<RelativeLayout>(R.id.backLayout).setOnClickListener { finish() }
        findViewById<TextView>(R.id.makeSure).setOnClickListener {
            // Page 1 is the videos tab, as in getItem below; any other page searches pictures.
            val type = if (findViewById<ViewPager>(R.id.viewPager).currentItem == 1) Media.VIDEO else Media.IMAGE
            startActivity(Intent(this, MaterialSearchActivity::class.java).putExtra("type", type).putExtra("power", power))
        }
        val pager = findViewById<ViewPager>(R.id.viewPager)
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the shown page reach resumed. A state
        // pager adapter may destroy pages out of view and later rebuild them through getItem.
        pager.adapter = object : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = BaseMaterialLibraryFragment.newInstance(
                if (position == 1) Media.VIDEO else Media.IMAGE, power, null, false)

            override fun getCount() = 2

            // Titles follow the same rule as getItem, so the tab text always matches the page's
            // media kind.
            override fun getPageTitle(position: Int) = if (position == 1) "视频" else "图片"
        }
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(pager)
    }

    /** Plays the library video in a player app. */
    fun playVideo(meta: NetMediaMeta) {
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(meta.url), "video/*"))
    }
}
