/*
 * Shows a statistics screen with two tabs, themed from the app config, that swap fragments in the
 * container view. "全部" shows a StatisticsFragment built from an empty bundle, and "文章统计" shows an
 * ArticleStatisticsFragment. The first tab's content is committed directly at the end of onCreate,
 * because the tab listener is registered only after the tabs exist.
 */
package com.talberio.user

import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageButton
import com.talberio.common.Utils
import com.talberio.common.base.AppConvergentActivity
import com.talberio.config.AppConfigManager
import com.talberio.user.fragment.ArticleStatisticsFragment
import com.talberio.user.fragment.StatisticsFragment
import com.google.android.material.tabs.TabLayout

class StatisticsActivity : AppConvergentActivity() {

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_statistics)

      // 获取配置信息
      val appConfig = AppConfigManager.getInstance().get()

      //设置应用主题色
      val themeColor = Color.parseColor(appConfig.theme.color)
      val toolBar = findViewById<FrameLayout>(R.id.toolbar)
      toolBar.setBackgroundColor(themeColor)
      window.statusBarColor = themeColor

      // 顶部导航栏文字&按钮颜色
      val topbarColor = Color.parseColor(appConfig.theme.topbarColor)

      // 选项卡 - Tab
      findViewById<TabLayout>(R.id.tabLayout).addTab(
         findViewById<TabLayout>(R.id.tabLayout)
         .newTab()
         .setText("全部"))
      // Tab positions follow the order of these addTab calls: 0 is "全部" and 1 is "文章统计". The when
      // in the listener depends on this order, so reordering the tabs means changing both places.
      findViewById<TabLayout>(R.id.tabLayout).addTab(
         findViewById<TabLayout>(R.id.tabLayout)
         .newTab()
         .setText("文章统计"))
      findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorColor(topbarColor)
      findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
      findViewById<TabLayout>(R.id.tabLayout).setBackgroundColor(themeColor)
      // The selected and unselected text colors are the same, so only the indicator colored above
      // shows which tab is active.
      findViewById<TabLayout>(R.id.tabLayout).setTabTextColors(topbarColor, topbarColor)

      // ImageButton - backButton
      findViewById<ImageButton>(R.id.backButton).setOnClickListener {
         finish()
      }
      findViewById<ImageButton>(R.id.backButton).imageTintList = Utils.getColorStateList(topbarColor)

      // TabLayout 选项卡 Listener
      findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
         // Each selection commits a replace with a new fragment instance, so the earlier tab's
         // fragment is discarded. A null tab or any position other than 0 or 1 leaves the
         // container as it is.
         override fun onTabSelected(tab: TabLayout.Tab?) {
            when(tab?.position) {
               0 -> {
                  supportFragmentManager.beginTransaction().apply {
                     this.replace(R.id.container, StatisticsFragment.newInstance(Bundle.EMPTY))
                     this.commit()
                  }
               }
               1 -> {
                  supportFragmentManager.beginTransaction().apply {
                     this.replace(R.id.container, ArticleStatisticsFragment())
                     this.commit()
                  }
               }
            }
         }
         // Reselection is ignored, so tapping the active tab does not reload its fragment.
         override fun onTabReselected(tab: TabLayout.Tab?) {
         }
         override fun onTabUnselected(tab: TabLayout.Tab?) {
         }
      })

      // 默认选中 全部 选项卡
      supportFragmentManager.beginTransaction().apply {
         // The first tab is selected automatically when it is added, before the listener exists,
         // so no onTabSelected call loads it. This transaction puts the matching default fragment
         // in place.
         this.replace(R.id.container, StatisticsFragment.newInstance(Bundle.EMPTY))
         this.commit()
      }
   }
}
