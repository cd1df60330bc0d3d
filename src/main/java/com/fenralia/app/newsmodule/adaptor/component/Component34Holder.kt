/*
 * Renders a component's article list as an XBanner carousel, with click handling, page-exposure
 * reporting and an optional timer that advances the pages. The init block wires the click,
 * image-binding and page-change listeners. setData then parses the component's element JSON into
 * mList, applies the loop, auto and interval settings from other_field, and restarts the timer.
 * Without looping, XBanner's own autoplay is never enabled, so a RxJava interval steps through the
 * pages and stops at the last one. onPageSelected and the timer share autoPlayTaskDisposable to
 * stop and restart it, and destroy disposes it.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.XBannerInfo
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.xbanner.ViewPagerX
import com.fenralia.app.newsmodule.view.xbanner.XBanner
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.utils.ClickUtils
import com.utils.BannerHelp
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class Component34Holder(itemView: View) : ComponentHolder(itemView), IEvent {
    /**
     * Assigned at the end of init and then cleared and refilled in place by each setData.
     */
    lateinit var mList: MutableList<XBannerInfo>
    private val banner: XBanner = itemView.findViewById(R.id.banner)
    /**
     * Non-null only while the manual interval is running. createAutoPlayTaskToStart does nothing
     * while it is set, so callers must cancel first to restart it.
     */
    private var autoPlayTaskDisposable: Disposable? = null
    private val bannerHelp = BannerHelp()

    private var is_loop = 0
    var is_auto = 0
    /**
     * Interval in milliseconds. other_field.keep_time is given in seconds, so 4 becomes 4000, and
     * a missing or non-positive value yields 5000. is_loop, is_auto and this field keep their
     * previous values when a component has no other_field.
     */
    var keep_time = 3000
    var holder: XAbsComponentHolder = object : XAbsComponentHolder(itemView) {
        override fun isDetail(): Boolean {
            return false
        }

        override fun onClick(v: View) {
            onMoreClick(v)
        }
    }

    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)
        val strElement = componentItem?.element
        var articles: MutableList<ArticleItem>? = null
        try {
            // A parse failure is only logged. articles stays null, so the banner gets an empty
            // list rather than the items from a previous bind.
            articles = JSON.parseArray(strElement, ArticleItem::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mList.clear()
        if (articles != null) {
            for (articleItem in articles) {
                mList.add(XBannerInfo(articleItem.title, articleItem.logo, articleItem))
            }
        }
        try {
            val jsonObject = componentItem?.orginDataObject
            var otherField: JSONObject? = null
            if (jsonObject != null) {
                otherField = jsonObject.optJSONObject("other_field")
            }
            if (otherField != null) {
                is_loop = otherField.optInt("is_loop")
                is_auto = otherField.optInt("is_auto")
                keep_time = if (otherField.optInt("keep_time") > 0) {
                    otherField.optInt("keep_time") * 1000
                } else {
                    5000
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        banner.setCanClickSide(false)
        // 判断是否自动播放
        if (is_loop == 1) {
            // Only loop mode hands autoplay to XBanner itself. Without looping, auto-advance comes
            // from the manual timer in createAutoPlayTaskToStart.
            banner.setHandLoop(true)
            if (is_auto == 1) {
                //可以自动
                banner.setAutoPlayAble(true)
            } else {
                banner.setAutoPlayAble(false)
            }
        } else {
            banner.setHandLoop(false)
        }
        banner.setAutoPlayTime(keep_time)
        if (mList.isNotEmpty()) {
            banner.setBannerData(R.layout.component34_item, mList)
        }
        if (mList.size > 1) {
            banner.allowUserScrollable = true
        } else {
            banner.allowUserScrollable = false
        }
        // Cancelling first lets a rebind start a fresh interval with the new keep_time, because
        // creation is skipped while a timer exists.
        cancelAutoPlayTaskTimer()
        createAutoPlayTaskToStart()
        if (mList.isNotEmpty()) {
            bannerHelp.sendTxAfterInit(banner, true, componentItem, 0, mList[0].articleItem, catalogItem)
        }
    }

    private fun createAutoPlayTaskToStart() {
        // Runs only for non-loop banners that have is_auto set and more than one page. Loop
        // banners rely on setAutoPlayAble instead.
        if (banner.viewPager == null || banner.viewPager.adapter == null || is_loop == 1||is_auto==0)
            return
        val adapter = banner.viewPager.adapter
        if (adapter!!.count <= 1)
            return
        if (autoPlayTaskDisposable == null) {
            // Ticks every autoPlayTime ms on the main thread and advances one page per tick
            // without wrapping. With three pages it moves from 0 to 1 to 2; the next tick computes
            // 3, which is beyond count - 1, so the timer cancels itself.
            autoPlayTaskDisposable =
                Observable.interval(banner.autoPlayTime.toLong(), banner.autoPlayTime.toLong(), TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // 判断是否在ListView中 若不在ListView中则关闭定时器
                        if (banner.parent == null) {
                            cancelAutoPlayTaskTimer()
                            return@subscribe
                        }
                        val c = banner.bannerCurrentItem + 1
                        val adapterPage = banner.viewPager.adapter!!
                        if (c > adapterPage.count - 1) {
                            cancelAutoPlayTaskTimer()
                            return@subscribe
                        }
                        banner.setBannerCurrentItem(c, true)
                    }
        }
    }

    private fun cancelAutoPlayTaskTimer() {
        if (autoPlayTaskDisposable != null) {
            autoPlayTaskDisposable?.dispose()
            autoPlayTaskDisposable = null
        }
    }

    override fun destroy() {
        cancelAutoPlayTaskTimer()
    }

    var currentIndex = 0

    init {
        banner.setOnItemClickListener(object : XBanner.OnItemClickListener {
            // A null model or a null articleItem ends the click without opening anything.
            // Otherwise the article opens first, and then the click is reported with the flag
            // false, whereas page selection passes true.
            override fun onItemClick(banner: XBanner, model: Any?, view: View?, position: Int) {
                ClickUtils.delayClickable(view)
                val bannerInfo = model as XBannerInfo?
                bannerInfo?.let {
                    val item: ArticleItem = bannerInfo.articleItem ?: return
                    NewsItemClickUtils.OpenItemNewsHandle(itemView.context, item.type, item, catalogItem)
                    //打点
                    TXReportManager.getInstance()
                        .bannerView_app_jhapp_carousels(banner, false, componentItem, position, item, catalogItem)
                }
            }
        })

        banner.loadImage(object : XBanner.XBannerAdapter {
            // The image is loaded from getArticleLogoUrl and gets rounded corners when the server
            // config's isRound is set. The title, source and publish date come from the same
            // article.
            override fun loadBanner(banner: XBanner, model: Any?, view: View?, position: Int) {
                val bannerInfo = model as XBannerInfo?
                val ivPhoto = view?.findViewById<CornerBlurView>(R.id.guideImg)
                val tvTitle = view?.findViewById<TextView>(R.id.newsTitile)
                val tvTag = view?.findViewById<TextView>(R.id.newsReferNameLabel)
                val tvTime = view?.findViewById<TextView>(R.id.newsPubdate)
                val adTV = view?.findViewById<ImageView>(R.id.adTV)
                val url = getArticleLogoUrl(4, 3, bannerInfo?.articleItem)
                if (AppFactoryGlobalConfig.getAppServerConfigInfo(context).isRound) {
                    ivPhoto?.load(url, true)
                } else {
                    ivPhoto?.load(url)
                }
                tvTitle?.text = bannerInfo?.articleItem?.title
                tvTag?.text = bannerInfo?.articleItem?.referName
                tvTime?.text = bannerInfo?.articleItem?.publishdate_format
                // For type 41 the tag text is replaced by prop1 and the adTV marker is shown. For
                // every other type the marker is set back to GONE.
                val isAd = bannerInfo != null && bannerInfo.articleItem != null && bannerInfo.articleItem!!.type == 41
                if (isAd) {
                    tvTag?.text = bannerInfo?.articleItem?.prop1
                    adTV?.visibility = View.VISIBLE
                } else {
                    adTV?.visibility = View.GONE
                }
            }
        })

        banner.setOnPageChangeListener(object : ViewPagerX.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Every selection is reported with its article. In non-loop auto mode, reaching the
            // last index stops the timer, and selecting an earlier page, such as swiping back from
            // the last one, starts it again.
            override fun onPageSelected(position: Int) {
                //打点
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                    banner,
                    true,
                    componentItem,
                    position,
                    mList[position].articleItem,
                    catalogItem
                )
                //点 end
                if (is_loop != 1) {
                    if (is_auto == 1) {
                        if (position >= mList.size - 1) {
                            cancelAutoPlayTaskTimer()
                        } else {
                            createAutoPlayTaskToStart()
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        mList = java.util.ArrayList()
    }
}
