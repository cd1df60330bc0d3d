/*
 * Shows a carousel of article images and keeps the surrounding navigation chrome tinted to match
 * the page on screen. setData reads the loop, auto-play, interval and title settings from the
 * item's "other_field" JSON. It then fills parallel lists of titles, image URLs, article items and
 * server color strings, builds one dot per page and hands the URLs to the Banner. Each page
 * selection updates the title, the dot and the current article, then resolves a color for that
 * page. The color comes from a per-position cache, the server string, or the dominant color of the
 * page image loaded through Glide. setNavColor pushes the color into the refresh layout and the
 * second, third and top-level navigation, which findLayerWrapper finds by walking up the view
 * parents. setNavColor does nothing until that walk has set topLevelNav. An RxJava interval
 * advances non-looping auto-play pages, and destroy detaches the outer pager listener, stops the
 * banner and disposes that timer.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadXWithGlide
import com.fenralia.app.assembly.util.otherLoad
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.fbnavsk.SecondNav
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.payTips
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeA
import com.fenralia.app.model.utils.ViewUtils
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.NavigateActivity
import com.fenralia.app.newsmodule.fragment.navigate.HammerNavigateSub
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.reslib.model.NavHeaderBackground
import com.fenralia.app.view.XSmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.stx.xhb.androidx.entity.BaseBannerInfo
import com.utils.BannerHelp
import com.utils.BannerImageAdapterX
import com.utils.BannerImageHolderX
import com.utils.DisplayUtil
import com.utils.getDominantColorFromBitmapDrawable
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.youth.banner.util.BannerUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * Three roles meet here: a ViewPager listener registered on the second-level navigation pager in
 * findLayerWrapper, a Glide RequestListener whose single-image callback reapplies the first page's
 * color, and an IExposure source that reports the article on screen.
 */
class Component26HolderX(itemView: View) : ComponentHolder(itemView), ViewPager.OnPageChangeListener, RequestListener<Drawable>, IEvent, IExposure {
    private val bannerHelp:BannerHelp = BannerHelp()
    lateinit var contentLayout: View
    lateinit var dotContainer: LinearLayout
    /**
     * Pages are plain image URL strings; the adapter binds each one with loadXWithGlide and a
     * loading placeholder.
     */
    lateinit var xBanner: Banner<String, BannerImageAdapterX<String>>
    lateinit var position: TextView
    lateinit var tv_banner_title: TextView
    lateinit var bottomLabelLayout: ConstraintLayout
    /**
     * Guards findLayerWrapper so the parent walk runs once per attachment; destroy sets it back to
     * false so the next bind walks again.
     */
    var isFind = false
    /**
     * Real index (0 until bannerData.size) of the banner page last selected; the outer pager's
     * onPageSelected uses it to reapply that page's color when this holder's fragment becomes
     * current again.
     */
    var currentPosition = 0
    /**
     * True once a color has been applied for this bind. While the item is off-screen, only the
     * first selection applies a color and later ones are skipped; when on-screen, every selection
     * applies and sets this again.
     */
    var whenOnInScreenSet = false
    /**
     * Last color pushed to the navigation; setNavColor returns early when asked for the same
     * value. 0 doubles as "none yet", so a fully transparent color (0) is treated as already
     * applied while this is at its reset value.
     */
    var currentColor = 0
    /**
     * SecondNav taken from the outermost ancestor carrying R.id.secondNavTag; when it is null,
     * setNavColor tints the top-level navigation instead.
     */
    var secondNav: SecondNav? = null
    var secondNAvRootView: View? = null
    var thirdNavRootView: View? = null
    var thirdNav: HammerNavigateSub? = null;
    var focusedDotView: ImageView? = null
    /**
     * Navigation fragment found by tag during the parent walk; setNavColor returns immediately
     * while this is null, so no tinting happens before findLayerWrapper succeeds.
     */
    var topLevelNav: HqyNavFragment? = null
    /**
     * First XSmartRefreshLayout found above the item; its header text is set to white and its
     * footer drag rate to 1 when it is found.
     */
    var refreshLayout: XSmartRefreshLayout? = null
    /**
     * bannerTitles, bannerImages and bannerData are filled in the same loop, one entry per
     * non-null element, so an index means the same page in all three.
     */
    var bannerTitles: MutableList<CharSequence> = ArrayList<CharSequence>()
    var bannerImages: MutableList<String> = ArrayList<String>()
    /**
     * Filled by Glide callbacks in the order images finish loading, which need not match page
     * order.
     */
    var bannerImagesDrawable: MutableList<Drawable?> = ArrayList<Drawable?>()
    var activity: Activity? = null
    /**
     * Resolved colors cached by page index. Once a position has an entry, optSetColor and
     * optDefaultSetColor use it instead of parsing or downloading again. setData clears it on
     * every bind.
     */
    var colorMap: MutableMap<Int, Int> = HashMap<Int, Int>()
    /**
     * Raw color strings from the server keyed by page index; an empty or unparseable value makes
     * optSetColor fall back to the image's dominant color.
     */
    var serVercolorMap: MutableMap<Int, String?> = HashMap<Int, String?>()
    var bannerData: MutableList<ArticleItem?> = ArrayList<ArticleItem?>()
    /**
     * One dot per page title, indexed like bannerTitles; setIndicator reads it by real page index.
     */
    var indicatorArray: MutableList<ImageView> = ArrayList<ImageView>()

    val widthPixels = context.getResources().getDisplayMetrics().widthPixels
    /**
     * Only used as the out-parameter of getLocalVisibleRect, which overwrites these initial bounds
     * on each call.
     */
    val rect = Rect(0, 0, context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels)

    private var is_loop = 0;//是否可以循环轮播 1可以循环轮播，0滑到最后一页就不能再滑了
    private var is_auto = 0;//是否自动轮播 1自动轮播，0手动左右滑动
    private var keep_time = 0; //轮播间隔，单位毫秒
    private var title_position = 0;//标题显示位置（1，图片上方；0，图片下方）
    private var title_line = 1;//标题显示行数

    /**
     * Non-null while the auto-play interval runs; createAutoPlayTaskToStart builds a new timer
     * only when this is null, so repeated calls do not stack timers.
     */
    private var autoPlayTaskDisposable:Disposable? = null

    var itemSize = 0
    var valueAnimator: ValueAnimator? = null

    var hashCode = hashCode()
    companion object {
        const val TAG = "26HolderX"
    }

    /**
     * Swaps the highlight: the previously focused dot gets the normal drawable back and the dot at
     * index gets the focus drawable. index must be below indicatorArray.size or get throws;
     * callers pass real page indexes, which match because there is one dot per title.
     */
    private fun setIndicator(index: Int) {
        if (focusedDotView != null) {
            focusedDotView!!.setImageDrawable(bannerDotNormalDrawable)
        }
        val imageView = indicatorArray.get(index)
        focusedDotView = imageView
        imageView.setImageDrawable(bannerDotFocusDrawable)
    }
    /**
     * With init true, builds fresh square LayoutParams (dimen6 on each side) with a dimen4 start
     * gap; otherwise it only rewrites the width of the view's existing params, which must already
     * be LinearLayout.LayoutParams or the cast throws.
     */
    fun onSelected(view: View, init: Boolean) {
        val layoutParams: LinearLayout.LayoutParams
        if (init) {
            layoutParams = LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen6),
                    context.getResources().getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen6)
            )
            layoutParams.marginStart = context.getResources().getDimensionPixelSize(R.dimen.dimen4)
        } else {
            layoutParams = view.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.width = context.getResources().getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen6)
        }
        view.setLayoutParams(layoutParams)
    }

    /**
     * Same sizing rules as onSelected; setData calls this with init true on every newly created
     * dot before adding it to dotContainer.
     */
    fun onUnSelected(view: View, init: Boolean) {
        val layoutParams: LinearLayout.LayoutParams
        if (init) {
            layoutParams = LinearLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen6),
                    context.getResources().getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen6)
            )
            layoutParams.marginStart =
                    context.getResources().getDimensionPixelSize(R.dimen.dimen4)
        } else {
            layoutParams = view.getLayoutParams() as LinearLayout.LayoutParams
            layoutParams.width = context.getResources().getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen6)
        }
        view.setLayoutParams(layoutParams)
    }

    /**
     * A getter, so each read tints a new drawable from dot_shape rather than sharing one instance
     * between dots.
     */
    protected val bannerDotFocusDrawable: Drawable
        get() = Utility.tintDrawable(Color.parseColor("#D72118"), ContextCompat.getDrawable(context, R.drawable.dot_shape))

    protected val bannerDotNormalDrawable: Drawable
        get() = Utility.tintDrawable(Color.parseColor("#80FFFFFF"), ContextCompat.getDrawable(context, R.drawable.dot_shape))

    /**
     * Called when the outer second-level pager changes page; position here is that pager's index,
     * not a banner page. If the fragment now shown is the one hosting this holder, currentColor
     * and whenOnInScreenSet are reset so the color of currentPosition is pushed again even if
     * unchanged, the tab divider is hidden and the banner restarts; any other fragment stops the
     * banner.
     */
    override fun onPageSelected(position: Int) {
        if (secondNav != null) {
            if (topLevelNav != null && topLevelNav == secondNav!!.getCurrentFragment()) {
                currentColor = 0
                whenOnInScreenSet = false
                this.optSetColor(currentPosition)
                secondNav!!.setTableBottomDivideVisible(false)
                xBanner.start();
            }else{
                xBanner.stop();
            }
        }

    }

    /**
     * Required by ViewPager.OnPageChangeListener; scroll progress is not used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
    /**
     * Resolves a page color in three steps: the cached int, then the server string, then the
     * image. For example, with serVercolorMap[2] = "#336699", the string is parsed, stored in
     * colorMap[2] and applied, so the next call for 2 hits the cache. A string Color.parseColor
     * rejects throws, and the catch sends it to newRendColor instead.
     */
    private fun optSetColor(position: Int) {
        val integer = colorMap[position]
        if (integer != null) {
            setNavColor(integer)
            return
        }
        val colorStr = serVercolorMap[position] ?: ""
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                val parsedColor = Color.parseColor(colorStr)
                colorMap[position] = parsedColor
                setNavColor(parsedColor)
            } catch (e: Exception) {
                e.printStackTrace()
                newRendColor(position)
            }
        } else {
            newRendColor(position)
        }
    }

    /**
     * Downloads the page's logo (setData set it to the image actually shown) with submit(), so no
     * view is involved. Hardware bitmaps are disallowed so the decoded pixels can be read when
     * computing the dominant color. The color is cached under position and applied; on a failed
     * load nothing is cached or applied. position must index a non-null bannerData entry.
     */
    private fun newRendColor(position: Int) {
        val options = RequestOptions()
        options.disallowHardwareConfig()
        Glide.with(context).load(bannerData[position]!!.logo).apply(options)
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }

                    override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable?>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                    ): Boolean {
                        if (resource != null) {
                            getDominantColorFromBitmapDrawable(resource) { color ->
                                colorMap[position] = color
                                setNavColor(color)
                                // Once the color is known, the submitted target is cleared through
                                // a post to the view's thread, releasing the downloaded image that
                                // is no longer needed.
                                itemView.post { Glide.with(context.applicationContext).clear(target) }
                            }
                        }
                        return false
                    }

                }).submit()
    }

    /**
     * Same as optSetColor but ignores the server string: cached color first, otherwise the image's
     * dominant color.
     */
    private fun optDefaultSetColor(position: Int) {
        val integer = colorMap[position]
        if (integer != null) {
            setNavColor(integer)
            return
        }
        newRendColor(position)
    }

    /**
     * Climbs from itemView's parent until the decor view or a non-View parent. On the way it keeps
     * the first XSmartRefreshLayout, overwrites secondNav and thirdNav at each tagged ancestor (so
     * the outermost wins), and keeps the first topLevelNav found. It returns without setting
     * isFind while the item is detached, so a later call can retry.
     */
    private fun findLayerWrapper() {
        if (isFind) return
        if (itemView.parent == null) return
        if (activity == null) {
            activity = ViewUtils.searchTintContextHostActivity(itemView.context)
        }
        var parent = itemView.parent
        while (parent != null) {
            if (parent != activity?.window?.decorView && parent is View) {
                val finalView: View = parent
                if (refreshLayout == null && finalView is XSmartRefreshLayout) {
                    refreshLayout = parent as XSmartRefreshLayout?
                    if (refreshLayout != null) { //头部文字颜色
                        refreshLayout!!.setHeaderTextColor(Color.WHITE);
                    }
                    if (refreshLayout != null) {
                        refreshLayout!!.setFooterMaxDragRate(1f)
                    }
                }
                if (finalView.getTag(R.id.secondNavTag) != null) {
                    secondNav = finalView.getTag(R.id.secondNavTag) as SecondNav?
                    secondNAvRootView = secondNav?.getView()
                    // Makes this holder's onPageSelected run on outer page changes; removedHandle
                    // undoes it, and because isFind blocks repeat walks it is added once per
                    // attachment.
                    secondNav?.viewPager?.addOnPageChangeListener(this)
                }
                if (finalView.getTag(R.id.thirdNavTag) != null) {
                    thirdNav = finalView.getTag(R.id.thirdNavTag) as HammerNavigateSub?
                    thirdNavRootView = if (thirdNav != null) thirdNav!!.getView() else null
                }
                if (finalView.getTag(R.id.topLevelNav) != null && topLevelNav == null) {
                    topLevelNav = finalView.getTag(R.id.topLevelNav) as HqyNavFragment?
                    val holder = topLevelNav?.currentICMP26Holder
                    if (holder != null) {
                        holder.addCMP26Flag()
                    }
                }
                parent = (parent as View).parent
            } else {
                break
            }
        }

        if (topLevelNav != null && secondNav != null) {
            secondNav?.viewPager?.currentItem
            topLevelNav == secondNav?.getCurrentFragment()
        }
        isFind = true
    }

    /**
     * Pushes color to the navigation chrome. currentColor is updated before the special_effect
     * checks, so a color blocked by special_effect 1, or by 2 while the refresh layout is in
     * TwoLevel, still counts as applied and an identical later call is skipped. Without a
     * secondNav it tints the top-level navigation and the NavigateActivity bar and returns.
     * Otherwise it tints the secondNav only while its current fragment is topLevelNav.
     */
    fun setNavColor(color: Int) {
        if (null == topLevelNav) return
        //跟前一个一样，不设置颜色
        if (currentColor == color) {
            return
        }
        currentColor = color
        val special_effect = topLevelNav?.navigate?.special_effect ?: 0
        if (special_effect == 1) return;
        if (special_effect == 2 &&
                refreshLayout?.getState() === RefreshState.TwoLevel) return
        var navigate_background: NavHeaderBackground? = null
        if (topLevelNav != null && topLevelNav!!.navigate != null) {
            navigate_background = topLevelNav!!.navigate!!.header_background
        }
        if (navigate_background != null && activity is NavigateActivity
        ) {
            // In a NavigateActivity whose header background is disabled (is_enable 0), the refresh
            // layout gets a white background before the cmp26 style is applied.
            if (0 == navigate_background.is_enable) {
                if (refreshLayout != null) {
                    refreshLayout!!.setBackgroundColor(Color.WHITE)
                }
            }
        }
        if (refreshLayout != null) {
            refreshLayout!!.setCmp26Style(color)
        }
        if (thirdNav != null) {
            thirdNav!!.setNavigateBgColor(color)
        }
        if (secondNav == null && topLevelNav != null) {
            if (topLevelNav!!.top_back_ground != null) {
                topLevelNav!!.top_back_ground?.setBackgroundColor(color)
            }
            if (topLevelNav!!.top_back_ground != null) {
                // Removes any image so only the new background color shows.
                topLevelNav!!.top_back_ground?.setImageDrawable(null)
            }
            if (topLevelNav != null) topLevelNav!!.updateBgEditSeoncdTabUI(color, false)
            if (activity is NavigateActivity) {
                (activity as NavigateActivity).refreshNavBarColor(color)
            }
            return
        }
        if (secondNav != null && topLevelNav != null && topLevelNav == secondNav!!.getCurrentFragment()) {
            secondNav!!.setTabAndEditViewColorWithImmersion(true)
            Log.e("ASAdadaS", color.toString() + "")
            if (secondNav!!.top_back_ground != null) {
                secondNav!!.top_back_ground?.setBackgroundColor(color)
            }
            if (secondNav!!.top_back_ground != null) {
                // Same as the top-level branch: drop any image so the solid color shows through.
                secondNav!!.top_back_ground?.setImageDrawable(null)
            }
            secondNav!!.updateBgEditSeoncdTabUI(color, false)
            val view: View? = secondNav!!.tabView()
            if (view != null) {
                view.setBackgroundColor(color)
            }
            if (secondNav!!.activity is NavigateActivity) {
                (secondNav!!.activity as NavigateActivity)
                        .refreshNavBarColor(color)
            }
        }
    }

    /**
     * Binds the views once per holder; setData and the listeners rely on these lateinit fields
     * being set.
     */
    init
    {
        contentLayout = itemView.findViewById(R.id.contentLayout)
        dotContainer = itemView.findViewById(R.id.dotContainer)
        xBanner = itemView.findViewById(R.id.banner)
        position = itemView.findViewById(R.id.position)
        tv_banner_title = itemView.findViewById(R.id.tv_banner_title)
        bottomLabelLayout = itemView.findViewById(R.id.bottomLabelLayout)
    }
    /**
     * Builds the fade once (alpha 0.9 to 1 over 2000 ms, linear), applied to the secondNav
     * background and tab view and to the top-level background. If it is already running, it is
     * cancelled and started again from 0.9.
     */
    fun setAnimator() {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator.ofFloat(0.9f, 1f)
            valueAnimator!!.setInterpolator(LinearInterpolator())
            valueAnimator!!.setDuration(2000)
            valueAnimator!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { animation ->
                val value = animation.animatedValue as Float
                if (secondNav != null) {
                    if (secondNav!!.top_back_ground != null) secondNav!!.top_back_ground?.setAlpha(value)
                    val view: View? = secondNav!!.tabView()
                    if (view != null) view.setAlpha(value)
                }
                if (topLevelNav != null && topLevelNav!!.top_back_ground != null) topLevelNav!!.top_back_ground?.setAlpha(value)
            })
        }
        if (valueAnimator != null) {
            if (valueAnimator!!.isRunning()) {
                valueAnimator!!.cancel()
            }
            valueAnimator!!.start()
        }
    }
    /**
     * Rebinds the holder in a fixed order: clear all per-page state, apply the "other_field"
     * settings and listeners, fill the page lists from the elements, build the dots and hand the
     * URLs to the banner. Then it restarts the auto-play timer, schedules a delayed color pass and
     * sends the initial report. The adapter receives bannerImages before the element loop fills
     * it; setDatas then passes the filled list.
     */
    override fun setData(componentItem: ComponentItem?) {
        bannerTitles.clear()
        bannerImages.clear()
        colorMap.clear()
        serVercolorMap.clear()
        bannerData.clear()
        bannerImagesDrawable.clear()
        if (componentItem?.getComponentItemNew()?.getElementTypeAs()
                        ?.isNotEmpty() == true
        ) {
            currentArticleItem = componentItem?.getComponentItemNew()?.getElementTypeAs()?.get(0)
        }
        try {
            val jsonObject = componentItem?.orginDataObject
            val otherObj = jsonObject?.optJSONObject("other_field")
            if (otherObj != null) {
                is_loop = otherObj.optInt("is_loop")
                is_auto = otherObj.optInt("is_auto")
                // Seconds from the server become milliseconds: keep_time 5 gives 5000 ms; 0, a
                // negative value or a missing field gives the 3000 ms default.
                keep_time = if (otherObj.optInt("keep_time") > 0) otherObj.optInt("keep_time") * 1000 else 3 * 1000

                title_position = otherObj.optInt("title_position", 0) //0-bottom,1-top
                title_line = otherObj.optInt("title_line", 3)
                updateTitlePositionUI()
                xBanner.setLoopTime(keep_time.toLong())
                // The second setAdapter argument is the banner's infinite-loop flag, so is_loop 1
                // wraps from the last page to the first while is_auto 1 enables the banner's own
                // timed scrolling.
                xBanner.isAutoLoop(is_auto == 1)
                xBanner.setAdapter(
                    object : BannerImageAdapterX<String>(bannerImages) {
                        override fun onBindView(
                            holder: BannerImageHolderX?,
                            data: String?,
                            position: Int,
                            size: Int
                        ) {
                            holder?.imageView?.loadXWithGlide(
                                data,
                                3,
                                ContextCompat.getDrawable(
                                    context,
                                    com.fenralia.app.reslib.R.drawable.cctv7_loading_img
                                )
                            )
                        }
                    }, is_loop == 1)
                xBanner.start()
                // A click is handled only when isFastClick() returns true. The clicked position
                // picks the object at that index in the raw "element" JSON array, which gets
                // positionInList added before being opened, and the click is then reported.
                xBanner.setOnBannerListener { banner, position ->
                    if (isFastClick()) {
                        val jsonArray = componentItem?.orginDataObject?.optJSONArray("element")
                        val article = jsonArray!!.optJSONObject(position)
                        article.put("positionInList", position)
                        ComponentClickUtils.OpenItemComponent(itemView.context, componentItem,article)
                        //TX
                        TXReportManager.getInstance().bannerView_app_jhapp_carousels(xBanner,false,componentItem,position,bannerData,catalogItem)
                    }
                }

                if (null != xBanner.viewPager2) {
                    // Keeps the title in sync and continues non-looping auto-play on every inner
                    // ViewPager2 page change.
                    xBanner.viewPager2.registerOnPageChangeCallback(onPageChangeCallback)
                }

                xBanner.addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }
                    // position indexes bannerTitles, indicatorArray and the element list directly,
                    // so it is used as the real page index within bannerData.
                    override fun onPageSelected(position: Int) {
                        tv_banner_title.text = bannerTitles[position]

                        //TX
                        TXReportManager.getInstance().bannerView_app_jhapp_carousels(xBanner,true,componentItem,position,bannerData,catalogItem)

                        // A blank title gets no gradient behind the label; otherwise the gradient
                        // matches the title edge (0 bottom, 1 top) and any other title_position
                        // shows none.
                        if (bannerTitles[position].isNullOrEmpty()) {
                            bottomLabelLayout.setBackgroundResource(0)
                        } else {
                            when (title_position) {
                                0 -> bottomLabelLayout.setBackgroundResource(R.drawable.shanshiping_bottom_cpt26bg)
                                1 -> bottomLabelLayout.setBackgroundResource(R.drawable.shanshiping_top_cpt26bg)
                                else -> bottomLabelLayout.setBackgroundResource(0)
                            }
                        }
                        setIndicator(position);
                        currentPosition = position;
                        currentArticleItem = componentItem?.getComponentItemNew()?.getElementTypeAs()?.get(position)
                        findLayerWrapper();
                        //元素在屏幕中，立即设置
                        if (itemView.isShown && itemView.getLocalVisibleRect(rect)) {
                            whenOnInScreenSet = true;
                            optSetColor(currentPosition);
                        } else if (!whenOnInScreenSet) {
                            optSetColor(currentPosition);
                            whenOnInScreenSet = true;
                        }
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            var componentItemNew = componentItem?.getComponentItemNew()
            if (componentItemNew != null) {
                val itemList = componentItemNew.getElementTypeAs()
                if (itemList != null) {
                    // Loaded once per bind so every title shares the same label text, padding and
                    // corner radius passed to payTips.
                    var ticketMessage = ""
                    ticketMessage = itemView.getContext().getResources()
                            .getString(R.string.pay_a_pei)
                    val PAY_LABEL_LINE_PADDING =
                            itemView.getResources().getDimension(R.dimen.pay_label_size)
                    val PAY_LABEL_LINE_RADIOS = itemView.getResources()
                            .getDimensionPixelSize(R.dimen.pay_label_bgradius)
                    val size = itemList.size
                    for (i in 0 until size) {
                        // Null elements are skipped, so bannerData only holds real pages and its
                        // indexes can differ from the raw element indexes.
                        val elementTypeA = itemList[i] ?: continue
                        val articleItem = elementTypeA.autoParseArticle
                        val title: CharSequence = elementTypeA.payTips(
                            itemView.getContext(), ticketMessage,
                            PAY_LABEL_LINE_PADDING, PAY_LABEL_LINE_RADIOS
                        )
                        val icon = elementTypeA.icon

                        var colorString: String? = elementTypeA.icon_color

                        val logoUrl = elementTypeA.logo
                        val logoColor = elementTypeA.logo_color

                        bannerTitles.add(title)
                        if (!TextUtils.isEmpty(icon)) {
                            bannerImages.add(icon)
                            // The article's logo is rewritten to the URL actually shown (icon
                            // first, else logo), so newRendColor samples the same image the user
                            // sees.
                            articleItem.logo = icon
                        } else {
                            bannerImages.add(logoUrl)
                            articleItem.logo = logoUrl
                        }
                        // The server color follows the same preference: icon_color, else
                        // logo_color.
                        if (TextUtils.isEmpty(colorString)) {
                            colorString = logoColor
                        }
                        // Keyed by bannerData.size before the add, i.e. the index this article is
                        // about to get; e.g. with elements [A, null, B], B is stored under 1 and
                        // its color under 1.
                        serVercolorMap.put(bannerData.size, colorString)
                        bannerData.add(articleItem)
                        // Preloads the shown image; each drawable is appended on load, in
                        // completion order.
                        otherLoad(
                                context,
                                bannerImages[bannerImages.size - 1],
                                object :RequestListener<Drawable> {
                                    override fun onLoadFailed(
                                            e: GlideException?,
                                            model: Any?,
                                            target: Target<Drawable?>?,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        return false
                                    }

                                    override fun onResourceReady(
                                            resource: Drawable?,
                                            model: Any?,
                                            target: Target<Drawable?>?,
                                            dataSource: DataSource?,
                                            isFirstResource: Boolean
                                    ): Boolean {
                                        bannerImagesDrawable.add(resource)
                                        return false
                                    }

                                }
                        )
                    }
                    if (bannerData.size > 0) {
                        dotContainer.removeAllViews()
                        indicatorArray.clear()
                        // Dots are rebuilt from scratch each bind, one per title, all starting
                        // unfocused; the container is hidden when there is only one page.
                        for (i in 0 until bannerTitles.size) {
                            val dotView = ImageView(context)
                            dotView.setImageDrawable(bannerDotNormalDrawable)
                            indicatorArray.add(dotView)
                            onUnSelected(dotView, true)
                            dotContainer.addView(dotView)
                        }
                        dotContainer.setVisibility(if (bannerTitles.size > 1) View.VISIBLE else View.GONE)
                        xBanner.setDatas(bannerImages)
                        itemSize = bannerData.size
                        if (itemSize == 1) this.optSetColor(0)
                        // Keeps every page alive off-screen by making the limit equal to the page
                        // count.
                        xBanner.getViewPager2().setOffscreenPageLimit(bannerData.size)
                        setIndicator(0)
                    }
                    if (bannerData.size > 0) {
                        // The first title shown comes from the article's getTitle(), not the
                        // payTips label kept in bannerTitles; later selections use bannerTitles.
                        tv_banner_title.text = bannerData.get(0)!!.getTitle()
                        this.optSetColor(0)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Cancelling first means a rebind restarts auto-play with the new keep_time instead of
        // keeping the previous timer.
        cancelAutoPlayTaskTimer()
        createAutoPlayTaskToStart() // 判断是否支持自动循环

        // Deferred 300 ms so the item is more likely attached; findLayerWrapper returns early
        // while itemView has no parent, and without it setNavColor does nothing.
        tv_banner_title.postDelayed({
            if (null != componentItem) {
                findLayerWrapper()
                //元素在屏幕中，立即设置
                if (itemView.isShown && itemView.getLocalVisibleRect(rect)) {
                    whenOnInScreenSet = true
                    optDefaultSetColor(0)
                } else if (!whenOnInScreenSet) {
                    optDefaultSetColor(0)
                    whenOnInScreenSet = true
                }
            }
        }, 300)

        //TX
        bannerHelp.sendTxAfterInit(xBanner,true,componentItem,0,bannerData,catalogItem)
    }

    /**
     * Element for the page currently selected, taken from getElementTypeAs by the same index as
     * bannerData.
     */
    private var currentArticleItem:ArticleItemTypeA? = null


    /**
     * Hand-driven auto-play for the case is_auto 1 and is_loop not 1, with more than one image and
     * an adapter set. Ticks arrive on the main thread every keep_time and move one page ahead,
     * stopping at the last page instead of wrapping. Example: 3 images, 3000 ms: page 1 at 3 s,
     * page 2 at 6 s, at 9 s realPosition 3 > 2 so the timer is disposed.
     */
    private fun createAutoPlayTaskToStart() {
        if (xBanner.viewPager2 != null && xBanner.viewPager2.adapter != null) { // 判断是否支持自动循环
            if (is_loop == 1 || is_auto == 0) return
            if (bannerImages.size <= 1) return

            if (null == autoPlayTaskDisposable) {
                autoPlayTaskDisposable = Observable.interval(keep_time.toLong(), keep_time.toLong(), TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A banner with no parent is no longer shown, so the timer disposes itself
                        // instead of moving pages.
                        if (null == xBanner.parent) {
                            cancelAutoPlayTaskTimer()
                            return@subscribe
                        }
                        val realPosition =
                            onPageChangeCallback.getRealPosition(xBanner.currentItem) + 1

                        if (realPosition > bannerImages.size - 1) {
                            //轮播结束
                            cancelAutoPlayTaskTimer()
                            return@subscribe
                        }

                        xBanner.setCurrentItem(realPosition)
                    }
            }
        }
    }
    /**
     * Disposes and clears the reference so createAutoPlayTaskToStart can create a new timer;
     * calling it with no timer does nothing.
     */
    private fun cancelAutoPlayTaskTimer() {
        if (null != autoPlayTaskDisposable) {
            autoPlayTaskDisposable?.dispose()
            autoPlayTaskDisposable = null
        }
    }
    /**
     * Needs secondNav, so destroy calls it before clearing that field.
     */
    private fun removedHandle() {
        if (secondNav != null && secondNav!!.viewPager != null)  secondNav!!.viewPager?.removeOnPageChangeListener(this)
    }
    /**
     * Applies only to a single-image banner with a bitmap result and a bound item. On-screen it
     * resolves and applies the first page's color. Off-screen, the first call applies only an
     * already cached color and later calls apply nothing. Returning false lets Glide still deliver
     * the image to its target.
     */
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        if (bannerImages.size == 1 && resource is BitmapDrawable && componentItem != null) {
            findLayerWrapper()
            try {
                //元素在屏幕中，立即设置
                if (itemView.isShown && itemView.getLocalVisibleRect(rect)) {
                    whenOnInScreenSet = true
                    this.optSetColor(0)
                } else if (!whenOnInScreenSet) {
                    val integer = colorMap[0]
                    if (integer != null) {
                        this.setNavColor(integer)
                    }
                    whenOnInScreenSet = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }
    /**
     * Undoes attachment-time state: the outer pager listener goes first, while secondNav is still
     * set. Then navigation and activity references are dropped and isFind is reset so a later bind
     * walks the parents again. Finally the banner and the auto-play timer are stopped.
     */
    override fun destroy() {
        removedHandle();
        thirdNavRootView = null
        secondNAvRootView = null
        secondNav = null
        thirdNav = null
        thirdNav = null
        topLevelNav = null
        refreshLayout = null
        activity = null
        isFind = false
        xBanner.stop();
        cancelAutoPlayTaskTimer();

    }

        val onPageChangeCallback: MyOnPageChangeCallback = MyOnPageChangeCallback()
        /**
         * Inner class so it can read xBanner, bannerData and the loop settings of the holder it
         * belongs to.
         */
        inner class MyOnPageChangeCallback : ViewPager2.OnPageChangeCallback() {
            // Wraps an index into range by the banner's real page count; e.g. realCount 4,
            // position 6 gives 2, and realCount 0 gives 0 instead of dividing by zero.
            fun getRealPosition(position: Int): Int {
                return if (xBanner.realCount <= 0) 0 else position % xBanner.realCount
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }
            // Converts the raw pager index with BannerUtils and wraps it again, then shows that
            // page's title: xBannerTitle when the items are BaseBannerInfo, otherwise getTitle().
            // It then handles non-looping auto-play continuation.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                val realPosition = BannerUtils.getRealPosition(xBanner.isInfiniteLoop, position,xBanner.realCount)
                //设置显示标题
                if (tv_banner_title != null && bannerData != null && (bannerData).size != 0 && (bannerData)[0] is BaseBannerInfo) {
                    tv_banner_title.setText(((bannerData)[((getRealPosition(realPosition)))] as BaseBannerInfo).xBannerTitle)
                }else if (tv_banner_title != null && bannerData != null && !(bannerData).isEmpty()) {
                    tv_banner_title.setText((bannerData)[(getRealPosition(realPosition))]!!.getTitle())
                }

                if (is_loop != 1) {//不循环轮播时
                    if (is_auto == 1) {//是否可以自动轮播
                        // Reaching the last page ends auto-play; e.g. with 3 pages, selecting raw
                        // page 2 gives 2 >= 2 and disposes the timer. Earlier pages call
                        // createAutoPlayTaskToStart, which does nothing while a timer already
                        // exists.
                        if ((getRealPosition(position)) >= bannerData.size - 1) {// 轮播结束
                            cancelAutoPlayTaskTimer()
                            return
                        }
                        createAutoPlayTaskToStart()
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }
        }

    /**
     * 更新title标题UI属性
     */
    fun updateTitlePositionUI() {
        // Position 0 pins to the bottom, 1 to the top, and any other value hides the title.
        when (title_position) {
            0 -> {
                // Layout params are edited in place; the as? cast skips the edit when the parent
                // is not a ConstraintLayout, leaving the previous anchoring.
                val param =
                    bottomLabelLayout.getLayoutParams() as? ConstraintLayout.LayoutParams
                if (param != null) {
                    // Anchors the label to the parent's bottom and clears the top constraint so
                    // only one edge holds it.
                    param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    param.topToTop = ConstraintLayout.LayoutParams.UNSET
                }
                val titleParam =
                    tv_banner_title.getLayoutParams() as? ConstraintLayout.LayoutParams
                if (titleParam != null) {
                    titleParam.bottomMargin = DisplayUtil.dip2px(context, 20f)
                    titleParam.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    titleParam.topToTop = ConstraintLayout.LayoutParams.UNSET
                    titleParam.topMargin = 0
                }
                tv_banner_title.setVisibility(View.VISIBLE)
                bottomLabelLayout.setBackgroundResource(R.drawable.shanshiping_bottom_cpt26bg)
            }
            1 -> {
                val param =
                    bottomLabelLayout.getLayoutParams() as? ConstraintLayout.LayoutParams
                if (param != null) {
                    // Mirror of the bottom case: top anchored, bottom cleared, with a 10dp top
                    // margin on the title instead of the 20dp bottom one.
                    param.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    param.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
                val titleParam =
                    tv_banner_title.getLayoutParams() as? ConstraintLayout.LayoutParams
                if (titleParam != null) {
                    titleParam.bottomMargin = 0
                    titleParam.topMargin = DisplayUtil.dip2px(context, 10f)
                    titleParam.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    titleParam.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                }
                tv_banner_title.setVisibility(View.VISIBLE)
                bottomLabelLayout.setBackgroundResource(R.drawable.shanshiping_top_cpt26bg)
            }
            else -> {
                tv_banner_title.setVisibility(View.GONE)
                bottomLabelLayout.setBackgroundResource(0)
            }
        }
    }

    /**
     * Returns at most one article, the page on screen, and only when
     * TXReportManager.getVisibility(xBanner) is true.
     */
    override fun getExposureArticles(): List<ArticleItem> {
        val articles: MutableList<ArticleItem> = ArrayList()
        try {
            // currentItem is mapped to its real position in bannerData. Any failure is swallowed,
            // leaving the list empty.
            if (TXReportManager.getVisibility(xBanner)) {
                articles.add(bannerData[BannerUtils.getRealPosition(xBanner.isInfiniteLoop, xBanner.currentItem, xBanner.realCount)]!!)
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return articles
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }

    /**
     * Returning false leaves failure handling to Glide's normal path for the target.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    /**
     * Plain holder of a title, an image URL and a color string.
     */
    class Data(var title: CharSequence?, var url: String?, var color: String?)
}
