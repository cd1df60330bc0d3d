/*
 * Binds a component item to a horizontal carousel of article cards, or to one static card when the
 * item holds a single article. setData reads the loop, auto-play and interval settings from the
 * item's other_field, rebuilds the elements list and configures the XBanner. For a non-looping,
 * auto-playing banner with more than three elements it then posts createTimerToStart. That
 * one-second timer keeps creating the auto-play task, which steps one page per interval until it
 * nears the last page and then cancels both timers. onPageSelected and destroy also cancel the
 * timers, and the click and page listeners open articles and send reports through TXReportManager.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.rebuilt.ComponentOtherField
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.XBannerInfo
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.xbanner.CustomScalePageTransformerX
import com.fenralia.app.newsmodule.view.xbanner.PagerAdapter
import com.fenralia.app.newsmodule.view.xbanner.ViewPagerX
import com.fenralia.app.newsmodule.view.xbanner.XBanner
import com.utils.ClickUtils
import com.utils.BannerHelp

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * elements is shared by setData, the click and page listeners, the timers and the exposure report;
 * every position they receive is used directly as an index into it.
 */
class Component87Holder(itemView: View) :
    ComponentHolder(itemView), IEvent, IExposure {
    val xBanner: XBanner
    val layout_item_component871_one: LinearLayout
    val clayout_item_component871: ConstraintLayout
    val iv_logo: ImageView?
    val text_desc: TextView?
    val text_title: TextView?
    private val bannerHelp = BannerHelp()
    private var is_loop = 0 // 是否可以循环切换 0,1
    private var is_auto = 0 // 是否自动切换 0,1

    private var title_line = 1
    private var keep_time = 0 // 轮播间隔秒数
    private var title_position = 0 // 标题位置
    /**
     * Rebuilt on each setData call with one XBannerInfo per non-null entry, so a null entry in
     * elementTypeAs shifts every later index down by one.
     */
    var elements: MutableList<XBannerInfo> = ArrayList()
    /**
     * Assigned in init; setData passes the component item to it before building the banner.
     */
    var titleHolder: XAbsComponentHolder? = null
    override fun setData(componentItem: ComponentItem?) {
        // Cleared first so articles from an earlier bind never mix in when the holder is reused.
        elements.clear()
        val componentItemNew = componentItem?.componentItemNew
        if (titleHolder != null) {
            titleHolder!!.setComponent(componentItem)
        }
        // Any exception while reading or configuring is printed and swallowed, which keeps
        // whatever was set before it; the first-element report below still runs when elements is
        // non-empty.
        try {
            var other_field : ComponentOtherField? = null
            if (componentItemNew != null) {
                other_field = componentItemNew.other_field
            }
            if (componentItemNew != null) {
                // Without other_field, these fields keep their values from the previous bind
                // instead of being reset.
                if (other_field != null) {
                    title_line = other_field.title_line
                    is_loop = other_field.is_loop
                    is_auto = other_field.is_auto
                    keep_time = other_field.keep_time
                    title_position = other_field.title_position
                }
                val elementTypeAs = componentItemNew.elementTypeAs
                var i = 0
                // A null list yields no elements, and an entry whose parsed article is null still
                // adds an XBannerInfo with a null title, logo and article.
                while (elementTypeAs != null && i < elementTypeAs.size) {
                    val itemA = elementTypeAs[i]
                    if(itemA != null){
                        val autoParseArticle = itemA.autoParseArticle
                        elements.add(
                            XBannerInfo(
                                autoParseArticle?.title,
                                autoParseArticle?.logo,
                                autoParseArticle
                            )
                        )
                    }

                    i++
                }
            }

            xBanner.canClickSide = false
            //轮播 单页切换 自己滚动
            if(is_loop == 1){
                // Auto-play is only switched here, inside the looping branch. With is_loop 0 the
                // XBanner's own auto-play keeps its previous setting, and the timers below step
                // the pages instead.
                xBanner.setHandLoop(true)
                if(is_auto == 1){
                    xBanner.setAutoPlayAble(true)
                }else{
                    xBanner.setAutoPlayAble(false)
                }
            }else{
                xBanner.setHandLoop(false)
                xBanner.scrollFirstOrLast = false
            }
            // Converts seconds to milliseconds: keep_time 3 gives 3000, and
            // createAutoPlayTaskToStart uses this value as its period.
            xBanner.autoPlayTime = (keep_time * 1000).toLong()
            if (elements.size > 0) {
                xBanner.visibility = View.VISIBLE
                xBanner.setIsClipChildrenMode(true)
                val screenW = context.resources.displayMetrics.widthPixels
                // Each side margin is 34% of the screen width. On a 1080-pixel screen both margins
                // are 367 (367.2 truncated), so the centre page is about a third of the width and
                // its neighbours show at the sides.
                xBanner.setClipChildrenLeftRightMargin((screenW * 0.34f).toInt(), (screenW * 0.34f).toInt())
                xBanner.setBannerData(R.layout.item_component871, elements)
                xBanner.setCustomPageTransformer(CustomScalePageTransformerX())
                //初始进来的时候第二页
                if (elements.size >= 1 && is_loop == 0) {
                    // A non-looping banner opens on index 1, the same position at which
                    // onPageSelected starts the auto-play task.
                    xBanner.setBannerCurrentItem(1)
                }
            } else {
                xBanner.visibility = View.GONE
            }
            // 如果只有一个
            if (elements.size == 1) {
                // With exactly one article the static card takes over. INVISIBLE, rather than
                // GONE, keeps the banner's space in the layout.
                iv_logo?.let {
                    loadX( it,
                        elements[0].articleItem?.logo,
                        2,
                        0,
                        false,
                    )
                }

                text_title?.let {
                    it.text = elements[0].articleItem?.Author
                }
                text_desc?.let {
                    it.text = elements[0].articleItem?.title
                }
                layout_item_component871_one.visibility = View.VISIBLE
                xBanner.visibility = View.INVISIBLE
            } else {
                layout_item_component871_one.visibility = View.GONE
                if (elements.size > 0) {
                    xBanner.visibility = View.VISIBLE
                }
                // Both timers are cancelled first so that a rebind never leaves an older
                // subscription running. The start is posted to the banner's queue, so it runs
                // after setData has returned.
                if(elements.size > 3){
                    cancelTimer()
                    cancelAutoPlayTaskTimer()
                    //只支持多个图片的时候，就是以上只有xbanner有图时才需要
                    xBanner.post {
                        createTimerToStart()
                    }
                }else{
                    cancelTimer()
                    cancelAutoPlayTaskTimer()
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (elements.size > 0) {
            // Sits outside the try, so the first element is still reported after a partial
            // configuration failure.
            bannerHelp.sendTxAfterInit(xBanner,true,componentItem,0,elements[0].articleItem,catalogItem)
        }
    }

    init {
        xBanner = itemView.findViewById(R.id.xBanner)
        layout_item_component871_one = itemView.findViewById(R.id.layout_item_component871_one)
        clayout_item_component871 = itemView.findViewById(R.id.clayout_item_component871)
        iv_logo = clayout_item_component871.findViewById(R.id.iv_logo)
        text_desc = clayout_item_component871.findViewById(R.id.text_desc)
        text_title = clayout_item_component871.findViewById(R.id.text_title)
        // The title row acts only when isFastClick() returns true and a component item is bound.
        // It calls onMoreClick before opening the component, and prints errors instead of throwing
        // them.
        titleHolder = object : XAbsComponentHolder(itemView) {
            override fun onClick(v: View) {
                if (isFastClick()) {
                    try {
                        this@Component87Holder.componentItem ?: return
                        onMoreClick(v)
                        ComponentClickUtils.OpenItemComponent(itemView.context, this@Component87Holder.componentItem, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            override fun isDetail(): Boolean {
                return false
            }
        }

        // 监听xBanner
        xBanner.setOnItemClickListener { banner, model, view, position ->
            val data: XBannerInfo? = model as XBannerInfo?
            data?.run {
                val articleItem = this.articleItem
                articleItem?.run {
                    // The position is written onto the shared article object before it is opened
                    // as a Parcelable.
                    this.positionInList = position
                    NewsItemClickUtils.OpenItemNewsHandle(
                        itemView.context,
                        this.type,
                        articleItem as Parcelable,
                        this@Component87Holder.catalogItem
                    )
                }
            }
            // Both reports index elements with the listener's position, so a position outside
            // elements throws here.
            TXReportManager.getInstance()
                .app_jhapp_home_subtab_content_interact("点击查看详情",catalogItem?.name,
                    catalogItem?.name,"","","","","",elements[position].articleItem)
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(xBanner,
                false,componentItem,position,elements[position].articleItem,catalogItem)
        }
        xBanner.loadImage { banner, model, view, position ->
            val iv_logo: ImageView? = view?.findViewById(R.id.iv_logo)
            val text_desc: TextView? = view?.findViewById(R.id.text_desc)
            val text_title: TextView? = view?.findViewById(R.id.text_title)
            val data: XBannerInfo? = model as XBannerInfo?
            iv_logo?.let {
                // Prefers the 9:16 logo and falls back to the plain logo when logo_9_16 is null or
                // empty.
                val url = if (TextUtils.isEmpty(data?.articleItem?.logoImgSize?.logo_9_16)) data?.articleItem?.logo else data?.articleItem?.logoImgSize?.logo_9_16
                loadX ( it, url, 2, 0, false,)
            }
            text_title?.let {
                // Uses the same mapping as the single card: the author goes into text_title and
                // the article title into text_desc.
                it.text = data?.articleItem?.Author
            }
            text_desc?.let {
                it.text = data?.articleItem?.title
            }
        }
        xBanner.setOnPageChangeListener(object : ViewPagerX.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {}

            // 在切换新页面后马上触发的方法,position当前viewpager子项的索引值
            override fun onPageSelected(position: Int) {
                // Every page change is reported as a view of that element.
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(xBanner,true,componentItem,position,elements[position].articleItem,catalogItem)
                //这里注意的是，如果轮播不能循环且自动播放，需要在切换的position时额外设置轮播播放时间
                if(is_loop != 1 && is_auto == 1){
                    // With five elements, selecting position 3 or 4 (5 - 2 = 3) stops both timers,
                    // selecting 1 starts the auto-play task, and 0 or 2 changes nothing.
                    if(position >= elements.size - 2){
                        cancelTimer()
                        cancelAutoPlayTaskTimer()
                    }else{
                        if(elements.size > 3){
                            if(position == 1){//切换到1时才开启定时器
                                createAutoPlayTaskToStart()
                            }
                        }else{
                            cancelTimer()
                            cancelAutoPlayTaskTimer()
                        }

                    }
                }

            }
        })
        // Opens elements[0], which is the only article whenever this static card is shown.
        clayout_item_component871.setOnClickListener {
            //防连点
            ClickUtils.delayClickable(it)
            if (elements != null && elements.size > 0) {
                val articleItem = elements[0].articleItem
                articleItem?.run {
                    NewsItemClickUtils.OpenItemNewsHandle(
                        itemView.context,
                        this.getType(),
                        articleItem as Parcelable,
                        this@Component87Holder.catalogItem
                    )
                }
            }
        }
    }

    private var timerDisposable: Disposable? = null
    private var autoPlayTaskDisposable: Disposable? = null
    /**
     * Returns early unless the pager and adapter exist, looping is off, auto-play is on and the
     * adapter holds more than three pages. A second call while the timer is running does nothing.
     */
    fun createTimerToStart() {
        if (xBanner?.viewPager == null || xBanner?.viewPager?.adapter == null || is_loop == 1 || is_auto == 0) {
            return
        }
        if((xBanner.viewPager?.adapter as PagerAdapter).count <= 3){
            return
        }
        if (timerDisposable == null) {
            // The first tick fires at once. Each tick stops the timer once the banner is detached,
            // drops the auto-play task while the pager reports a hand touch, or otherwise creates
            // the task. Creating the task does nothing while one is already running, so auto-play
            // resumes on the first tick after a touch ends.
            timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (xBanner?.parent == null) {
                        Log.w("ViewPagerX","createTimerToStart--all--end-change(xBanner?.parent==null)-cancelTimer")
                        cancelTimer()
                        return@subscribe
                    }
                    val viewPager = xBanner?.viewPager
                    if (viewPager != null) {
                        Log.w("ViewPagerX","createTimerToStart---")
                        if (viewPager.isHandTouchFromNoLoop){
                            //拖动手指也不需要开启下一个自动切换的定时器
                            cancelAutoPlayTaskTimer()
                            return@subscribe
                        }
                        createAutoPlayTaskToStart()
                    }
                }
        }
    }

    /**
     * Uses the same guards as createTimerToStart. It keeps at most one subscription, which waits
     * one autoPlayTime before its first step and then steps once per autoPlayTime.
     */
    private fun createAutoPlayTaskToStart() {
        if (xBanner?.viewPager == null || xBanner?.viewPager?.adapter == null || is_loop == 1 || is_auto == 0) {
            return
        }
        if((xBanner.viewPager?.adapter as PagerAdapter).count <= 3){
            return
        }
        if(autoPlayTaskDisposable == null){
            autoPlayTaskDisposable = Observable.interval(xBanner.autoPlayTime, xBanner.autoPlayTime, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    if (xBanner?.parent == null) {
                        Log.w("ViewPagerX","createAutoPlayTaskToStart--all--end-change(xBanner?.parent==null)-cancelTimer")
                        cancelTimer()
                        cancelAutoPlayTaskTimer()
                        return@subscribe
                    }
                    var currentPosition = xBanner.bannerCurrentItem + 1
                    Log.w("ViewPagerX","createAutoPlayTaskToStart--start-change-currentPosition:$currentPosition")
                    // The target may be at most count - 2. With an adapter count of 5, current
                    // item 2 moves to 3; from 3 the target is 4, which exceeds 3, so both timers
                    // are cancelled and the last page is never reached automatically.
                    if(currentPosition > ((xBanner.viewPager?.adapter as PagerAdapter).count - 2)){
                        Log.w("ViewPagerX","createAutoPlayTaskToStart--all--end-change-cancelTimer")
                        cancelTimer()
                        cancelAutoPlayTaskTimer()
                        return@subscribe
                    }
                    xBanner.setBannerCurrentItem(currentPosition, true)
                    Log.w("ViewPagerX","createAutoPlayTaskToStart--end-change-currentPosition:$currentPosition")
                }
        }
    }

    private fun cancelAutoPlayTaskTimer() {
        // Setting the field to null lets createAutoPlayTaskToStart start a fresh task later; with
        // no task running this does nothing.
        autoPlayTaskDisposable?.run {
            dispose()
            autoPlayTaskDisposable = null
        }
    }

    private fun cancelTimer() {
        // Setting the field to null lets createTimerToStart start a fresh timer later.
        timerDisposable?.run {
            dispose()
            timerDisposable = null
        }
    }



    /**
     * Cancels both subscriptions; without this they keep ticking on the main thread until a tick
     * finds the banner detached.
     */
    override fun destroy() {
        cancelTimer()
        cancelAutoPlayTaskTimer()
    }

    /**
     * Returns only the article on the banner's current page, and only while TXReportManager
     * reports the banner as visible. If the current index falls outside elements, the exception is
     * printed and null is returned, the same result as when the banner is hidden.
     */
    override fun getExposureArticles(): List<ArticleItem>? {
        try {
            if(TXReportManager.getVisibility(xBanner)) {
                val currentItem = xBanner.bannerCurrentItem
                val articles: MutableList<ArticleItem> = ArrayList()
                val articleItem = elements[currentItem].articleItem
                articles.add(articleItem)
                return articles
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return  componentItem
    }

}
