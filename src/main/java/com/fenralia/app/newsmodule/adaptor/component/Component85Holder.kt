/*
 * Shows a paging carousel of articles built from the component's elementTypeAs list, with looping,
 * auto-advance and the page interval read from the component's other_field. In loop mode, XBanner
 * runs any auto-play itself. Without looping, auto-play is an RxJava interval timer in this class
 * that moves forward one page at a time and stops on the last page, while onPageSelected stops or
 * restarts it as the user swipes. Clicks, page changes and the first bind are passed to
 * TXReportManager or BannerHelp, and destroy disposes the timer.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.xbanner.ViewPagerX
import com.fenralia.app.newsmodule.view.xbanner.XBanner
import com.fenralia.app.reslib.enums.GlobalSwitch
import com.fenralia.app.reslib.util.HomeTab
import com.utils.BannerHelp
import com.utils.ClickUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class Component85Holder(
    view: View
) : ComponentHolder(view), IEvent, IExposure {
    val banner: XBanner
    /**
     * Both the page binder and the click handler index this list by position; setData clears and
     * refills it in place, and the same list is passed to setBannerData.
     */
    var bannerData: MutableList<ArticleItem> = ArrayList()
    lateinit var holder: XAbsComponentHolder

    init {
        banner = view.findViewById(R.id.banner)
        holder = object : XAbsComponentHolder(view) {
            override fun isDetail(): Boolean = false
            override fun onClick(v: View?) {
                onMoreClick(v)
                ComponentClickUtils.OpenItemComponent(
                    this@Component85Holder.context,
                    this@Component85Holder.componentItem,
                    null
                )
            }
        }
        banner.setPointsIsVisible(false)

        // The item argument is ignored; each page binds from bannerData at its position.
        banner.loadImage { banner: XBanner?, item: Any?, itemView: View, position: Int ->
            val item: ArticleItem = bannerData[position]
            val logoIv = itemView.findViewById<ImageView>(R.id.logoIv)
            val titleTv = itemView.findViewById<TextView>(R.id.titleTv)
            val desTv = itemView.findViewById<TextView>(R.id.desTv)
            val infoTv = itemView.findViewById<TextView>(R.id.infoTv)
            titleTv.setText(item.title)
            infoTv.setText(item.summary)
            desTv.setText(item.subTitle)
            logoIv.load(item.logo, 0)
        }

        // Opens the article, then reports the click. The extra home-subtab report is sent only
        // while HomeTab.isAtHome() is true and the first tab is named "首页".
        banner.setOnItemClickListener { banner, item, itemView, position ->
            ClickUtils.delayClickable(itemView)
            val item: ArticleItem = bannerData[position]
            NewsItemClickUtils.OpenItemNewsHandle(
                context,
                item.type,
                item,
                catalogItem
            )
            // ///txSdk 轮播图的事件
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                banner,
                false,
                componentItem,
                position,
                bannerData,
                catalogItem
            )
            if (HomeTab.isAtHome() && TXReportManager.getInstance().firstTabInfo.tabName == "首页") {
                // 首页的栏目
                TXReportManager.getInstance()
                    .app_jhapp_home_subtab_content_interact(
                        "点击查看详情",
                        componentItem?.orginDataObject?.optString("title"),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        item
                    )
            }
        }
        banner.setOnPageChangeListener(object : ViewPagerX.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                    banner,
                    true,
                    componentItem,
                    position,
                    bannerData,
                    catalogItem
                )
                // Timer control applies only without looping and with auto-play on. The last page
                // cancels the timer, and any other page starts one if none is running. With three
                // pages, selecting page 2 stops it, and swiping back to page 1 starts a new timer
                // with a full interval.
                if (is_loop != 1) {
                    if (is_auto == 1) {
                        if (position >= bannerData.size - 1) {
                            cancelAutoPlayTaskTimer()
                        } else {
                            createAutoPlayTaskToStart()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * These fields are initialized after the init block, but the listeners registered there read
     * them only when they fire later.
     */
    private val bannerHelp = BannerHelp()
    var is_auto = 0
    private var is_loop = 0
    var keep_time = 3000

    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        var originData = componentItem?.orginDataObject
        originData = originData?.optJSONObject("other_field")
        try {
            // Without other_field, the three settings keep their values from the previous bind, or
            // 0, 0 and 3000 on the first bind. keep_time arrives in seconds: 5 becomes 5000 ms,
            // while 0, a negative number or a missing value falls back to 3000.
            if (originData != null) {
                is_loop =
                    originData.optInt("is_loop")
                is_auto =
                    originData.optInt("is_auto")
                keep_time = originData.optInt("keep_time")
                keep_time =
                    if (keep_time > 0) keep_time * 1000 else 3000
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val componentItemNew = componentItem?.componentItemNew
        bannerData.clear()
        bannerData.addAll(getElementList(componentItemNew?.elementTypeAs))

        // Looping hands auto-play to XBanner. Without looping, XBanner's own auto-play flag is not
        // touched here, and the class's timer is used instead.
        if (is_loop == 1) {
            banner.setHandLoop(true)
            if (is_auto == 1) {
                banner.setAutoPlayAble(true)
            } else {
                banner.setAutoPlayAble(false)
            }
        } else {
            banner.setHandLoop(false)
        }
        banner.setAutoPlayTime(keep_time)

        if (bannerData.size > 0) {
            banner.setVisibility(View.VISIBLE)
            banner.setBannerData(R.layout.item_component85, bannerData)
        } else {
            banner.setVisibility(View.GONE)
        }
        if (bannerData.size > 1) {
            banner.setAllowUserScrollable(true)
        } else {
            banner.setAllowUserScrollable(false)
        }
        // Any earlier timer is cancelled first, so the new timer uses the current settings.
        cancelAutoPlayTaskTimer()
        createAutoPlayTaskToStart()
        // Passes position 0 and the data to BannerHelp once binding is done, even when the list is
        // empty.
        bannerHelp.sendTxAfterInit(
            banner,
            true,
            componentItem,
            0,
            bannerData,
            catalogItem
        )
    }

    private var autoPlayTaskDisposable: Disposable? = null
    /**
     * Returns an empty list for null or empty input. The component's ShowSwitch is created once
     * from the GlobalSwitch flags if it is missing, and the same instance is assigned to every
     * article, so a change to it affects all pages. An exception ends the loop and returns the
     * articles collected so far.
     */
    fun getElementList(articleItemTypeA: ArrayList<ArticleItemTypeA>?): List<ArticleItem> {
        val list: MutableList<ArticleItem> = ArrayList()
        try {
            if (articleItemTypeA != null && articleItemTypeA.size > 0) {
                for (i in 0 until articleItemTypeA.size) {
                    if (componentItem?.mShowSwitch == null) {
                        componentItem?.mShowSwitch = ShowSwitch()
                        componentItem?.mShowSwitch?.allowShowHitCount =
                            GlobalSwitch.allowShowHitCount
                        componentItem?.mShowSwitch?.allowShowInteractionCount =
                            GlobalSwitch.allowShowInteractionCount
                        componentItem?.mShowSwitch?.allowShowPublishDate =
                            GlobalSwitch.allowShowPublishDate
                        componentItem?.mShowSwitch?.allowShowSource =
                            GlobalSwitch.allowShowSource
                        componentItem?.mShowSwitch?.allowShowComment =
                            GlobalSwitch.allowShowComment
                    }
                    val articleItem = articleItemTypeA[i].autoParseArticle
                    articleItem.mShowSwitch =
                        componentItem?.mShowSwitch
                    list.add(articleItem)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return list
    }

    /**
     * Returns without starting when the pager or its adapter is missing, when looping, when
     * auto-play is off, or when there are fewer than two pages. A timer that is already running is
     * left as it is, so repeated calls from onPageSelected do not stack timers.
     */
    private fun createAutoPlayTaskToStart() {
        if (banner.getViewPager() == null) return
        if (banner.getViewPager().getAdapter() == null) return
        if (is_loop == 1) return
        if (is_auto == 0) return
        val adapter = banner.getViewPager().getAdapter()
        if (adapter!!.getCount() <= 1) return
        if (autoPlayTaskDisposable == null) {
            // Both the first delay and the period use the banner's auto-play time, set from
            // keep_time in setData, so the first advance comes one full interval after the start;
            // ticks are handled on the main thread.
            autoPlayTaskDisposable = Observable.interval(
                banner.getAutoPlayTime().toLong(),
                banner.getAutoPlayTime().toLong(),
                TimeUnit.MILLISECONDS
            )
                .subscribeOn(Schedulers.io())
                .observeOn(
                    AndroidSchedulers.mainThread()
                )
                .subscribe { aLong: Long ->
                    if (banner.getParent() == null) {
                        cancelAutoPlayTaskTimer()
                        return@subscribe
                    }
                    // With four pages and page 3 showing, i is 4, which exceeds the last index 3,
                    // so the timer cancels instead of wrapping around.
                    val i = banner.getBannerCurrentItem() + 1
                    val pagerAdapter = banner.getViewPager().getAdapter()
                    if (i > pagerAdapter!!.getCount() - 1) {
                        cancelAutoPlayTaskTimer()
                        return@subscribe
                    }
                    banner.setBannerCurrentItem(i, true)
                }
        }
    }

    /**
     * Does nothing when no timer exists; clearing the field lets createAutoPlayTaskToStart build a
     * new one.
     */
    private fun cancelAutoPlayTaskTimer() {
        if (autoPlayTaskDisposable != null) {
            autoPlayTaskDisposable!!.dispose()
            autoPlayTaskDisposable = null
        }
    }

    public override fun destroy() {
        cancelAutoPlayTaskTimer()
    }

    /**
     * Returns a one-item list with the current page's article only while
     * TXReportManager.getVisibility reports the banner visible. It returns null when the banner is
     * hidden, or when the current index does not fit bannerData, as with an empty list.
     */
    override fun getExposureArticles(): List<ArticleItem>? {
        if (TXReportManager.getVisibility(banner)) {
            try {
                val listA: MutableList<ArticleItem> = ArrayList()
                listA.add(bannerData.get(banner.getBannerCurrentItem()))
                return listA
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return null
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }
}
