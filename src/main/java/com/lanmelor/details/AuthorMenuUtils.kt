/*
 * Builds the tab menu on the author detail screen: each TabMenu entry picks a fragment class by
 * its type string, and the fragments and their titles are appended in step to the activity's frags
 * and titleList lists. A ViewPager pages through those fragments, and a CommonNavigator title bar
 * with a line indicator is bound to it. Two top-level vars, mViewPagerIndex and currentTab, hold
 * the last settled page and its title. Both the title click handler and the page listener read
 * currentTab when reporting a tab switch, so it must be updated only after a report.
 * showTabLayoutMenu resets both vars before building anything.
 */
package com.lanmelor.details

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.quaroTo.TXReportManager
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.AppFontToolKt
import com.lanmelor.details.been.info.SelfMediaInfoMeta
import com.lanmelor.fragment.XAudioCollectionFragment
import com.lanmelor.fragment.XMicroDynamicFragment
import com.lanmelor.fragment.XNormalFragment
import com.lanmelor.fragment.XSmallVideoFragment
import com.lanmelor.fragment.XVideoCollectionFragment
import com.lanmelor.fragment.XZhiBoFragment
import com.lanmelor.fragment.XLanmeLorFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Top-level, so one value is shared by every MediaAuthorDetailActivity in the process;
 * showTabLayoutMenu resets it to 0 each time it builds a menu.
 */
var mViewPagerIndex = 0
/**
 * Holds the title of the page the pager last settled on, and is passed as the "from" tab in switch
 * reports.
 */
var currentTab = "全部"


/**
 * 获取自媒体菜单
 * @receiver MediaAuthorDetailActivity
 * @param tabMenus List<SelfMediaInfoMeta.TabMenu>
 */
fun MediaAuthorDetailActivity.getAuthorMenu(tabMenus: List<SelfMediaInfoMeta.TabMenu>) {
    // The menu is built only while isFinish() returns false, so no fragments are created for an
    // activity that is going away.
    if (!isFinish()) {
        showTabLayoutMenu(tabMenus)
    }
}


/***
 * 显示<选项卡>的菜单内容
 */
fun MediaAuthorDetailActivity.showTabLayoutMenu(
    result: List<SelfMediaInfoMeta.TabMenu>,
) {
    val activity = this
    mViewPagerIndex = 0
    currentTab = "全部"

    // 创建适配器
    val adapter: FragmentPagerAdapter =
        object : FragmentPagerAdapter(activity.supportFragmentManager) {
            // Positions index frags directly, so frags and titleList must have the same length and
            // the same order.
            override fun getItem(position: Int): Fragment {
                return activity.frags[position]
            }

            override fun getCount(): Int = activity.frags.size

            override fun getPageTitle(position: Int): CharSequence? {
                return activity.titleList[position]
            }

            override fun saveState(): Parcelable? {
                val bundle = super.saveState()
                (bundle as? Bundle)?.apply {
                    putParcelableArray("states", null) // 不保存并恢复上次的缓存数据
                }
                return bundle
            }

            // 下面二个方法为空,不销毁已创建的页面
            override fun destroyItem(container: View, position: Int, `object`: Any) {}
            override fun destroyItem(
                container: ViewGroup,
                position: Int,
                `object`: Any,
            ) {
            }
        }

    // Each entry adds exactly one fragment and one title, which keeps both lists aligned index for
    // index.
    for (tabMenu in result) {
        val type = tabMenu.type
        // The type is matched as a whole string, so "32" picks XMicroDynamicFragment even though
        // "32" also appears inside the long comma-separated value.
        val fragment = when (type) {
            "30" -> XVideoCollectionFragment.newInstance(tabMenu.type, activity.author_id)
            "32" -> XMicroDynamicFragment.newInstance(tabMenu.type, activity.author_id)
            "3,15" -> XZhiBoFragment.newInstance(tabMenu.type, activity.author_id)
            "1,2,3,4,5,8,11,13,15,39,32,33,35,36" -> XLanmeLorFragment.newInstance(tabMenu.type, activity.author_id)
                .setShareMemberBeen(activity.been)
            "35" -> XAudioCollectionFragment.newInstance(tabMenu.type, activity.author_id)
            "36" -> XSmallVideoFragment.newInstance(tabMenu.type, activity.author_id)
            else -> XNormalFragment.newInstance(tabMenu.type, activity.author_id)
        }
        activity.frags.add(fragment)
        activity.titleList.add(tabMenu.name)
    }
    // The adapter is attached only after the loop, so the pager sees the complete lists on its
    // first count query.
    activity.viewPager?.adapter = adapter

    // Keeps two pages on each side of the current one attached, so neighbouring tabs are not
    // rebuilt when the user swipes.
    activity.viewPager?.offscreenPageLimit = 2

    activity.commonNavigator = CommonNavigator(activity)
    activity.commonNavigator.isSkimOver = true
    activity.commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return activity.titleList.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
            AppFontToolKt.setTextViewFont(simplePagerTitleView)
            simplePagerTitleView.setPadding(
                context.resources.getDimensionPixelOffset(R.dimen.dimen3),
                0,
                activity.resources.getDimensionPixelOffset(R.dimen.dimen3),
                0
            )
            simplePagerTitleView.normalColor = Color.parseColor("#333333")
            simplePagerTitleView.selectedColor = Color.parseColor("#000000")
            simplePagerTitleView.text = activity.titleList[index]
            // getDimension already returns pixels, so the size is set in px units to avoid scaling
            // it a second time.
            simplePagerTitleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.dimen17)
            ) // 修改为px单位
            simplePagerTitleView.setOnClickListener {
                // The switch is reported only for XLanmeLorFragment tabs hosted by
                // MediaAuthorDetailActivity, and before the page changes, so currentTab is still
                // the old tab.
                if (activity.frags[index] is XLanmeLorFragment) {
                    // This is reported before setCurrentItem runs, so currentTab still holds the
                    // old tab. A click leaves dragging false, which stops onPageSelected from
                    // reporting the same switch again.
                    if (activity.frags[index].activity is MediaAuthorDetailActivity) {
                        TXReportManager.getInstance()
                            .app_jhapp_media_nav_swch(
                                currentTab,
                                activity.titleList[index]
                            )
                    }
                }
                activity.viewPager?.apply {
                    setCurrentItem(
                        index, true
                    )
                }
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_EXACTLY
            indicator.lineWidth = context.resources.getDimension(R.dimen.dimen16)
            indicator.lineHeight = context.resources.getDimension(R.dimen.dimen3)
            // The radius is in pixels.
            indicator.roundRadius = 20f
            indicator.setColors(Color.parseColor("#35C5CE"))
            return indicator
        }
    }
    activity.mTabLayout?.setNavigator(activity.commonNavigator)

    // 添加分隔线
    val titleContainer = activity.commonNavigator.titleContainer // must after setNavigator
    titleContainer.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    // An ALPHA_8 bitmap that is dimen32 pixels wide and 1 pixel tall is used as the middle
    // divider, which puts a gap of that width between adjacent titles.
    val width = activity.resources.getDimensionPixelOffset(R.dimen.dimen32)
    val bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ALPHA_8)
    val bitmapDrawable = BitmapDrawable(activity.resources, bitmap)
    titleContainer.dividerDrawable = bitmapDrawable
    var parentRoot = titleContainer.parent as FrameLayout
    val layoutParams = parentRoot.layoutParams as FrameLayout.LayoutParams
    // Titles start out centred. The pre-draw check below switches them to left-aligned if they do
    // not fit.
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
    // 标题超出屏幕宽度时改为靠左排列
    titleContainer.viewTreeObserver.addOnPreDrawListener(object :
        ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The title positions are read through reflection from CommonNavigator's private
            // mPositionDataList field, because they are needed before the first frame is drawn.
            val declaredField = CommonNavigator::class.java.getDeclaredField("mPositionDataList")
            declaredField.isAccessible = true
            val mPositionDataList: List<PositionData> =
                declaredField.get(activity.commonNavigator) as List<PositionData>

            val value =
                activity.commonNavigator.context.resources.displayMetrics.widthPixels
            if (mPositionDataList.isNotEmpty()) {
                // 如果最后一个标题的右边界超出屏幕宽度
                if (mPositionDataList.last().mRight > value) {
                    parentRoot = titleContainer.parent as FrameLayout
                    val layoutParams = parentRoot.layoutParams as FrameLayout.LayoutParams
                    layoutParams.gravity = Gravity.START
                    parentRoot.requestLayout()
                }
            }
            // The listener removes itself, so the check runs only on the first pre-draw and the
            // gravity is not re-evaluated later.
            titleContainer.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    })

    // Binds the indicator to the pager's scroll and selection events, so the indicator and the
    // highlighted title follow swipes.
    ViewPagerHelper.bind(activity.mTabLayout, activity.viewPager)
    activity.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        private var dragging = false

        // 滑动状态改变时调用
        override fun onPageScrollStateChanged(state: Int) {
            // The flag becomes true when a drag starts and stays true through the settle that
            // follows that drag. It is false for a settle started by setCurrentItem, such as a
            // title click, and it resets on idle.
            dragging = state == ViewPager.SCROLL_STATE_DRAGGING || (state == ViewPager.SCROLL_STATE_SETTLING && dragging)
            // currentTab is updated only on idle or when a new drag starts. onPageSelected fires
            // during settling, before idle, so it still sees the previous title.
            if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_DRAGGING) {
                // 可以记录并保存当前滑动的界面
                mViewPagerIndex = activity.viewPager.currentItem

                // 更新当前选中菜单
                val mPageIndex = activity.viewPager.currentItem
                currentTab = activity.titleList[mPageIndex]
            }
        }

        // 在手指滑动viewPage时回调该方法
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int,
        ) {
            // While swiping toward the next page, position equals the settled index. While swiping
            // toward the previous page, it is one less. Each branch logs one of two direction
            // messages.
            if (mViewPagerIndex == position) {
                Log.w(activity.TAG, "正在向左滑动")
            } else {
                Log.w(activity.TAG, "正在向右滑动")
            }
        }

        // 当前页面停留的Fragment,回调该方法
        override fun onPageSelected(position: Int) {
            activity.frags.forEachIndexed { index, it ->
                run {
                    if (it is XLanmeLorFragment) {
                        // Only swipe-driven selections are reported here. For example, dragging
                        // from page 0 to page 2 reports currentTab (title 0) and titleList[2], and
                        // currentTab becomes title 2 only when the pager goes idle.
                        if (index == position && dragging && it.activity is MediaAuthorDetailActivity) {
                            TXReportManager.getInstance().app_jhapp_media_nav_swch(currentTab, activity.titleList[position])
                        }
                        // Only the fragment at the selected index gets true; every other
                        // XLanmeLorFragment is told it is unchecked.
                        it.isChecked(index == position)

                    }
                }
            }
        }
    })
}
