/*
 * Shows a second-level channel bar: a MagicIndicator tab strip over an XViewPager whose pages are
 * content fragments built per CatalogItem. Items come from arguments, the intent or a
 * child-navigation request via NavigateDataInvoker. success() puts the parent's own item first and
 * filters out unsupported types, then gogogo places the tabs on the toolbar or in an inflated
 * stub, and initTableView, setTabLayoutData, setCatalogItemContentList and initIndicator build
 * titles and pages in that order. navigateItems holds all items and mShowMenuData the visible
 * ones; mDataList and list are rebuilt together from mShowMenuData. Page selection forwards
 * chosen, hidden, refresh and scroll state to child fragments and recolors tabs and search box.
 */
package com.fenralia.app.fbnavsk

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.torvarex.project.shanshipin.bean.ScrollDirection
import com.quaroTo.TXReportManager
import com.jaeger.library.StatusBarUtil
import com.fenralia.app.centerStyle
import com.fenralia.app.appfactory.activity.home.theme.ThemeMeta
import com.fenralia.app.assembly.adapter.CatalogContentFragmentAdapter
import com.fenralia.app.assembly.adapter.IAdapterTitle
import com.fenralia.app.assembly.util.FileUtil
import com.fenralia.app.assembly.util.Reflect
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.barrage.until.ScreenUtils
import com.fenralia.app.model.ActionPaperTab
import com.fenralia.app.model.OnPauseBaoliaoViedeoList
import com.fenralia.app.model.OnVideoPause
import com.fenralia.app.model.OnVideoResume
import com.fenralia.app.model.PrivacySettings
import com.fenralia.app.model.RecoverFloatWin
import com.fenralia.app.model.eventbus.event.ActiveEvent
import com.fenralia.app.model.fragment.INaviateState
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.AppModuleUtils
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.SerachTabView
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.nav2.fragment.ICMP26Holder
import com.fenralia.app.nav2.interfaces.ISecondFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.newsmodule.adaptor.component.RadioStationManager
import com.fenralia.app.newsmodule.fragment.navigate.IHammerNavigate4LBS
import com.fenralia.app.newsmodule.model.NavigateListReciver
import com.fenralia.app.newsmodule.utils.LBSChooseListener
import com.fenralia.app.newsmodule.utils.NavigateDataInvoker
import com.fenralia.app.newsmodule.utils.getIndicatorLineColor
import com.fenralia.app.newsmodule.utils.getIndicatorLineStartColor
import com.fenralia.app.newsmodule.utils.getTabLayoutStateColor
import com.fenralia.app.newsmodule.utils.getTableIndicatorGap
import com.fenralia.app.newsmodule.utils.getTableIndicatorScaleTextSize
import com.fenralia.app.newsmodule.utils.getTableIndicatorTextSize
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.enums.Navigate
import com.fenralia.app.reslib.enums.ToolBarActionF5OrTop
import com.fenralia.app.reslib.enums.haveSecondNavigate
import com.fenralia.app.reslib.enums.secondNavOnToolBar
import com.fenralia.app.reslib.interfaces.ICatalogNav
import com.fenralia.app.reslib.model.NavBarBackground
import com.fenralia.app.reslib.model.NavHeaderBackground
import com.fenralia.app.reslib.util.ModuleReferenceConfig
import com.fenralia.app.reslib.util.setTextViewFont
import com.fenralia.app.scroller.IListItemScroller
import com.fenralia.app.scroller.IListItemScrollerParent
import com.fenralia.app.scroller.IScrollerRangeChangeListener
import com.fenralia.app.scroller.IScrollerRangeChangeObserver
import com.fenralia.app.view.XSecondContainer
import com.fenralia.app.view.XViewPager
import com.fenralia.app.xnav.EditColumnViewX
import com.fenralia.app.xnav.initData
import com.fenralia.app.xnav.saveChannel
import com.fenralia.app.xnav.setAdapters
import com.tencent.mmkv.MMKV
import com.utils.DisplayUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.internal.Ref

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync

/**
 * Acts as its own ViewPager page listener, channel-editor change and selection listener, click
 * handler for the edit button, data callback for NavigateDataInvoker and scroller parent for the
 * pages, so these callbacks share the fields declared below.
 */
open class SecondNav : HqyNavFragment(), ISecondFragment,
   DataInvokeCallBack<NavigateListReciver> ,ViewPager.OnPageChangeListener,
    EditColumnViewX.OnChangeListener, EditColumnViewX.OnChannelSelectLisener, View.OnClickListener,
    ToolBarActionF5OrTop, IListItemScrollerParent, IScrollerRangeChangeListener {

    /**
     * Index of the page last reported by onPageSelected; -1 means none yet, in which case
     * setCatalogItemContentList starts at secondHomeIndex, and a value at or past the new page
     * count is reset to 0 there. resetStyle indexes navigateItems with it.
     */
    var selectPosition = -1
    /**
     * Consulted when title views and indicators are built: if its hasCMP26() is true they use
     * white and translucent white instead of secondTabColors. onDestroy calls removeCMP26Flag on
     * it and drops the reference.
     */
    var icmP26Holder: ICMP26Holder? = null

    get() {
        return field
    }
    //是否有闪视频
    var isContainsShanshiping = false
    var isChangeTextColor = false

    /**
     * Found in initView; its view id is part of every page tag made by makeFragmentTag, so page
     * lookups depend on this instance.
     */
    var viewPager: XViewPager? = null

    /**
     * Read from the "navigate" argument in getArgs only while still null; initTableView hands its
     * id to the channel editor.
     */
    protected var mNavigate: Navigate? = null
    /**
     * Bound to mFragmentContainerHelper in initTableView; initIndicator gives it a new
     * CommonNavigator and ties it to viewPager. In the rect style it is cast to XSecondContainer
     * to turn on clipping.
     */
    var mCatalogItemContainer: MagicIndicator? = null
    /**
     * Replaced with a new adapter on every call to setCatalogItemContentList; f5, gun, choosed,
     * unChosoed and dispatchScroller do nothing with pages while it is null.
     */
    var contentFragmentAdapter: CatalogContentFragmentAdapter? = null
    /**
     * Titles the indicator adapters read by index; always replaced by a fresh copy of
     * mShowMenuData together with list, so its size matches the page count. aiChooseTopNav checks
     * it is initialized before use.
     */
    lateinit var mDataList: ArrayList<IAdapterTitle>

    /**
     * Inflated only by gogogo when the tabs sit below the toolbar.
     */
    private var tabLayoutStub: ViewStub? = null
    /**
     * Cached result of tabView(); null until the table_layout view is found.
     */
    var tabView: View? = null

    var mRlSecond: RelativeLayout? = null

    //频道编辑容器
    var mShowEdit: RelativeLayout? = null

    //频道编辑
    var mEditColumnView: EditColumnViewX? = null

    var expand_Btn //展开按钮
            : ImageView? = null

    /**
     * Taken from the toolbar's search view or the page's own one depending on where gogogo places
     * the tabs; resetStyle fills it and shows or hides it.
     */
    var mSearchTab: SerachTabView? = null

    //编辑界面要显示的导航数据
    protected var mShowMenuData: ArrayList<CatalogItem>? = null

    //是否是二级导航
    var fromNavigateActivity = false

    //存储所有的栏目数据
    @JvmField
    var navigateItems: MutableList<CatalogItem>? = null

    /**
     * Replacement content fragments created by updateChildItemFragment, keyed by catid; a later
     * replacement for the same catid overwrites the entry.
     */
    @JvmField
    var lbsMap: MutableMap<String, Fragment> = HashMap()

    /**
     * Drives the indicator's selection animation (300 ms, set in initTableView). Before pages are
     * rebuilt its private mLastSelectedIndex is set to 0 through Reflect, matching the jump to a
     * low page index that follows.
     */
    private val mFragmentContainerHelper = FragmentContainerHelper()

    /**
     * Last value applied by setTabAndEditViewColorWithImmersion and returned by currentCmp26.
     */
    var immersion = false

    /**
     * False until the first color application, so the first call to
     * setTabAndEditViewColorWithImmersion applies colors even when immersion is unchanged.
     */
    var setStyle = false

    /**
     * Offers a scroll request to the visible page first: when onInterceptScroller is false, the
     * page at currentItem handles it if it is an IListItemScroller, and super is used only when no
     * page took it (result false, page not created yet, or not a scroller).
     */
    override fun dispatchScroller(): Boolean {
        if (onInterceptScroller()) {
            return handleScroller()
        }
        var flag = false
        if (contentFragmentAdapter != null && viewPager != null) {
            // The count check keeps the tag lookup within the pages the adapter currently has.
            if (contentFragmentAdapter!!.count > 0 && viewPager!!.currentItem < contentFragmentAdapter!!.count) {
                val fragment = getCurrentFragment()
                if (fragment is IListItemScroller) {
                    flag = fragment.dispatchScroller()
                }
            }
        }
        if (!flag) return super.dispatchScroller()
        return flag
    }

    //存储当前栏目id
    var mNid = 0

    /**
     * Set to true when initRectStyleIndicator builds its adapter.
     */
    var isRectTabStyle = false

    //只是要去初始化和联网数据
    var navigateDatInvoker: NavigateDataInvoker? = null

    /**
     * Expects event.active in the form "navName|tabTitle"; strings without "|" are ignored and
     * only the first two parts are compared. It acts only when the first part equals this
     * fragment's navigate name and titles exist. For "A|B" with this nav named A and titles [X, B,
     * Y], page 1 is selected, ActionPaperTab is posted and f5 refreshes the current page; every
     * matching title repeats this, so the last match wins.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun aiChooseTopNav(event: ActiveEvent) {
        navigate?.also {
            if (!event.active.contains("|")) {
                return
            }
            val split = event.active.split("|")
            if (!TextUtils.isEmpty(split[0]) && split[0] == it.name && ::mDataList.isInitialized && mDataList.size > 0) {
                for (i in 0 until mDataList.size) {
                    if (!TextUtils.isEmpty(split[1]) && split[1] == mDataList[i].title) {
                        viewPager?.currentItem = i
                        EventBus.getDefault().post(ActionPaperTab())
                        f5()
                    }
                }
            }
        }
    }

    /**
     * Same name as the ActiveEvent handler but reacts to PrivacySettings, and only once the
     * channel editor exists. The stored privacy_switch (default true) decides whether the type
     * "24" recommendation channel is added or removed; both paths rebuild pages and select page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun aiChooseTopNav(event: PrivacySettings) {
        if (mEditColumnView != null) {
            if (MMKV.defaultMMKV().getBoolean("privacy_switch", true)) {
                val tempList = ArrayList<IAdapterTitle>()
                mShowMenuData?.also { shows ->
                    list.clear()
                    // Walks backwards so removeAt(i) only shifts items already visited.
                    for (i in shows.indices.reversed()) {
                        if (shows[i].catalog_type == "24") {
                            shows.removeAt(i)
                        }
                    }
                    //添加智能推荐栏目
                    val item = CatalogItem()
                    item.setCatid(MMKV.defaultMMKV().getString("privacy_id", ""))
                    item.setCatname("智能推荐")
                    item.setCatalog_type("24")
                    item.setCatalogStyle(0)
                    item.setSnavigate_type(1)
                    // The new channel's catid comes from privacy_id and it goes at the end of both
                    // the visible list and navigateItems, after earlier type "24" entries were
                    // removed, so repeated events leave a single entry in each list.
                    mShowMenuData!!.add(item)
                    navigateItems?.removeAll { old -> old.catalog_type == "24" }
                    navigateItems?.add(item)
                    // The editor is reloaded from navigateItems so its lists include the new
                    // channel.
                    mEditColumnView?.initData(navigateItems)
                    // Reset before rebuilding so the indicator helper's remembered selection
                    // matches the jump to page 0.
                    Reflect.on(mFragmentContainerHelper).set("mLastSelectedIndex", 0)
                    // One null slot per visible title; the adapter receives these slots with
                    // tempList as titles.
                    list.addAll(arrayOfNulls<Fragment>(shows.size).asList())
                    tempList.addAll(shows)
                    contentFragmentAdapter?.titleList = tempList
                    mDataList = tempList
                    setCatalogItemContentList(childFragmentManager, list)
                    // onSelect moves the pager to page 0 after 200 ms.
                    onSelect(0)
                }
            } else {
                val tempList = ArrayList<IAdapterTitle>()
                mShowMenuData?.also { shows ->
                    for (i in navigateItems!!.indices.reversed()) {
                        if (navigateItems!![i].catalog_type == "24") {
                            navigateItems!!.removeAt(i)
                            mEditColumnView?.initData(navigateItems)
                        }
                    }
                    // Pages are rebuilt inside this loop, once per removed entry; if shows holds
                    // no type "24" entry nothing is rebuilt or reselected.
                    for (i in shows.indices.reversed()) {
                        if (shows[i].catalog_type == "24") {
                            shows.removeAt(i)
                            Reflect.on(mFragmentContainerHelper).set("mLastSelectedIndex", 0)
                            list.clear()
                            list.addAll(arrayOfNulls<Fragment>(shows.size).asList())
                            tempList.addAll(shows)
                            contentFragmentAdapter?.titleList = tempList
                            mDataList = tempList
                            setCatalogItemContentList(childFragmentManager, list)
                            onSelect(0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs super first, then creates the data invoker. Navigations with a second level skip the
     * request when navigateItems already holds items (from arguments, intent or saved state) and
     * go straight to success(null); otherwise they request the child list. A navigation without a
     * second level goes straight to success(null). Nothing happens while navigate is null.
     */
    override fun initOther() {
        super.initOther()
        navigateDatInvoker = NavigateDataInvoker(this)
        navigate?.also {
            if (it.haveSecondNavigate()) {
                if (navigateItems != null && navigateItems!!.size > 0) {
                    success(null)
                    return
                }
                // The reply arrives in success(), or in fault(), which also calls success(null).
                navigateDatInvoker?.invokeChildNavigate(it.id, activity)
            } else {
                success(null)
            }
        }
    }

    /**
     * Only the expand container toggles the channel editor; other views are ignored. An open
     * editor is closed; a closed one is reported, reset, brought to front, given the current menu
     * and page, and slid in from one screen height below to 0 over 200 ms, e.g. from 2340 px to 0
     * on a 2340 px tall screen.
     */
    override fun onClick(v: View?) {
        if ((v?.id ?: -1) == R.id.expand_container_taps) {
            mEditColumnView?.also {
                if (it.isShown) {
                    it.close()
                } else {
                    TXReportManager.getInstance().app_jhapp_home_subtab_adm_clk()
                    mEditColumnView?.clearTempRemoveOrAdd()
                    mEditColumnView?.bringToFront()
                    mEditColumnView?.visibility = View.VISIBLE
                    mEditColumnView?.setCurrShowData(mShowMenuData)
                    mEditColumnView?.currPage(viewPager?.currentItem ?: 0)
                    ObjectAnimator.ofFloat(
                        it,
                        "translationY",
                        Utility.getScreenHeight(requireContext()) * 1.0f,
                        0f
                    ).also { animator ->
                        animator.duration = 200
                        animator.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                // Pins the final offset to 0 once the slide ends.
                                it.translationY = 0f
                            }
                        })
                        animator.start()
                    }
                }
            }
        }
    }


    /**
     * Any key, not only back, closes a visible editor and is consumed; otherwise false lets the
     * host handle it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (mEditColumnView != null && mEditColumnView!!.visibility == View.VISIBLE) {
            mEditColumnView?.close()
            return true
        }
        return false
    }

    /**
     * Records the new page, reports the switch and hands the page's fragment to selectPage. The
     * item list is navigateItems when the edit button is GONE and the editor's showData otherwise;
     * a null mShowEdit counts as not GONE. The report is skipped once when
     * setCatalogItemContentList set isInitPosition. Example: going from page 0 to page 2 reports
     * previous (1, name of item 0) and new (3, catid and catname of item 2).
     */
    override fun onPageSelected(position: Int) {
        selectPosition = position
        val listData = if (mShowEdit?.visibility == View.GONE) navigateItems!! else (mEditColumnView?.showData
            ?: arrayListOf())
        val item = listData[position]
        if (!isInitPosition) {
            TXReportManager.getInstance().onChannelTabEvent(
                mPosition + 1,
                if (listData.size > mPosition) listData.get(mPosition)?.catname else "",
                position + 1,
                item.catid,
                item.catname,
                "顶部二级导航",
                true
            )
        } else {
            isInitPosition = false
        }
        // mPosition keeps this page as the "previous" side of the next report.
        mPosition = position
        // Null when the adapter has not created the page yet; selectPage and chosedIndexNavigate
        // accept null.
        val f = childFragmentManager.findFragmentByTag(makeFragmentTag(position))
        selectPage(f, position)
    }

    /**
     * A page holding CMP26 content keeps its current styling; any other page, or null, gets
     * resetStyle. Either way chosen state and scroll listeners then move to this page.
     */
    fun selectPage(f: Fragment?, position: Int) {
        if (f is ICMP26Holder) {
            if (f.hasCMP26()) {
            } else {
               resetStyle()
            }
        } else {
            resetStyle()
        }
        chosedIndexNavigate(f, position)
    }

    /**
     * Builds the tag in the "android:switcher:<pagerId>:<index>" form that FragmentPagerAdapter
     * assigns, e.g. pager id 2131 and index 3 give "android:switcher:2131:3"; with no pager the id
     * part is "null".
     */
    private fun makeFragmentTag(index: Int): String {
        return "android:switcher:${viewPager?.id}:$index"
    }

    /**
     * Reverses makeFragmentTag by reading Fragment's private mTag through reflection and parsing
     * the fourth ":"-separated part, e.g. "android:switcher:2131:3" gives 3. Tags with fewer than
     * four parts give -1; the fragment needs a tag whose fourth part is numeric, or the cast or
     * toInt throws.
     */
    private fun getFragmentIndex(f: Fragment): Int {
        val mTaf = Fragment::class.java.getDeclaredField("mTag")
        mTaf.isAccessible = true
        val tag = mTaf.get(f) as String
        val split = tag.split(":")
        if (split.size >= 4) {
            return split[3].toInt()
        }
        return -1
    }

    /**
     * Writes a page tag into Fragment's private mTag through reflection so getCurrentFragment and
     * onPageSelected find f at that index.
     */
    fun setFragmentTag(f: Fragment, index: Int) {
        val mTaf = Fragment::class.java.getDeclaredField("mTag")
        mTaf.isAccessible = true
        mTaf.set(f, makeFragmentTag(index))
    }

    /**
     * 选择栏目后的操作
     */
    protected fun chosedIndexNavigate(item: Fragment?, position: Int) {
        // Runs only while this fragment itself is chosen and an adapter exists. It reports the
        // change, switches the radio station to the item's navigate id (the string "null" when
        // there is none), caches the catid under CACHE_HOME_TAB_ID, tells every other
        // INaviateState child it is unchosen and detaches this fragment as scroll-range listener
        // from every other observer.
        if (isChoosed && contentFragmentAdapter != null) {
            val listData = (if (mShowEdit?.visibility == View.GONE) navigateItems!! else (mEditColumnView?.showData
                ?: arrayListOf()))
            // position indexes the list chosen just above, so it must be within that list.
            val scatalogItem = listData[position]
            TXReportManager.getInstance().onNavigateChange(scatalogItem.catid, scatalogItem.catname)

            val nav = scatalogItem.navigate
            RadioStationManager.switchRadioStation(nav?.id.toString()) //收听电台
            MMKV.defaultMMKV().putString("CACHE_HOME_TAB_ID", scatalogItem.catid)
            for (f in childFragmentManager.fragments) {
                if (f is INaviateState) {
                    if (f !== item) {
                        if (f != null) {
                            f.unChosoed()
                        }
                    }
                }
                if (f is IScrollerRangeChangeObserver && f !== item) {
                    f.unregisterScrollerRangeChangeListener(this@SecondNav)
                }
            }
            // Registration comes after the loop, which unregisters every page but the selected
            // one.
            if (item is INaviateState) {
                if (item is IScrollerRangeChangeObserver) {
                    item.registerScrollerRangeChangeListener(this@SecondNav)
                }
                // The selected page is told it is chosen only after its listener registration.
                item.choosed()
            }
        }
    }

    /**
     * Recolors the indicator and every title from the current settings. Style 2 draws the
     * indicator in the normal title color; other styles use the lineColorStart-to-lineColor
     * gradient, or lineColor alone while lineColorStart is -1. Requires secondTabColors and a
     * LinePagerIndicatorX indicator, which both indicator adapters here supply. Does nothing
     * before initIndicator.
     */
    fun refreshColor(immersion: Boolean) {
        val nv = commonNavigator ?: return
        val linePagerIndicatorX = nv.pagerIndicator as LinePagerIndicatorX
        if (navigate?.second_navigate?.style == 2) {
            linePagerIndicatorX.setColors(this.secondTabColors?.first)
        } else {
            if (this.lineColorStart != -1) {
                linePagerIndicatorX.setGradientColors(
                    this.lineColorStart,
                    lineColor
                )
            } else {
                linePagerIndicatorX.setColors(lineColor)
            }
        }
        run {
            // The selected title gets selectedColor and the indicator is re-run at its stored
            // offsets so it repaints with the new colors; other titles get normalColor.
            for (i in 0 until commonNavigator?.adapter!!.count) {
                val iPagerTitleView = commonNavigator?.getPagerTitleView(i) as IPagerTitleViewWarp?
                if (iPagerTitleView != null) {
                    iPagerTitleView.normalColor = this.secondTabColors?.first!!
                    iPagerTitleView.selectedColor = this.secondTabColors?.second!!
                    if (viewPager != null && viewPager!!.currentItem == i) {
                        iPagerTitleView.setTextColor(iPagerTitleView.selectedColor)
                        linePagerIndicatorX.onPageScrolled(
                            i,
                            linePagerIndicatorX.positionOffset,
                            linePagerIndicatorX.positionOffsetPixels
                        )
                        ViewUtils.searchTintContextHostActivity(context)
                    } else {
                        iPagerTitleView.setTextColor(iPagerTitleView.normalColor)
                        val tintContextHostActivity =
                            ViewUtils.searchTintContextHostActivity(context)
                        // Inside NavigateActivity, when any child page holds CMP26 content, the
                        // activity's nav bar takes the selected title color; this runs once per
                        // unselected title.
                        if (tintContextHostActivity is NavigateActivity) {
                            val anyCmp26 = childFragmentManager.fragments.any {
                                it is ICMP26Holder && it.hasCMP26()
                            }
                            if (anyCmp26) {

                                (tintContextHostActivity as NavigateActivity?)?.refreshNavBarColor(
                                    iPagerTitleView.selectedColor
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Always false here, so dispatchScroller offers requests to the current page before super.
     */
    override fun onInterceptScroller(): Boolean {
        return false
    }

    /**
     * Pages report scroll-range changes here once chosedIndexNavigate has registered this fragment
     * with them; the flag goes to setScrollerFlag.
     */
    override fun onScrollRangeChange(scrollFlag: Int) {
        setScrollerFlag(scrollFlag)
    }


    /**
     * Toolbar state the last animation moved to; DOWN means shown. Only a change of direction
     * starts an animation.
     */
    var mDirection = ScrollDirection.Direction.DOWN

    /**
     * Hides or shows the toolbar while pages scroll. It returns early when the activity is gone or
     * finishing, when the tabs sit on the toolbar, or while an animation runs. The distance is the
     * toolbar parent's height minus the status bar, e.g. 300 − 90 = 210 px: UP fades the toolbar
     * out over 500 ms and slides the root view up 210 px, DOWN fades it in over 300 ms and slides
     * the root back to 0.
     */
    fun scrollHqyToolbarV2(scrollDirection: ScrollDirection) {
        if (activity == null || requireActivity().isFinishing) return
        if (navigate?.secondNavOnToolBar() == true) return
        if (isAnimLoading) return

        // Held in an IntRef so both end listeners read the same distance.
        val targetHeight = Ref.IntRef()
        targetHeight.element = (this@SecondNav.toolbar?.parent as View).height
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(activity)
        targetHeight.element -= statusBarHeight
        val pxDirection = targetHeight.element.toFloat()
        if (scrollDirection.direction == ScrollDirection.Direction.UP && this@SecondNav.toolbar != null) {
            if (mDirection == ScrollDirection.Direction.DOWN) {
                // Set before starting; only the root view's end listener or the catch below clears
                // it, so further calls are ignored until then.
                isAnimLoading = true
                this@SecondNav.toolbar!!
                    .animate()
                    .setDuration(500)
                    .alpha(0f)
                    .setInterpolator(AccelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // INVISIBLE keeps the toolbar's layout space.
                            this@SecondNav.toolbar?.visibility = View.INVISIBLE
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    }).start()

                try {
                    mRootView?.also { rootView ->
                        rootView
                            .animate()
                            .setDuration(500)
                            .setInterpolator(AccelerateInterpolator())
                            .translationY(-pxDirection)
                            .withLayer()
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    isAnimLoading = false
                                    val lp = rootView.layoutParams
                                    // Growing the root by the same 210 px it moved up keeps its
                                    // bottom edge where it was.
                                    lp.height = rootView.height + targetHeight.element
                                    rootView.layoutParams = lp
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            })
                            .start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    isAnimLoading = false
                }
                // Direction is recorded when the animation starts, not when it ends.
                mDirection = ScrollDirection.Direction.UP
            }
        } else if (scrollDirection.direction == ScrollDirection.Direction.DOWN && this@SecondNav.toolbar != null) {
            if (mDirection == ScrollDirection.Direction.UP) {
                isAnimLoading = true
                  this@SecondNav.toolbar!!
                    .animate()
                    .setDuration(300)
                    .alpha(1f)
                    .setInterpolator(AccelerateInterpolator())
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                            // Made visible as the fade-in starts so the alpha change is seen.
                            this@SecondNav.toolbar?.visibility = View.VISIBLE
                        }

                        override fun onAnimationEnd(animation: Animator) {
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    }).start()
                try {
                    mRootView?.also { rootView ->
                        rootView
                            .animate()
                            .setDuration(500)
                            .setInterpolator(AccelerateInterpolator())
                            .translationY(0f)
                            .withLayer()
                            .setListener(object : Animator.AnimatorListener {
                                override fun onAnimationStart(animation: Animator) {
                                }

                                override fun onAnimationEnd(animation: Animator) {
                                    isAnimLoading = false
                                    val lp = rootView.layoutParams
                                    // Shrinks the root back by the distance it grew when sliding
                                    // up.
                                    lp.height = rootView.height - targetHeight.element
                                    rootView.layoutParams = lp
                                }

                                override fun onAnimationCancel(animation: Animator) {
                                }

                                override fun onAnimationRepeat(animation: Animator) {
                                }
                            }).start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    isAnimLoading = false
                }
                mDirection = ScrollDirection.Direction.DOWN
            }
        }
    }

    /**
     * Blocks scrollHqyToolbarV2 while a root-view slide is running.
     */
    @JvmField
    var isAnimLoading = false

    companion object {
        /**
         * Key for the item list in arguments, intent extras and saved state.
         */
        @JvmField
        val Catatlogs = "catalogs"

        var audioId = ""

        var isPlay = false
    }

    override fun getLayoutResID(): Int {
        return R.layout._newfs2rdnavbk
    }

    /**
     * Looks up views, makes the loading view transparent and clickable for retry, then reads
     * arguments with getArgs and registers the page listener, so navigateItems is filled from
     * arguments or the intent during view setup.
     */
    override fun initView() {
        mRlSecond = mRootView!!.findViewById(R.id.rl_second)
        loadingView = findViewById(R.id.loadingLayout)
        loadingView?.setBackgroundColor(Color.TRANSPARENT)
        initStateView()
        loadingView?.setOnClickListener {
            // Retries the child-navigation request only when not already loading, then shows the
            // loading state.
            if (currentState != TYPE_LOADING) {
                this@SecondNav.navigate?.let {
                    navigateDatInvoker?.invokeChildNavigate(
                        it.id,
                        activity
                    )
                }
                showStateView(TYPE_LOADING, false)
            }
        }
        viewPager = Utility.findViewById(mRootView, R.id.mContentViewPager) as XViewPager?
        tabLayoutStub = mRootView!!.findViewById(R.id.tabLayoutStub)


        getArgs()
        setListener()
    }

    /**
     * Applies only when a toolbar is shown and the tabs sit below it: the tab view's top margin
     * becomes toolbar height plus status bar height, with 44 dp and 35 dp used when either reads
     * 0. Example at density 3 with both at 0: 132 + 105 = 237 px.
     */
    override fun setRelayContentViewPadding() {
        if (showToolBar && secondTabIsNotOnToolBar) {
            tabView()?.also {
                var toolbarLayoutHeight = toolbarLayoutHeight
                if (toolbarLayoutHeight == 0) {
                    toolbarLayoutHeight = DisplayUtil.dip2px(it.context, 44f)
                }
                var statusBarHeight = ViewUtils.getStatusBarHeight(it.context)
                if (statusBarHeight == 0) {
                    statusBarHeight = DisplayUtil.dip2px(it.context, 35f)
                }
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.also { lll ->
                    lll.topMargin = toolbarLayoutHeight + statusBarHeight
                }
                it.requestLayout()
            }
        }
    }

    /**
     * Fragment slots passed to the adapter; always refilled with nulls, one per visible title,
     * before each rebuild.
     */
    internal var list = arrayListOf<Fragment?>()

    /*
     * 在TabLayout布局中填充数据
     */
    protected fun setTabLayoutData() {
        // Colors are computed first, so secondTabColors is ready before initIndicator builds
        // titles. Then mShowMenuData is rebuilt, each item given its own navigation settings,
        // pages rebuilt, the state view closed and the opening tab reported.
        setTableColor()
        val listData = if (mShowEdit?.visibility == View.GONE) navigateItems!! else (mEditColumnView?.showData
            ?: arrayListOf())
        mShowMenuData = arrayListOf()
        // Style 2 shows only the first navigate_num items when that count is between 1 and the
        // list size, e.g. 4 of 6; a count of 0, a negative count or 8 with 6 items shows all 6.
        if (navigate?.second_navigate?.style == 2) {
            //导航个数
            val navigate_num = navigate?.second_navigate?.navigate_num ?: 0
            if (navigate_num > 0 && navigate_num <= listData.size) {
                mShowMenuData?.addAll(listData.subList(0, navigate_num))
            } else {
                mShowMenuData?.addAll(listData)
            }
        } else {
            mShowMenuData?.addAll(listData)
        }
        var i = 0
        // A manual index lets removeAt(i) be followed by continue, so the item shifted into slot i
        // is checked next.
        while (i < mShowMenuData!!.size) {
            val item = mShowMenuData!![i]

            if (!MMKV.defaultMMKV().getBoolean("privacy_switch", true)) {
                if (item.catalog_type == "24") {
                    mShowMenuData?.removeAt(i)
                    continue
                }
            }
            if (navigate != null && !fromNavigateActivity) {
                // Each item gets a clone of the parent navigation overlaid with its own name,
                // style, tags, politics fields, search config and header background; from this
                // point item.navigate must be non-null, as the !! reads below require it.
                val navigate = navigate!!.clone() as Navigate
                // secondHomeIndex takes the first item with second_is_home above 0, counted in
                // mShowMenuData after removals, and only if no index was set before.
                if (secondHomeIndex == -1 && item.second_is_home > 0) {
                    secondHomeIndex = i
                }

                item.navigate?.also {
                    navigate.name = it.name
                    navigate.sname = it.sname
                    navigate.style = it.style
                }

                item.navigate?.quanguodangmei_tag
                    .takeIf { !it.isNullOrEmpty() }?.also {
                        navigate.quanguodangmei_tag = it
                    }
                item.navigate?.map_lng_lat
                    .takeIf { !it.isNullOrEmpty() }?.also {
                        navigate.map_lng_lat = it
                    }
                navigate.politics_type = item.politics_type
                navigate.politics_identification = item.politics_identification
                navigate.politics_class_show = item.politics_class_show
                navigate.special_effect = item.navigate?.special_effect ?: 0
                navigate.three_navigate = item.navigate!!.three_navigate
                navigate.search_config = item.navigate!!.search_config
                navigate.header_background = item.navigate!!.header_background
                item.navigate = navigate
            }
            i++
        }
        list.clear()
        list.addAll(arrayOfNulls<Fragment>(mShowMenuData!!.size).asList())
        try {
            // Pages are built only when at least one item is visible; an exception during the
            // build is printed and the state view still closes.
            if (list.size > 0) {
                val tempList = ArrayList<IAdapterTitle>()
                tempList.addAll(mShowMenuData!!)
                contentFragmentAdapter?.titleList = tempList
                mDataList = tempList
                setCatalogItemContentList(childFragmentManager, list)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeStateView()

        val listData2 = if (mShowEdit?.visibility == View.GONE) navigateItems!! else (mEditColumnView?.showData
            ?: arrayListOf())
        try {

            // Reports the opening channel once, by the first tab's name: 发现 always reports item 0,
            // while 首页, 视频 and 军媒 report the current page; single-item lists are not reported.
            // Other names report nothing and any exception is swallowed.
            when (TXReportManager.getInstance().firstTabInfo.tabName) {
                "首页" -> {
                    if (listData2.size > 1) {
                        val item = listData2[viewPager!!.currentItem]
                        TXReportManager.getInstance().onChannelTabEvent(
                            1,
                            "",
                            1,
                            item.catid,
                            item.catname,
                            "顶部二级导航",
                            false
                        )
                    }
                }
                "视频" -> {
                    if (listData2.size > 1) {
                        val item = listData2[viewPager!!.currentItem]
                        TXReportManager.getInstance().onChannelTabEvent(
                            1,
                            "",
                            1,
                            item.catid,
                            item.catname,
                            "顶部二级导航",
                            false
                        )
                    }
                }
                "发现" -> {
                    if (listData2.size > 1) {
                        val item = listData2[0]
                        TXReportManager.getInstance().onChannelTabEvent(
                            1,
                            "",
                            1,
                            item.catid,
                            item.catname,
                            "顶部二级导航",
                            false
                        )
                    }
                }
                "军媒" -> {
                    if (listData2.size > 1) {
                        val item = listData2[viewPager!!.currentItem]
                        TXReportManager.getInstance().onChannelTabEvent(
                            1,
                            "",
                            1,
                            item.catid,
                            item.catname,
                            "顶部二级导航",
                            false
                        )
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Binds the indicator and decides whether the channel editor is offered; style 2 or
     * navigate_edit 0 hide the edit button and its background. Both branches call
     * setTabLayoutData.
     */
    protected fun initTableView() {
        mCatalogItemContainer = mRootView!!.findViewById(R.id.mCatalogItemContainer)//绑定导航指示器
        mFragmentContainerHelper.setDuration(300)
        mFragmentContainerHelper.attachMagicIndicator(mCatalogItemContainer)
        mEditColumnView = findViewById(R.id.editcolumnview) as EditColumnViewX?
        mShowEdit = findViewById(R.id.expand_container_taps) as RelativeLayout?
        iv_bg_edit_second_tab = findViewById(R.id.iv_bg_edit_second_tab) as ImageView?
        val isStyle2 = navigate?.second_navigate?.style == 2
        if (isStyle2 || navigate?.second_navigate?.navigate_edit == 0) {//风格2、或者屏蔽编辑，不要编辑图标
            mShowEdit?.visibility = View.GONE
            iv_bg_edit_second_tab?.visibility = View.GONE
            setTabLayoutData()
        } else {
            if (mNavigate != null) {
                mEditColumnView?.setCataLogId(mNavigate?.id)
            }
            if (!MMKV.defaultMMKV().getBoolean("privacy_switch", true)) {
                // With the privacy switch off, type "24" items are dropped from navigateItems
                // before the editor sees them.
                navigateItems?.removeAll { item -> item.catalog_type == "24" }
            }
            mEditColumnView?.initData(navigateItems)
            mEditColumnView?.setOnChangeListener(this)
            mEditColumnView?.setOnChannelSelectLisener(this)
            // mShowEdit is VISIBLE before setTabLayoutData runs, so that call takes its items from
            // the editor's showData instead of navigateItems.
            mShowEdit?.visibility = View.VISIBLE
            mShowEdit?.setOnClickListener(this)
            // The edit button's background image appears 3 s later.
            iv_bg_edit_second_tab?.postDelayed({
                iv_bg_edit_second_tab?.visibility = View.VISIBLE
            }, 3000L)
            expand_Btn = Utility.findViewById(mRootView, R.id.expand_Btn) as ImageView?
            //填充数据
            setTabLayoutData()
            mEditColumnView?.setAdapters()
            // A configured count of 0 or none becomes 5; any other value, e.g. 3, is passed
            // through.
            mEditColumnView?.setFixSecondNavNum(
                (navigate?.second_navigate?.fix_second_nav_num ?: 0).takeIf { i -> i != 0 } ?: 5)
            // Channel saving runs off the main thread through anko's doAsync.
            doAsync {
                mEditColumnView?.saveChannel()
            }
        }
    }

    /**
     * Page to open first; -1 means unset. It comes from "selectIndex" when hosted in
     * NavigateActivity, or from the first item with second_is_home; setCatalogItemContentList
     * turns -1 into 0.
     */
    var secondHomeIndex = -1
    /**
     * Copied from second_navigate.style in initIndicator; 3 switches titles to the icon style and
     * hides the line indicator.
     */
    var style = 1
    /**
     * Reads the item list from fragment arguments, or from the activity intent when there are
     * none, with fromNavigateActivity from the same source. Without a list, the single "catalog"
     * parcelable becomes a one-item list; if that is absent too, the !! throws inside the try and
     * navigateItems stays empty. mNavigate is read from arguments only while null, and the list is
     * finally filtered. Exceptions are printed, not thrown.
     */
    protected fun getArgs() {
        try {
            if (fragmentArguments != null) {
                if (activity is NavigateActivity) secondHomeIndex =
                    fragmentArguments!!.getInt("selectIndex")
                navigateItems =
                    fragmentArguments!!.getParcelableArrayList(
                        Catatlogs
                    )
                fromNavigateActivity =
                    fragmentArguments!!.getBoolean(Intent.ACTION_INSERT, false)
            } else if (activity != null) {
                navigateItems =
                    activity!!.intent.getParcelableArrayListExtra(
                        Catatlogs
                    )
                fromNavigateActivity =
                    activity!!.intent.getBooleanExtra(Intent.ACTION_INSERT, false)
            }
            if (navigateItems == null) {
                navigateItems = mutableListOf()
                if (fragmentArguments != null) {
                    navigateItems!!.add(
                        fragmentArguments!!.getParcelable(
                            "catalog"
                        )!!
                    )
                } else if (activity != null) {
                    navigateItems!!.add(
                        activity!!.intent.getParcelableExtra("catalog")!!
                    )
                }
            }
            if(mNavigate==null){
                mNavigate = fragmentArguments!!.getParcelable("navigate")
            }
            filterNavigates()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps, in order, only items whose catalog_type is a key of
     * ModuleReferenceConfig.moduleRefence, e.g. types [1, 5, 24] with keys {1, 24} give [1, 24]. A
     * null or empty list, or a null map, leaves navigateItems as it is; otherwise it becomes a new
     * list.
     */
    private fun filterNavigates() {
        if (navigateItems != null && navigateItems!!.size > 0) {
            if (ModuleReferenceConfig.moduleRefence != null) {
                // 将支持的栏目类型存储在该List集合中
                val resultList: MutableList<CatalogItem> = ArrayList()
                // 支持的栏目类型集合
                val catalogTypeSet: Set<String> = ModuleReferenceConfig.moduleRefence.keys
                for (catalogItem in navigateItems!!) {
                    if (catalogTypeSet.contains(catalogItem.catalog_type)) {
                        resultList.add(catalogItem)
                    }
                }
                navigateItems = (resultList)
            }
        }
    }

    /**
     * Registered once here and removed in onDestroy.
     */
    protected fun setListener() {
        if (viewPager != null) {
            viewPager!!.addOnPageChangeListener(this)
        }
    }


    /**
     * Previously selected page, read by onPageSelected for the "from" side of the channel report.
     */
    private var mPosition = 0

    /**
     * Pair of normal and selected title colors set by setTableColor; title builders and
     * refreshColor read it with !!, so setTableColor must run before them.
     */
    var secondTabColors: Pair<Int, Int>? = null
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }


    /**
     * Once a swipe settles, RecoverFloatWin is posted.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            EventBus.getDefault().post(RecoverFloatWin())
        }
    }


    /**
     * Clears immersion styling and restyles for the current page. With a toolbar, page 0 uses the
     * parent navigation's header and search config; other pages use the item at selectPosition or,
     * when the first item's navigate has categoryChildren, the child whose id matches the current
     * page's catid. The pager's top margin then follows the search box's visibility. Without a
     * toolbar only the tab background changes.
     */
    private fun resetStyle() {
        setTabAndEditViewColorWithImmersion(false)
        if (showToolBar) {
            navigateItems?.also { shows ->
                if (viewPager?.currentItem == 0) {
                    toolbar?.updateSelectTab(navigate?.name!!)
                    setNavHeaderBackGround()
                    setTableColor(navigate?.header_background)
                    setAllTextColor(navigate?.header_background)

                    //重置toolbar的搜索框
                    navigate?.also { nn ->
                        nn.search_config?.also { config ->
                            if (config.is_enable == 1) {
                                val isVoice = config.is_voice == 1
                                mSearchTab?.also { search ->
                                    search.setData(
                                        config.tag_list,
                                        config.text_list,
                                        nn.id!!,
                                        nn.name + "推荐",
                                        isVoice
                                    )
                                }
                                mSearchTab?.visibility = View.VISIBLE
                            } else {
                                mSearchTab?.visibility = View.GONE
                            }
                        }
                    }
                } else {
                    // categoryChildren is read from the first item only; when it is null, the
                    // selected item's header background styles tabs and toolbar directly.
                    val categoryChildren =
                        shows[0].navigate.categoryChildren

                    if (categoryChildren == null) {
                        val header_background =
                            shows[selectPosition].navigate.header_background
                        setTableColor(header_background)
                        setNormalBackGround(header_background)
                        setAllTextColor(header_background)
                    }
                    // The selected item's search config fills the search box; no config, or
                    // is_enable other than 1, hides it.
                    val search_config =
                        shows[selectPosition].navigate.search_config

                    //重置toolbar的搜索框
                    if (search_config != null) {
                        if (search_config.is_enable == 1) {
                            val isVoice = search_config.is_voice == 1
                            mSearchTab?.also { search ->
                                search.setData(
                                    search_config.tag_list,
                                    search_config.text_list,
                                    shows[selectPosition].id,
                                    shows[selectPosition].name,
                                    isVoice
                                );
                            }

                            mSearchTab?.category =
                                shows[selectPosition].category
                            ;
                            mSearchTab?.visibility = View.VISIBLE
                        } else {
                            mSearchTab?.visibility = View.GONE
                        }
                    } else {
                        mSearchTab?.visibility = View.GONE
                    }

                    if (categoryChildren != null) {
                        for (i in categoryChildren.indices) {
                            // Matches a child by id against the catid of the visible item at
                            // currentItem and styles toolbar tab, colors and search from that
                            // child.
                            if (categoryChildren[i].id == mShowMenuData?.get(viewPager?.currentItem!!)?.catid) {
                                toolbar?.updateSelectTab(categoryChildren[i].name)
                                // With a theme stored under IN_USE_THEME the child's header
                                // background is ignored and default colors are applied.
                                if (MMKV.defaultMMKV()
                                        .decodeParcelable("IN_USE_THEME", ThemeMeta::class.java) == null
                                ) {
                                    val header_background1 =
                                        categoryChildren[i]?.header_background
                                    setTableColor(header_background1)
                                    setNormalBackGround(header_background1)
                                    setAllTextColor(header_background1)
                                } else {
                                    setTableColor(null)
                                    setNormalBackGround(null, secondTabIsNotOnToolBar)
                                }
                                val config = categoryChildren[i]?.search_config
                                if (config != null) {
                                    if (config.is_enable == 1) {
                                        val isVoice = config.is_voice == 1
                                        mSearchTab?.also { search ->
                                            search.setData(
                                                config.tag_list,
                                                config.text_list,
                                                categoryChildren[i].id,
                                                categoryChildren[i].name,
                                                isVoice
                                            )
                                        }
                                        mSearchTab?.category = categoryChildren[i].category
                                        mSearchTab?.visibility = View.VISIBLE
                                    } else {
                                        mSearchTab?.visibility = View.GONE
                                    }
                                } else {
                                    mSearchTab?.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
            //设置 ViewPager的布局
            val params = viewPager?.layoutParams as? ViewGroup.MarginLayoutParams
            // The pager moves down by dimen61 when the search box shows and back to 0 otherwise.
            if (mSearchTab != null && mSearchTab!!.visibility == View.VISIBLE) {
                params?.topMargin =
                    mRootView!!.context.resources.getDimension(R.dimen.dimen61).toInt()
            } else {
                params?.topMargin = 0
            }
            viewPager?.requestLayout()

        } else {
            // Outside a toolbar layout the tab strip uses the server-configured detail color; an
            // unparsable color is printed and leaves the background unchanged.
            val customDetailNavigateBgColor =
                AppFactoryGlobalConfig.getAppServerConfigInfo(requireContext()).customDetailNavigateBgColor;
            try {
                tabView()?.setBackgroundColor(Color.parseColor(customDetailNavigateBgColor))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Set to true only by gogogo when the tabs are inflated below the toolbar; read by coloring,
     * padding and height code.
     */
    var secondTabIsNotOnToolBar = false
        private set

    /**
     * Finds table_layout once and caches it; if not found it stays null and is searched again on
     * the next call. Lookup errors are printed.
     */
    fun tabView(): View? {
        try {
            if (tabView == null) {
                this@SecondNav.tabView = mRootView!!.findViewById(R.id.table_layout)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return tabView
    }

    /**
     * dimen40 in pixels when the tab view exists, is not GONE and sits below the toolbar; 0
     * otherwise.
     */
    fun getTableLayoutHeight(): Int {
        val view = tabView()
        if (view != null && view.visibility != View.GONE && secondTabIsNotOnToolBar) {
            return view.context.resources.getDimensionPixelOffset(R.dimen.dimen40)
        }
        return 0
    }

    /**
     * Tints the expand icon white under immersion, else in the normal title color. Style 2 or tabs
     * on the toolbar leave it unchanged. The non-immersion path needs secondTabColors and an
     * attached activity.
     */
    fun updateEditColor(immersion: Boolean) {
        if (navigate?.second_navigate?.style != 2 && secondTabIsNotOnToolBar) {
            if (immersion) {
                if (expand_Btn != null) {
                    expand_Btn?.setImageDrawable(
                        Utility.tintDrawable(
                            Color.WHITE,
                            ContextCompat.getDrawable(context!!, R.drawable.new_expand_ico)
                        )
                    )
                }

            } else {
                if (expand_Btn != null) {
                    //设置展开按钮的美工图颜色
                    val image_finally_color = secondTabColors!!.first
                    expand_Btn?.setImageDrawable(
                        Utility.tintDrawable(
                            image_finally_color!!,
                            ContextCompat.getDrawable(activity!!, R.drawable.new_expand_ico)
                        )
                    )
                }
            }
        }

    }

    /**
     * Reports the last immersion value applied.
     */
    override fun currentCmp26(): Boolean {
        return immersion
    }

    /**
     * Applies only when immersion changes or on the first call, then updates the edit icon and
     * calls refreshColor.
     */
    fun setTabAndEditViewColorWithImmersion(immersion: Boolean) {
        if (this.immersion != immersion || !setStyle) {
            setStyle = true
            this.immersion = immersion
            updateEditColor(immersion)
            refreshColor(immersion)
        }
    }

    /**
     * Computes indicator and title colors from the second navigation settings, then sets the tab
     * background. With a theme in IN_USE_THEME the line color comes from
     * navigate_show_underline_color; a value that does not parse keeps the computed color.
     * headerBackground only decides between the default color and transparent.
     */
    fun setTableColor(headerBackground: NavHeaderBackground? = null) {
        isDefaultColor = true
        lineColor = getIndicatorLineColor(activity!!, navigate?.second_navigate)
        lineColorStart = getIndicatorLineStartColor(activity!!, navigate?.second_navigate)
        if (MMKV.defaultMMKV().decodeParcelable("IN_USE_THEME", ThemeMeta::class.java) != null) {
            try {
                lineColor = Color.parseColor(navigate?.second_navigate?.navigate_show_underline_color.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        secondTabColors = getTabLayoutStateColor(activity!!, navigate?.second_navigate)
        navigate?.also { nav ->
            if (nav.second_navigate?.style != 2) {
                if (secondTabIsNotOnToolBar) {
                    // Below the toolbar and not style 2, with a background setting present: the
                    // server default main color, or the setting's own color when its type is 2, is
                    // stored as defaultTableViewColor. It paints the tab view only inside
                    // NavigateActivity when no enabled header background is given; otherwise the
                    // tab view is transparent.
                    nav.second_navigate?.navigate_show_backgroud?.also { background ->
                        var defaultMainColor =
                            AppFactoryGlobalConfig.getAppServerConfigInfo(activity).defaultMainColor
                        if (background.type == 2) {
                            try {
                                defaultMainColor = Color.parseColor(background.color)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        nav.navigate.defaultTableViewColor = defaultMainColor
                        try {
                            if (activity is NavigateActivity && (headerBackground == null || headerBackground.is_enable != 1)) {
                                tabView()?.setBackgroundColor(defaultMainColor)
                            } else {
                                // Each branch writes a marker to a timestamped log file through
                                // saveLog2File.
                                saveLog2File("进入到581行")
                                tabView()?.setBackgroundColor(Color.TRANSPARENT)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            saveLog2File(e.toString())
                            // An error while painting falls back to the cctv7_red color resource.
                            tabView()?.setBackgroundColor(resources.getColor(R.color.cctv7_red))
                        }
                    }
                } else {
                    saveLog2File("进入到593行")
                    tabView()?.setBackgroundColor(Color.TRANSPARENT)
                }
            } else {
                saveLog2File("进入到597行")
                if (secondTabIsNotOnToolBar) {
                    tabView()?.setBackgroundColor(Color.TRANSPARENT)
                } else {
                    tabView()?.setBackgroundColor(Color.TRANSPARENT)
                }
            }
        }
    }

    /**
     * Builds the item that stands for the parent navigation itself and, when it exists, puts it
     * first, named after navigate.sname when that is not empty. With fetched catalogs, e.g. [A,
     * B], navigateItems becomes [self, A, B]; without them, self is put before the items already
     * held. The result is filtered and handed to gogogo to build the tabs and pages.
     */
    override fun success(data: NavigateListReciver?) {
        val catalogItem = AppModuleUtils.getNavigateArgs(navigate as ICatalogNav?)
        if (catalogItem != null) {
            catalogItem.navigate = navigate
        }
        if (data?.catalogs != null) {
            if (catalogItem != null) {
                if (!TextUtils.isEmpty(catalogItem.navigate.sname)) { //设置名称为static中的name
                    catalogItem.catname = catalogItem.navigate.sname
                }
                data.catalogs?.add(0, catalogItem)
            }
            navigateItems =
                data.catalogs
        } else if (navigateItems != null) {
            if (catalogItem != null) {
                if (!TextUtils.isEmpty(catalogItem.navigate.sname)) { //设置名称为static中的name
                    catalogItem.catname = catalogItem.navigate.sname
                }
                navigateItems?.add(0, catalogItem)
            }
        }
        filterNavigates()
        gogogo()
    }

    /**
     * A failed request continues with the items already held, the same as success(null).
     */
    override fun fault(data: Any?) {
        success(null)
    }

    /**
     * Last page requested through onSelect; the delayed runnable reads it when it runs, so several
     * quick calls all land on the latest index.
     */
    var lastSelectIndex = -1
    /**
     * Posts OnPauseBaoliaoViedeoList at once and switches page with a smooth scroll 200 ms later.
     */
    override fun onSelect(ps: Int) {
        lastSelectIndex = ps
        try {
            viewPager?.postDelayed({
                viewPager?.setCurrentItem(lastSelectIndex, true)
            }, 200)
            EventBus.getDefault().post(OnPauseBaoliaoViedeoList())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the editor's new visible order, e.g. [C, A, B], as mShowMenuData, rebuilds titles and
     * null slots from it and then selects page 1, not 0. A null list is ignored.
     */
    override fun onChange(navigates: List<CatalogItem>?) {
        if (navigates != null) {
            mShowMenuData?.clear();
            mShowMenuData?.addAll(navigates);
            val tempList = ArrayList<IAdapterTitle>()
            if (mShowMenuData != null) {
                list.clear()
                Reflect.on(mFragmentContainerHelper).set("mLastSelectedIndex", 0)
                list.addAll(arrayOfNulls<Fragment>(mShowMenuData!!.size).asList())
                tempList.addAll(mShowMenuData!!)
                contentFragmentAdapter?.titleList = tempList
                this@SecondNav.mDataList = tempList
                this@SecondNav.setCatalogItemContentList(childFragmentManager, list)
                onSelect(1)
            }
        }

    }

    /**
     * With tabs on the toolbar, the table view is set up, the toolbar's search view taken and
     * resetStyle applied. Otherwise the flag is set and the stub inflated before initTableView
     * looks up its views by id, and the page's own search view is used; setting the flag first
     * lets setTableColor and the padding code see it.
     */
    private fun gogogo() {
        if (navigate != null && navigate!!.secondNavOnToolBar()) {//在toolbar放二级栏目
            initTableView()
            mSearchTab = mRootView!!.findViewById(R.id.searchTabViewToolBar)
            resetStyle()
        } else {
            secondTabIsNotOnToolBar = true
            tabLayoutStub?.inflate()
            initTableView()
            mSearchTab = findViewById(R.id.searchTabView) as SerachTabView?
        }
    }

    //得到indicator左右间距
    fun resetIndicatorPadding() {
        // Spaces titles with a transparent divider bitmap between them. The gap loses 2 × dimen1
        // when larger than that, then dimen12, with a floor of 1, e.g. gap 60, dimen1 3, dimen12
        // 36 give 60 − 6 − 36 = 18 px. Navigations named 视频, 发现 or 军媒 get a 1 px divider; style 2
        // keeps its dividers as they are. style_align 1 centers the titles.
        commonNavigator?.titleContainer?.showDividers =
            LinearLayout.SHOW_DIVIDER_MIDDLE

        val tableIndicatorGap =
            getTableIndicatorGap(activity!!, navigate?.second_navigate)
        val doubleDimen1 = resources.getDimension(R.dimen.dimen1).toInt() * 2
        var tableIndicatorPadding =
            (if (tableIndicatorGap > doubleDimen1) tableIndicatorGap - doubleDimen1 else tableIndicatorGap) -
                    resources.getDimensionPixelSize(R.dimen.dimen12)
        if (tableIndicatorPadding < 1) {
            tableIndicatorPadding = 1
        }
        if (navigate?.second_navigate?.style != 2) {
            if (navigate?.name == "视频" || navigate?.name == "发现" || navigate?.name == "军媒") {
                commonNavigator?.titleContainer?.dividerDrawable = BitmapDrawable(
                    activity!!.resources,
                    Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                )
            } else {
                commonNavigator?.titleContainer?.dividerDrawable = BitmapDrawable(
                    activity!!.resources,
                    Bitmap.createBitmap(tableIndicatorPadding, 1, Bitmap.Config.ALPHA_8)
                )
            }
        }
        if( navigate?.second_navigate?.style_align ==1){
            commonNavigator?.centerStyle()
        }
    }

    /**
     * Replaced by initIndicator on each page rebuild.
     */
    var commonNavigator: CommonNavigator? = null

    /**
     * Builds a new navigator for the current titles: style 2 gets pill-shaped rect titles, others
     * the line or icon style. After layout the indicator is scrolled to the current page so it
     * starts aligned, then the navigator is attached, spaced and bound to viewPager.
     * second_navigate.style must be set or the !! throws.
     */
    fun initIndicator() {
        val isRectIndicatorStyle = navigate?.second_navigate?.style == 2
        val style = navigate?.second_navigate?.style

        this@SecondNav.style = style!!
        commonNavigator = object : CommonNavigator(activity!!) {}

        commonNavigator?.isSkimOver = true

        if (isRectIndicatorStyle) {
            (mCatalogItemContainer as XSecondContainer?)?.needClip = true
            initRectStyleIndicator()
        } else {
            initOldStyleIndicator()
        }


        commonNavigator?.post {
            mCatalogItemContainer?.also {
                it.onPageScrolled(viewPager?.currentItem ?: 0, 0.0f, 0)
            }
        }
        mCatalogItemContainer?.navigator = commonNavigator
        resetIndicatorPadding()
        ViewPagerHelper.bind(mCatalogItemContainer, viewPager)
    }

    var isDefaultColor = true

    /**
     * End (or only) color of the line indicator, set by setTableColor.
     */
    var lineColor = -1

    /**
     * Start of the indicator gradient; -1 means a single lineColor is drawn.
     */
    var lineColorStart = -1

    /**
     * Rect style: its adapter turns off left-right touch on the pager when created and sizes
     * titles from mDataList. Each title has dimen18 side padding, except style 3, where padding is
     * removed and on/off icons are taken from navigateItems at the same index. Tapping a title
     * scrolls the pager to it.
     */
    private fun initRectStyleIndicator() {
        commonNavigator?.also { nav ->
            nav.adapter = object : CommonNavigatorAdapter() {
                init {
                    isRectTabStyle = true
                    viewPager?.allowLeftRightTouch = false
                }

                override fun getCount(): Int {
                    return mDataList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                    val simplePagerTitleView: ImageSimplePagerTitleView =
                        ImageSimplePagerTitleView(context)
                    val dimensionPixelOffset = context.resources.getDimensionPixelOffset(R.dimen.dimen18)
                    simplePagerTitleView.setPaddingRelative(
                        dimensionPixelOffset, 0, dimensionPixelOffset,
                        0
                    )


                    if (style == 3) {
                        commonNavigator?.setReselectWhenLayout(false)
                        simplePagerTitleView.setPadding(0, 0, 0, 0);
                        val on = navigateItems?.get(index)?.second_icon_info
                            ?.on
                        simplePagerTitleView.setOnSelectedImg(on);
                        val un = navigateItems?.get(index)?.second_icon_info?.un
                        simplePagerTitleView.setUnSelectedImg(un);
                        simplePagerTitleView.setStyle(style)
                    } else {
                        simplePagerTitleView.setStyle(0);
                    }
                    simplePagerTitleView.text = mDataList[index].title.toString()

                    if (icmP26Holder?.hasCMP26() == true) {
                        simplePagerTitleView.normalColor = Color.parseColor("#CCFFFFFF")
                        simplePagerTitleView.selectedColor = Color.WHITE
                    } else {
                        simplePagerTitleView.normalColor = secondTabColors?.first!!
                        simplePagerTitleView.selectedColor = secondTabColors?.second!!
                    }

                    simplePagerTitleView.setOnClickListener {
                        viewPager?.setCurrentItem(index, true)
                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {

                    // The indicator is a pill filling the strip height less one dimen1 at top and
                    // bottom, e.g. dimen40 120 and dimen1 3 give height 114 px and radius 57. It
                    // is white with CMP26 content and the normal title color otherwise.
                    val indicator = object : LinePagerIndicatorX(context) {}
                    val d40 = context.resources.getDimension(R.dimen.dimen40)
                    val d1 = context.resources.getDimension(R.dimen.dimen1)
                    indicator.lineHeight = d40 - 2f * d1

                    indicator.roundRadius = (d40 - 2f * d1) / 2f
                    indicator.yOffset = d1

                    if (icmP26Holder?.hasCMP26() == true) {
                        indicator.setColors(Color.WHITE)
                        return indicator
                    }
                    indicator.setColors(secondTabColors?.first)
                    return indicator
                }
            }
        }
    }

    /**
     * Old style: style 3 uses scaling titles with on/off icons, navigations named 视频, 发现 or 军媒 use
     * scaling text-only titles, and all others AnchorPointTitleView with an optional title icon.
     * All use the configured text and scaled text sizes and scroll the pager when tapped.
     */
    private fun initOldStyleIndicator() {
        commonNavigator?.setReselectWhenLayout(false)
        commonNavigator?.also { nav ->
            nav.adapter = object : CommonNavigatorAdapter() {

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    if (style == 3) {
                        val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                        // The first icon title gets dimen10 on the left; 500 ms after creation
                        // every later title gets a −3 dp left margin, pulling it toward the
                        // previous title.
                        if (index == 0) {
                            simplePagerTitleView.setPadding(
                                resources.getDimension(R.dimen.dimen10).toInt(),
                                0,
                                resources.getDimension(R.dimen.dimen1).toInt(),
                                0
                            );
                        } else {
                            simplePagerTitleView.setPadding(
                                resources.getDimension(R.dimen.dimen1).toInt(),
                                0,
                                resources.getDimension(R.dimen.dimen1).toInt(),
                                0
                            );
                        }
                        setTextViewFont(simplePagerTitleView)
                        commonNavigator?.setReselectWhenLayout(false)
                        simplePagerTitleView.postDelayed({
                            val params = simplePagerTitleView.layoutParams as LinearLayout.LayoutParams
                            if (index == 0) {
                                params.setMargins(0, 0, 0, 0)
                            } else {
                                params.setMargins(
                                    (-ScreenUtils.dpToPx(
                                        activity,
                                        3.0f
                                    )).toInt(),
                                    0,
                                    0,
                                    0
                                )
                            }
                            simplePagerTitleView.layoutParams = params
                        }, 500);

                        simplePagerTitleView.setPadding(0, 0, 0, 0);

                        val on = navigateItems?.get(index)?.second_icon_info
                            ?.on
                        simplePagerTitleView.setOnSelectedImg(on);
                        val un = navigateItems?.get(index)?.second_icon_info?.un
                        simplePagerTitleView.setUnSelectedImg(un);
                        simplePagerTitleView.setStyle(3)
                        // CMP26 content turns titles translucent white with white selection.
                        if (icmP26Holder?.hasCMP26() == true) {
                            simplePagerTitleView.normalColor = Color.parseColor("#CCFFFFFF")
                            simplePagerTitleView.selectedColor = Color.WHITE
                        } else {
                            simplePagerTitleView.normalColor = secondTabColors?.first!!
                            simplePagerTitleView.selectedColor = secondTabColors?.second!!
                        }
                        simplePagerTitleView.text = mDataList[index].title
                        simplePagerTitleView.setOriginTextSize(
                            getTableIndicatorTextSize(
                                context,
                                navigate?.second_navigate
                            ), getTableIndicatorScaleTextSize(
                                context,
                                navigate?.second_navigate
                            )
                        )
                        simplePagerTitleView.setOnClickListener {
                            viewPager?.setCurrentItem(index, true)
                        }
                        return simplePagerTitleView
                    } else {
                        val navigateName = navigate?.name
                        return if ((navigateName == "视频" || navigateName == "发现" || navigateName == "军媒")) {
                            val simplePagerTitleView = ScaleTransitionPagerTitleView(context)
                            setTextViewFont(simplePagerTitleView)
                            simplePagerTitleView.setStyle(0)

                            if (icmP26Holder?.hasCMP26() == true) {
                                // Here both colors are white under CMP26, unlike the other title
                                // kinds.
                                simplePagerTitleView.normalColor = Color.WHITE
                                simplePagerTitleView.selectedColor = Color.WHITE
                            } else {
                                simplePagerTitleView.normalColor = secondTabColors?.first!!
                                simplePagerTitleView.selectedColor = secondTabColors?.second!!
                            }
                            simplePagerTitleView.text = mDataList[index].title
                            simplePagerTitleView.setOriginTextSize(
                                getTableIndicatorTextSize(
                                    context,
                                    navigate?.second_navigate
                                ), getTableIndicatorScaleTextSize(
                                    context,
                                    navigate?.second_navigate
                                )
                            )
                            simplePagerTitleView.setOnClickListener {
                                viewPager?.setCurrentItem(index, true)
                            }
                            val paddingD14 = resources.getDimensionPixelSize(R.dimen.dimen14)
                            simplePagerTitleView.setPadding(paddingD14, 0, paddingD14, 0)
                            simplePagerTitleView
                        } else { //普通的文章列表样式
                            val anchorPointTitleView = AnchorPointTitleView(context)
                            anchorPointTitleView.titleView.setPadding(0, 0, 0, 0)
                            val on = navigateItems?.get(index)?.second_icon_info
                                ?.on
                            anchorPointTitleView.setOnSelectedImg(on)
                            val un = navigateItems?.get(index)?.second_icon_info?.un
                            anchorPointTitleView.setUnSelectedImg(un)
                            // is_navigate_title_icon 1 turns on the title's image.
                            var iconDric =
                                navigateItems?.get(index)?.second_icon_info?.is_navigate_title_icon == 1
                            anchorPointTitleView.setOpenImage(iconDric);
                            anchorPointTitleView.setPadding(
                                resources.getDimension(R.dimen.dimen1).toInt(),
                                0,
                                resources.getDimension(R.dimen.dimen1).toInt(),
                                0
                            );
                            setTextViewFont(anchorPointTitleView.titleView)
                            anchorPointTitleView.titleView.setStyle(0)

                            if (icmP26Holder?.hasCMP26() == true) {
                                anchorPointTitleView.titleView.normalColor = Color.parseColor("#CCFFFFFF")
                                anchorPointTitleView.titleView.selectedColor = Color.WHITE
                            } else {
                                anchorPointTitleView.titleView.normalColor = secondTabColors?.first!!
                                anchorPointTitleView.titleView.selectedColor = secondTabColors?.second!!
                            }

                            anchorPointTitleView.titleView.text = mDataList[index].title
                            anchorPointTitleView.titleView.setOriginTextSize(
                                getTableIndicatorTextSize(
                                    context,
                                    navigate?.second_navigate
                                ), getTableIndicatorScaleTextSize(
                                    context,
                                    navigate?.second_navigate
                                )
                            )

                            anchorPointTitleView.setOnClickListener {
                                viewPager?.setCurrentItem(index, true)
                            }
                            anchorPointTitleView
                        }
                    }
                }

                override fun getCount(): Int {
                    return mDataList.size
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    // Style 3 hides the line by giving it zero height; other styles draw a
                    // dimen32-wide, dimen5-high line dimen9 from the bottom, white with CMP26,
                    // else the lineColorStart-to-lineColor gradient, or lineColor alone while
                    // lineColorStart is -1.
                    if (style == 3) {
                        val indicator = LinePagerIndicatorX(context)
                        indicator.setLineHeight(0f)

                        return indicator
                    } else {
                        val indicator = object : LinePagerIndicatorX(context) {}
                        indicator.setMode(LinePagerIndicator.MODE_EXACTLY)

                        indicator.lineHeight = context.resources.getDimension(R.dimen.dimen5)
                        indicator.yOffset = context.resources.getDimension(R.dimen.dimen9)
                        indicator.lineWidth = context.resources.getDimensionPixelOffset(R.dimen.dimen32).toFloat()
                        if (icmP26Holder?.hasCMP26() == true) {
                            indicator.setColors(Color.WHITE)
                        } else if (lineColorStart != -1) {
                            indicator.setGradientColors(lineColorStart, lineColor);
                        } else {
                            indicator.setColors(lineColor)
                        }
                        return indicator
                    }
                }

            }
        }
    }

    /**
     * Set when setCatalogItemContentList moves the pager to a different page, so the resulting
     * onPageSelected skips its channel report once.
     */
    private var isInitPosition = false

    /**
     * Delegates to AppModuleUtils with the attached activity.
     */
    fun getViewContentFragment(catalogItem: CatalogItem):Fragment? {
        return AppModuleUtils.getViewContentFragment(activity!!,catalogItem)
    }

    /**
     * Open for subclasses. The tab strip is hidden for a single page with a single item, or when
     * the first item's type is "118"; otherwise it is shown, the channel editor is moved into the
     * activity's decor view to overlay the window, and padding and top background are laid out.
     * Then a new adapter is set, the starting page resolved, the indicator rebuilt and the pager
     * moved.
     */
    protected open fun setCatalogItemContentList(manager: FragmentManager, list: ArrayList<Fragment?>) {
        if ((list.size == 1 && navigateItems?.size == 1)
            || navigateItems?.get(0)?.catalog_type == "118"
        ) {
            tabView()?.also {
                it.visibility = View.GONE
            }
        } else {
            tabView()?.also {
                it.visibility = View.VISIBLE
                val decorView = requireActivity().window.decorView as ViewGroup
                if (mEditColumnView?.parent != decorView) {
                    (mEditColumnView?.parent as ViewGroup).removeView(mEditColumnView)
                    decorView.addView(mEditColumnView)
                    mEditColumnView?.requestLayout()
                }

            }

            //没有设置过toolbar高度
            if (toolbarLayoutHeight == 0) {
                // While the toolbar height is not known, layout waits for the toolbar's next
                // pre-draw, and the listener removes itself after one run.
                toolbar?.viewTreeObserver?.addOnPreDrawListener(object :
                    ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        setRelayContentViewPadding()
                        resetTopBackGroundHeight()
                        toolbar?.viewTreeObserver?.removeOnPreDrawListener(this)
                        return true
                    }
                })
            } else {
                setRelayContentViewPadding()
                resetTopBackGroundHeight()
            }
        }
        contentFragmentAdapter = object :
            CatalogContentFragmentAdapter(manager, list, this) {

        }
        // Example: a first build with secondHomeIndex 2 opens page 2; a later rebuild with
        // selectPosition 5 and 3 pages opens page 0; with selectPosition 1 it stays on page 1.
        if (secondHomeIndex == -1) {
            secondHomeIndex = 0
        }
        if (selectPosition != -1) {
            if (selectPosition >= list.size) {
                selectPosition = 0
            }
        } else {
            selectPosition = secondHomeIndex
        }
        viewPager?.setAdapter(contentFragmentAdapter)
        // Keeps one page on each side of the current one alive.
        viewPager?.offscreenPageLimit = 1
        initIndicator()

        // isInitPosition is set only when the pager is not already on that page.
        if (!(viewPager != null && selectPosition == viewPager!!.currentItem)) {
            isInitPosition = true
        }
        viewPager?.currentItem = selectPosition

    }

    /**
     * Finds the page at currentItem by its tag; null if the adapter has not created it.
     */
    fun getCurrentFragment() = childFragmentManager.findFragmentByTag(
        makeFragmentTag( currentItemIndex)
    )

    /**
     * Refresh request forwarded to the current page when it implements ToolBarActionF5OrTop.
     */
    override fun f5() {
        if (contentFragmentAdapter != null && viewPager != null) {
            if (contentFragmentAdapter!!.count > 0 && viewPager!!.currentItem < contentFragmentAdapter!!.count) {
                val preFragment = getCurrentFragment()
                if (preFragment is ToolBarActionF5OrTop) {
                    (preFragment as ToolBarActionF5OrTop).f5()
                }
            }
        }
    }

    /**
     * Same forwarding as f5, for the gun action.
     */
    override fun gun() {
        if (contentFragmentAdapter != null && viewPager != null) {
            if (contentFragmentAdapter!!.count > 0 && viewPager!!.currentItem < contentFragmentAdapter!!.count) {
                val preFragment = getCurrentFragment()
                if (preFragment is ToolBarActionF5OrTop) {
                    (preFragment as ToolBarActionF5OrTop).gun()
                }
            }
        }
    }

    @JvmField
    var isFirstIn = true //判断是否是第一次进入
    /**
     * Marks this fragment chosen, which chosedIndexNavigate requires, and forwards choosed to the
     * current page.
     */
    override fun choosed() {
        isChoosed = true
        if (contentFragmentAdapter != null && viewPager != null) {
            if (contentFragmentAdapter!!.count > 0 && viewPager!!.currentItem < contentFragmentAdapter!!.count) {
                val preFragment = getCurrentFragment()
                if (preFragment is INaviateState) {
                    (preFragment as INaviateState).choosed()
                }
            }
        }
    }

    /**
     * Gate checked by chosedIndexNavigate.
     */
    protected var isChoosed = false
    /**
     * Clears the chosen flag and forwards unChosoed to the current page.
     */
    override fun unChosoed() {
        isChoosed = false
        if (contentFragmentAdapter != null && viewPager != null) {

            if (contentFragmentAdapter!!.count > 0 && viewPager!!.currentItem < contentFragmentAdapter!!.count) {
                val preFragment = getCurrentFragment()
                if (preFragment is INaviateState) {
                    (preFragment as INaviateState).unChosoed()
                }
            }
        }
    }

    /**
     * 0 while no pager exists.
     */
    val currentItemIndex: Int
        get() = viewPager?.currentItem ?: 0



    /**
     * Stamps onCreateTime on every resume.
     */
    override fun onResume() {
        super.onResume()
        onCreateTime = System.currentTimeMillis()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Hiding hides every child; showing marks only the child whose position in
     * childFragmentManager.fragments equals currentItem as shown and tells the rest they are
     * hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isContainsShanshiping && hidden) {
            EventBus.getDefault().post(OnVideoPause())
        } else if (isContainsShanshiping && !hidden) {
            EventBus.getDefault().post(OnVideoResume())
        }

        if (contentFragmentAdapter != null) {
            childFragmentManager.fragments.forEachIndexed { index, fragment ->
                if (fragment != null) {
                    if (hidden) {
                        fragment.onHiddenChanged(hidden)
                    } else {
                        if (viewPager != null&& index == viewPager!!.currentItem) {
                            fragment.onHiddenChanged(hidden)
                        } else {
                            fragment.onHiddenChanged(!hidden)
                        }
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stores this fragment on its root view under secondNavTag so code holding the view can
        // reach it.
        view.setTag(R.id.secondNavTag, this)
    }

    /**
     * Names the file from the current time in yyyy-MM-dd-HH-mm-ss form followed by a fixed suffix
     * and stores it under FileUtil.TEMP.
     */
    private fun saveLog2File(content: String) { // 将内容写入带时间戳的日志文件
        val extraTime =
            SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(Date())
        FileUtil.saveData(
            content,
            FileUtil.TEMP,
            "$extraTime-二级导肮背景.txt"
        )
    }

    /**
     * Errors from super are printed and ignored; the loading view is then placed below toolbar and
     * status bar.
     */
    override fun setTopBackground(navBarBackground: NavBarBackground) {
        try {
            super.setTopBackground(navBarBackground)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mRootView != null && mRootView!!.context != null) {
            val params = loadingView?.layoutParams as? ViewGroup.MarginLayoutParams
            params?.topMargin =
                toolbarLayoutHeight + ViewUtils.getStatusBarHeight(mRootView!!.context)
            loadingView?.requestLayout()
        }
    }

    /**
     * Detaches from the pager, removes the editor from whatever parent holds it (the decor view
     * once setCatalogItemContentList moved it there), clears navigateItems and removes the CMP26
     * flag.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewPager?.removeOnPageChangeListener(this)
        (mEditColumnView?.parent as? ViewGroup)?.removeView(mEditColumnView)
        navigateItems?.clear()
        if (icmP26Holder != null) {
            icmP26Holder?.removeCMP26Flag()
            icmP26Holder = null
        }
    }

    /**
     * navigateItems is copied into an ArrayList because putParcelableArrayList takes one; nothing
     * is written when it is null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val navigateItems2 = ArrayList<CatalogItem>()
        navigateItems?.also {
            navigateItems2.addAll(it)
            outState.putParcelableArrayList(Catatlogs, navigateItems2)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * Handles a page asking to be replaced by a new item. For a direct child, its page index from
     * its tag updates the title, visible item name, editor and indicator; unless sameId or
     * LBSChooseListener already handled a replacement, the flag is set and a new content fragment
     * replaces the old one through the adapter and is kept in lbsMap. A nested page whose parent
     * is IHammerNavigate4LBS is replaced by that parent under the same checks.
     */
    override fun updateChildItemFragment(
        catalogItem: CatalogItem,
        oldFragment: Fragment,
        sameId: Boolean
    ) {
        if (childFragmentManager.fragments.contains(oldFragment)) {
            val index = getFragmentIndex(oldFragment)
            // Titles change only for an index inside mDataList; a tag without an index gives -1
            // and skips this part.
            if (index > -1 && index < mDataList.size) {
                mDataList[index] = catalogItem
                mShowMenuData?.also { showMenu ->
                    if (index < showMenu.size) {
                        showMenu[index]?.also {
                            it.catname = catalogItem.catname
                            (commonNavigator?.getPagerTitleView(index) as? IPagerTitleViewWarp )?.setText(catalogItem.catname)
                            mEditColumnView?.updateChannelItem(catalogItem,index)
                            mCatalogItemContainer?.onPageScrolled(index, 0f, 0)
                        }
                    }
                }
            }

            // The shared hadHandle flag lets only one replacement run until something else resets
            // it.
            if(sameId || LBSChooseListener.getInstance().hadHandle){
                return
            }else{
                LBSChooseListener.getInstance().hadHandle = true
            }

            val viewContentFragment = AppModuleUtils.getViewContentFragment(
                activity!!,
                catalogItem
            )
            if (viewContentFragment != null) {

                if (viewContentFragment is HqyNavFragment) {
                    // A new nav fragment learns its page index and is marked chosen.
                    viewContentFragment.navigateIndex = index
                    viewContentFragment.hadChoosed = true
                }

                lbsMap.put(catalogItem.catid, viewContentFragment)
                contentFragmentAdapter?.releaseOldFragment(index,oldFragment)
                contentFragmentAdapter?.notifyDataSetChanged()
           }
        }else {
            if (oldFragment.parentFragment?.let { it is IHammerNavigate4LBS } == true) {
                if (!sameId && !LBSChooseListener.getInstance().hadHandle) {
                    LBSChooseListener.getInstance().hadHandle = true

                    val viewContentFragment = AppModuleUtils.getViewContentFragment(
                        activity!!,
                        catalogItem
                    )
                    if (viewContentFragment != null) {
                        (oldFragment.parentFragment as IHammerNavigate4LBS).also { lbs ->
                            lbs.replaceLBSFragment(catalogItem,oldFragment,viewContentFragment)
                        }
                    }
                }
            }
        }
    }

    fun setTableBottomDivideVisible(visible: Boolean) {
    }
}
