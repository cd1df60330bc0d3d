/*
 * Shows a themed two-tab screen in which each tab is an audio library list loaded from a different
 * server endpoint. Colors come from the shared app config: theme.color fills the status bar, top
 * bar, tab indicator and selected tab text, while theme.topbarColor tints the back icon and the
 * title. The tab listener moves the pager, and setupWithViewPager keeps tabs and pages in step,
 * taking the tab labels from the adapter.
 */
package com.talberio.assistantwrite.ui

import android.graphics.Color
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.talberio.assistantwrite.R
import com.talberio.assistantwrite.fragment.AudioLibraryFragment
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.repository.util.ApiUrl
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.activity_audio_material.*
import org.jetbrains.anko.backgroundColor

class AudioMaterialActivity : AppConvergentActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_material)

        val configManager: AppConfigManager = AppConfigManager.getInstance()
        val appConfig = configManager.get()
        // Color.parseColor throws IllegalArgumentException if the configured string is not a valid
        // color, which would abort onCreate.
        val topBarColor = Color.parseColor(appConfig.theme.color)
        val topBarBackgroundColor = Color.parseColor(appConfig.theme.topbarColor)
        window.statusBarColor = topBarColor
        tabLayout.setSelectedTabIndicatorColor(topBarColor)
        // Unselected tabs use a fixed grey, #999999, and the selected tab uses the theme color.
        tabLayout.setTabTextColors(Color.parseColor("#999999"), topBarColor)
        topBarLayout.backgroundColor = topBarColor
        back.imageTintList = Utils.getColorStateList(topBarBackgroundColor)
        back.setOnClickListener {
            finish()
        }
        titleTextView.text = "音频素材库"
        titleTextView.setTextColor(topBarBackgroundColor)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(p0: TabLayout.Tab) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

        })
        // The adapter is attached before setupWithViewPager so that the tabs are built from its
        // two page titles.
        viewPager.adapter = FragmentAdapter(supportFragmentManager)
        tabLayout.setupWithViewPager(viewPager)
    }

    companion object {
        /**
         * Pages are created on demand through getItem and may be destroyed and rebuilt from saved
         * state. With getCount returning 2, the else branch is never reached.
         */
        private class FragmentAdapter(ft: FragmentManager) : FragmentStatePagerAdapter(ft) {
            override fun getItem(position: Int): Fragment {
                return when (position) {
                    0 -> AudioLibraryFragment.newInstance(position,ApiUrl.SERVER+ApiUrl.AUDIO_LIBRARY)
                    1 -> AudioLibraryFragment.newInstance(position,ApiUrl.SERVER+ApiUrl.VMS_AUDIO_LIBRARY)
                    else -> AudioLibraryFragment.newInstance(position,ApiUrl.SERVER+ApiUrl.AUDIO_LIBRARY)
                }
            }

            /**
             * Must stay in step with the cases in getItem and getPageTitle.
             */
            override fun getCount(): Int {
                return 2
            }

            override fun getPageTitle(position: Int): CharSequence {
                return when (position) {
                    0 -> "素材库"
                    1 -> "VMS音频库"
                    else -> {
                        ""
                    }
                }
            }

        }
    }
}
