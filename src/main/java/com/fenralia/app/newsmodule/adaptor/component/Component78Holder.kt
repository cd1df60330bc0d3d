/*
 * Shows a component made of an image carousel of articles and a two-column grid of articles, both
 * filled from the component's elements. setData sorts elements of type "rotation" into bannerData,
 * adding one indicator dot per article, and elements of type "list" into listData, which feeds
 * Component78Adapter. The carousel's page listener then reads bannerData to fade the caption
 * between titles and to select the matching dot. bannerData, listData and indicatorViews are
 * cleared and refilled on every setData call, and the listeners read them afterward.
 * getExposureArticles reports the grid's visible articles plus the current carousel article when
 * the carousel is visible.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.rebuilt.ArticleItemTypeB
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.GridSpacingItemDecorationX
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.HomeTab
import com.fenralia.app.util.DataUtils
import com.stx.xhb.androidx.XBanner
import com.stx.xhb.androidx.entity.BaseBannerInfo
import com.utils.BannerHelp
import com.utils.getLiveStatus

/**
 * Implements IExposure so exposure reporting can ask for the bound component and the articles on
 * screen.
 */
class Component78Holder(view: View) : ComponentHolder(view), IExposure {
        private val Xbanner: XBanner
    private val banner_group: ConstraintLayout
    private val recyclerview: RecyclerView
    private val titleTv: TextView
    private val backView: View

    private val indicatorContainer: LinearLayout
    /**
     * Returns the component last bound through setData, which may be null before any bind.
     */
    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }

    private val component78Adapter: Component78Adapter
    private val bannerHelp: BannerHelp = BannerHelp()
    /**
     * Articles from "rotation" elements in carousel order; index i matches carousel position i and
     * indicatorViews[i].
     */
    private val bannerData: MutableList<ArticleItem>
    /**
     * Articles from "list" elements, shown in the grid in the order they appear.
     */
    private val listData: MutableList<ArticleItem>
    /**
     * One dot per carousel article, in the same order as bannerData, so a page position selects
     * the dot with the same index.
     */
    private val indicatorViews: MutableList<View>
    /**
     * Header holder whose click opens the component itself through ComponentClickUtils.
     */
    var titleHolder: XAbsComponentHolder?
    private var currentArticleItem: ArticleItem? = null

    init {
        Xbanner = Utility.findViewById(rootView, R.id.banner) as XBanner
        banner_group = Utility.findViewById(rootView, R.id.banner_group) as ConstraintLayout
        recyclerview = Utility.findViewById(rootView, R.id.recyclerview) as RecyclerView
        bannerData = ArrayList()
        listData = ArrayList()
        indicatorViews = mutableListOf()
        // The click handling runs only when isFastClick() returns true, returns early if no
        // component is bound, and prints and swallows any exception.
        titleHolder = object : XAbsComponentHolder(itemView) {
            override fun onClick(v: View?) {
                if (isFastClick()) {
                    try {
                        if (componentItem == null) return
                        onMoreClick(v)
                        ComponentClickUtils.OpenItemComponent(
                            itemView?.context,
                            componentItem, null
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun isDetail(): Boolean {
                return false
            }
        }
        // XBanner's built-in points are hidden because the dots in indicatorContainer serve as the
        // page indicator.
        Xbanner.setPointsIsVisible(false)
        titleTv = Utility.findViewById(rootView, R.id.titleTv) as TextView
        backView = Utility.findViewById(rootView, R.id.backView) as View
        indicatorContainer = Utility.findViewById(rootView, R.id.indicatorContainer) as LinearLayout
        // Spacing decoration for 2 columns, matching the span count of the GridLayoutManager set
        // just below.
        recyclerview.addItemDecoration(
            GridSpacingItemDecorationX(
                2,
                context.resources.getDimensionPixelSize(R.dimen.dimen14),
                context.resources.getDimensionPixelSize(R.dimen.dimen17),
                false
            )
        )
        recyclerview.layoutManager = GridLayoutManager(view.context, 2, GridLayoutManager.VERTICAL, false)
        component78Adapter = Component78Adapter()
        // Attaches the adapter now with no data; setData supplies the list later through
        // setNewData.
        component78Adapter.bindToRecyclerView(recyclerview)
        // Called for each carousel page view; the page item is cast to ArticleItem, so bannerData
        // must hold only ArticleItem objects.
        Xbanner.loadImage { banner, o, view, position ->
            try {
                val logoIv = view.findViewById<ImageView>(R.id.logoIv)
                val videoTag = view.findViewById<ImageView>(R.id.videoTag)
                val llTitle = view.findViewById<LinearLayout>(R.id.llTitle)
                val tvState = view.findViewById<ImageView>(R.id.tvState)
                val tvHitCount = view.findViewById<TextView>(R.id.tvHitCount)
                val article = o as ArticleItem
                if (article.type == 5) {
                    videoTag.visibility = View.VISIBLE
                } else {
                    videoTag.visibility = View.GONE
                }
                // Loads the article's logo URL for a 16:9 ratio into the page image.
                logoIv.loadX(getArticleLogoUrl(16, 9, o), 3, 0, false)
                // The state badge, hit count and title row are handled only when all three views
                // exist in the page layout.
                if (llTitle != null && tvState != null && tvHitCount != null) {
                    // Only these article types show a live state badge and hit count
                    if (article.type != 12 && article.type != 3 && article.type != 10 && article.type != 15) {
                        tvHitCount.visibility = View.GONE
                        llTitle.visibility = View.GONE
                        return@loadImage
                    }
                    // Status "0", "2" and "3" set a static drawable and "1" loads an animated GIF;
                    // each case shows the hit count and returns, so only a null or other status
                    // reaches the hiding lines below.
                    val liveStatus = getLiveStatus(article)
                    if (liveStatus != null) {
                        when (liveStatus) {
                            "0" -> {
                                tvState.setImageResource(R.drawable.icon_pre_state_zhi)
                                tvHitCount.text = "${article.hitCount}人次观看"
                                tvHitCount.visibility = View.VISIBLE
                                llTitle.visibility = View.VISIBLE
                                return@loadImage
                            }
                            "1" -> {
                                Glide.with(context)
                                    .asGif()
                                    .load(R.drawable.icon_live_small_playing)
                                    .into(tvState)
                                tvHitCount.text = "${article.hitCount}人次观看"
                                tvHitCount.visibility = View.VISIBLE
                                llTitle.visibility = View.VISIBLE
                                return@loadImage
                            }
                            "2" -> {
                                tvState.setImageResource(R.drawable.icon_end_state_zhi)
                                tvHitCount.text = "${article.hitCount}人次观看"
                                tvHitCount.visibility = View.VISIBLE
                                llTitle.visibility = View.VISIBLE
                                return@loadImage
                            }
                            "3" -> {
                                tvState.setImageResource(R.drawable.icon_back_state_right_zhi)
                                tvHitCount.text = "${article.hitCount}人次观看"
                                tvHitCount.visibility = View.VISIBLE
                                llTitle.visibility = View.VISIBLE
                                return@loadImage
                            }
                        }
                    }
                    tvHitCount.visibility = View.GONE
                    llTitle.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Keeps the caption text, caption alpha and indicator dots in step with the carousel while
        // it scrolls.
        Xbanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // When the items are BaseBannerInfo, the caption fades out over the first half of
                // a swipe and the next title fades in over the second half; for example, an offset
                // of 0.25 shows the current title at alpha 0.5, and 0.75 shows the next title at
                // alpha 0.5.
                if (titleTv != null && bannerData != null && bannerData.size != 0 && bannerData[0] is BaseBannerInfo) {
                    currentArticleItem = bannerData[position]
                    var alpha = 1f
                    if (positionOffset > 0.5f) {
                        // An offset equal to 1 keeps alpha at 1 instead of computing it.
                        alpha = if (DataUtils.isFloatEquals(positionOffset, 1f)) alpha else
                            (positionOffset - 0.5f) * 2 //颜色加深
                        titleTv.text =
                            (bannerData[getRealPosition(position + 1)] as BaseBannerInfo).xBannerTitle
                        titleTv.alpha = alpha
                    } else {
                        alpha =
                            if (DataUtils.isFloatEquals(positionOffset, 0f)) alpha else 1 - positionOffset * 2
                        titleTv.text =
                            (bannerData[getRealPosition(position)] as BaseBannerInfo).xBannerTitle
                        titleTv.alpha = alpha
                    }
                } else if (titleTv != null && bannerData != null && bannerData.isNotEmpty()) {
                    if (positionOffset > 0.5) {
                        titleTv.text = bannerData[getRealPosition(position + 1)].title
                        titleTv.alpha = positionOffset
                    } else {
                        titleTv.text = bannerData[getRealPosition(position)].title
                        titleTv.alpha = 1 - positionOffset
                    }
                }
            }

            // Sets the caption to the selected article's title, marks only the dot at that index
            // as selected, and reports the carousel view.
            override fun onPageSelected(position: Int) {
                titleTv.text = bannerData[position].title
                val size = indicatorViews.size
                for (i in 0 until size) {
                    indicatorViews[i].isSelected = position == i
                }
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(Xbanner, true, componentItem, position, bannerData, catalogItem)
            }

            override fun onPageScrollStateChanged(state: Int) {}
            // Wraps a position into the real item range; with 3 items, position 3 maps to 0, so
            // "position + 1" on the last page reads the first title, and an empty carousel returns
            // 0.
            private fun getRealPosition(position: Int): Int {
                return if (Xbanner.getRealCount() <= 0) 0 else position % Xbanner.getRealCount()
            }
        })
    }

    /**
     * Clears the dots, grid data and carousel data first so that rebinding a recycled holder does
     * not add to the previous contents. A parse exception is printed, and whatever was collected
     * before it is still bound.
     */
    override fun setData(componentItem: ComponentItem?) {
        indicatorContainer.removeAllViews()
        listData.clear()
        var ele: MutableList<ArticleItemTypeB>? = null
        val componentItemNew = componentItem?.componentItemNew
        try {
            // The header gets the component before parsing, so it stays set even if parsing later
            // throws.
            titleHolder?.setComponent(componentItem)
            if (componentItemNew != null) {
                ele = componentItemNew.elementTypeBs
            }
            indicatorViews.clear()
            bannerData.clear()
            // dimen5 gives each dot's width and height, and dimen3 gives the margin on each side
            // of a dot.
            val dp5 = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen5)
            val dp3 = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen3)
            if (ele != null) {
                var b: ArticleItemTypeB
                run {
                    var i = 0
                    val size = ele.size
                    while (i < size) {
                        b = ele[i]
                        val type = b.type
                        // Only "rotation" and "list" elements are used; elements of any other type
                        // are skipped.
                        if (type == "rotation") {
                            val content = b.content
                            val contentSize = content.size
                            for (j in 0 until contentSize) {
                                val itemTypeA = content[j]
                                val articleItem = itemTypeA.autoParseArticle
                                if (currentArticleItem == null) {
                                    currentArticleItem = articleItem
                                }
                                run {
                                    // Each dot and its article are added together, which keeps
                                    // indicatorViews and bannerData the same length and order.
                                    val view = View(itemView.context)
                                    view.background = ContextCompat.getDrawable(
                                        itemView.context,
                                        R.drawable.indicator_selector_x
                                    )
                                    val params = LinearLayout.LayoutParams(dp5, dp5)
                                    params.marginStart = dp3
                                    params.marginEnd = dp3
                                    indicatorViews.add(view)
                                    indicatorContainer.addView(view, params)
                                }
                                bannerData.add(articleItem)
                            }
                        } else if (type == "list") {
                            val content = b.content
                            val contentSize = content.size
                            for (j in 0 until contentSize) {
                                val itemTypeA = content[j]
                                val articleItem = itemTypeA.autoParseArticle
                                listData.add(articleItem)
                            }
                        }
                        i++
                    }
                }
                // Dots appear only when there are at least two carousel articles; with zero or one
                // they stay hidden.
                if (bannerData.size > 1) {
                    indicatorContainer.visibility = View.VISIBLE
                } else {
                    indicatorContainer.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        component78Adapter.setNewData(listData)
        // A grid click opens the article according to its type; the interaction is reported only
        // when the home tab is showing and the first tab's name equals the literal checked here.
        component78Adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val articleItem = adapter.getItem(position) as ArticleItem?
            NewsItemClickUtils.OpenItemNewsHandle(itemView.context, articleItem!!.type, articleItem,null)
            if (HomeTab.isAtHome() && "首页" == TXReportManager.getInstance().firstTabInfo.tabName) {
                val subTabName =
                    if (TextUtils.isEmpty(componentItem?.sname)) componentItem?.name else componentItem?.sname
                TXReportManager.getInstance()
                    .app_jhapp_home_subtab_content_interact(
                        "点击查看详情",
                        subTabName,
                        subTabName,
                        "",
                        "",
                        "",
                        "",
                        "",
                        articleItem
                    )
            }
        }
        // The carousel group is shown only when it has articles, and the caption starts with the
        // first title because the page listener updates it only on scroll or selection.
        if (bannerData.size > 0) {
            banner_group.visibility = View.VISIBLE
            Xbanner.setBannerData(R.layout.item_banner_corner_view78, bannerData)
            titleTv.text = bannerData[0].title
        } else {
            banner_group.visibility = View.GONE
        }
        // A carousel click builds a CatalogItem from the component's navigate_id, category, style
        // and sub-tab name, opens the article with it, and reports the click.
        Xbanner.setOnItemClickListener { banner, o, view, position ->
            if (isFastClick()) {
                val articleItem = bannerData[position]
                val catalogItem = CatalogItem()
                catalogItem.catid = "" + componentItem?.navigate_id
                catalogItem.catalog_type = "" + componentItem?.category
                // style falls back to 0 when the component or its style is null.
                catalogItem.catalogStyle = componentItem?.style ?: 0
                val subTabName =
                    if (TextUtils.isEmpty(componentItem?.sname)) componentItem?.name else componentItem?.sname
                catalogItem.catname = subTabName
                NewsItemClickUtils.OpenItemNewsHandle(
                    context, articleItem.type, articleItem, catalogItem
                )
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(Xbanner, false, componentItem, position, bannerData, catalogItem)
                if (HomeTab.isAtHome() && "首页" == TXReportManager.getInstance().firstTabInfo.tabName) {
                    TXReportManager.getInstance()
                        .app_jhapp_home_subtab_content_interact(
                            "点击查看详情", catalogItem.name,
                            catalogItem.name, "", "", "", "", "", articleItem
                        )
                }
            }
        }
        // The grid is hidden when no "list" articles were parsed.
        if (listData.size > 0) {
            recyclerview.visibility = View.VISIBLE
        } else {
            recyclerview.visibility = View.GONE
        }
        // Sends the initial carousel report for position 0 once the data is in place.
        bannerHelp.sendTxAfterInit(Xbanner, true, componentItem, 0, bannerData, catalogItem)
    }

    /**
     * Starts from the grid articles that TXReportManager reports as exposed and adds the current
     * carousel article when the carousel is visible, creating the list if that call returned null.
     */
    override fun getExposureArticles(): MutableList<ArticleItem>? {
        var mutableList: MutableList<ArticleItem>? = TXReportManager.getExposureArticles(
            recyclerview,
            component78Adapter.data
        )
        if (TXReportManager.getVisibility(Xbanner)) {
            val bannerData = this.bannerData
            if (mutableList == null) {
                mutableList = ArrayList()
            }
            mutableList.add(bannerData[Xbanner.getBannerCurrentItem()])
        }
        return mutableList
    }
}
