/*
 * Shows a component's elements as a clipped, scaling XBanner carousel and reports views and clicks
 * on its articles. The init block installs the title holder, the page-click handler, per-page
 * image and title binding, and page-selection tracking before any data arrives. Those listeners
 * read componentItem and catalogItem when each event fires. setData then rebuilds the page list
 * from the component's parsed elements and hands it to the banner. currentArticleItem is shared
 * state: setData sets it to the first article, onPageSelected replaces it, and getExposureArticles
 * reports it.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.request.RequestOptions
import com.quaroTo.TXReportManager
import com.lihang.ShadowLayout
import com.fenralia.app.assembly.util.load
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.model.XBannerInfo
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.CustomScalePageTransformer
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import com.fenralia.app.reslib.util.HomeTab
import com.stx.xhb.androidx.XBanner
import com.utils.BannerHelp

class Component77Holder(itemView: View) : ComponentHolder(itemView), IExposure {
    val xBanner: XBanner
    private val bannerHelp = BannerHelp()

    /**
     * Starts at one line and is replaced by other_field.title_line whenever setData finds
     * other_field.
     */
    private var title_line = 1
    private var title_position // 标题显示位置
            = 0


    /**
     * Rebuilt on every setData call with one XBannerInfo per parsed element, in element order, and
     * given to the banner as its page models.
     */
    var elements: MutableList<XBannerInfo> = mutableListOf()

    /**
     * Assigned in init to an anonymous holder; setData forwards each bound component to it.
     */
    var titleHolder: XAbsComponentHolder?
    var currentArticleItem: ArticleItem? = null

    override fun setData(componentItem: ComponentItem?) {
        // Both are reset first so a recycled holder never keeps pages or the current article from
        // the previous component.
        elements.clear()
        currentArticleItem = null
        titleHolder?.setComponent(componentItem)
        // If parsing throws, elements may be only partly filled and banner setup is skipped, but
        // the report after the catch still runs.
        try {
            bannerHelp.setData(componentItem?.orginDataObject)
            val componentItemNew = componentItem?.getComponentItemNew()
            val other_field = componentItemNew?.other_field

            if (other_field != null) {
                title_line = other_field.title_line
                title_position = other_field.title_position
            }

            // 本地组合组件，解析数据源
            val elementTypeAs = componentItemNew?.getElementTypeAs()
            if (elementTypeAs != null) {
                for (element in elementTypeAs) {
                    // Keeps the first non-null article, so on a fresh bind currentArticleItem
                    // matches page 0 when that element has an article.
                    if (currentArticleItem == null) {
                        currentArticleItem = element.autoParseArticle
                    }
                    elements.add(
                        XBannerInfo(element?.title, element?.logo, element.autoParseArticle)
                    )
                }
            }

            bannerHelp.setBannerPlayAble(elements.size, xBanner)
            // With zero elements the banner is hidden instead of being given an empty list.
            if (elements.size > 0) {
                xBanner.setIsClipChildrenMode(true)
                xBanner.setBannerData(R.layout.item_component734, elements)
                xBanner.setCustomPageTransformer(CustomScalePageTransformer());
                xBanner.visibility = View.VISIBLE
            } else  xBanner.visibility = View.GONE

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Sits outside the try so it runs even after a parse failure; it passes position 0 and the
        // first element's article, or null when there are none.
        bannerHelp.sendTxAfterInit(xBanner, true, componentItem,0,componentItem?.componentItemNew?.elementTypeAs?.getOrNull(0)?.autoParseArticle,catalogItem)
    }

    init {
        xBanner = itemView.findViewById(R.id.xBanner)

        // Each side margin is 21.86% of the screen width; on a 1080 px wide screen that is
        // (int)(1080 * 0.2186) = 236 px per side.
        val padding = (context.resources.displayMetrics.widthPixels * 0.2186f).toInt()
        xBanner.setClipChildrenLeftRightMargin(padding, padding)

        // 主题组件
        titleHolder = object : XAbsComponentHolder(itemView) {
            override fun onClick(v: View) {
                try {
                    // Taps that arrive before any component is bound are ignored.
                    if (this@Component77Holder.componentItem == null) return
                    onMoreClick(v)
                    ComponentClickUtils.OpenItemComponent(
                        itemView.context,
                        this@Component77Holder.componentItem,
                        null
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun isDetail(): Boolean {
                return false
            }
        }
        xBanner.setOnItemClickListener { _, model, view, position ->
            val xbannerInfo = model as XBannerInfo?
            val articleItem = xbannerInfo?.getArticleItem()
            // Pages whose model carries no article do nothing on click.
            if (articleItem != null) {
                val instance = TXReportManager.Companion.getInstance()

                val it = itemView

                // The extra home-subtab interaction report is sent only when HomeTab.isAtHome() is
                // true and the first tab is named "首页"; the carousel click report below is sent on
                // every click.
                if(HomeTab.isAtHome() && TXReportManager.Companion.getInstance().firstTabInfo.tabName=="首页"){
                    TXReportManager.Companion.getInstance().app_jhapp_home_subtab_content_interact(
                        "点击查看详情",
                        catalogItem?.getName(),
                        catalogItem?.getName(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        articleItem
                    )
                }

                instance.bannerView_app_jhapp_carousels(
                    xBanner, false, componentItem, position,
                    articleItem, catalogItem
                )

                // The page position is stored on the article before it is opened, so the opening
                // handler can read it.
                articleItem.positionInList = position
                NewsItemClickUtils.OpenItemNewsHandle(
                    it.context,
                    articleItem.getType(),
                    articleItem,
                    catalogItem
                )
            }
        }

        xBanner.loadImage(object : XBanner.XBannerAdapter {
            override fun loadBanner(banner: XBanner, model: Any?, view: View?, position: Int) {
                val shadowLayout = view?.findViewById<ShadowLayout>(R.id.shadowLayout)
                val contentLayout = view?.findViewById<ConstraintLayout>(R.id.clayout_content)
                val logoShadowLayout = view?.findViewById<ShadowLayout>(R.id.shadowLayout_logo)
                val xbannerInfo = model as XBannerInfo?
                val imageView = view?.findViewById<ImageView>(R.id.iv_logo)
                val textView = view?.findViewById<TextView>(R.id.tv_title)
                if (view?.context != null) {
                    val options =
                        RequestOptions().error(AppFactoryGlobalConfig.defaultImageLoadDrawable)
                    // Loads the image URL built by getArticleLogoUrl(3, 4, article); a failed load
                    // shows the app's default image.
                    imageView?.load(
                        getArticleLogoUrl(3, 4, xbannerInfo?.getArticleItem()), options
                    )
                }

                // Turning off font padding removes the extra space above and below the title text.
                textView?.includeFontPadding = false
                textView?.text = xbannerInfo?.getArticleItem()?.title

            }
        })
        // 判断页面滑动位置
        xBanner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int, positionOffset: Float, positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Reads the component's elementTypeAs list directly; its positions match the
                // banner pages because setData adds exactly one page per element, in the same
                // order.
                currentArticleItem =
                    componentItem?.componentItemNew?.elementTypeAs?.get(position)?.autoParseArticle

                TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                    xBanner, true, componentItem, position,
                    currentArticleItem, catalogItem
                )
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun getExposureArticles(): MutableList<ArticleItem>? {
        // Reports at most one article, the current page's, and only while the banner is visible;
        // otherwise it returns null.
        if (TXReportManager.getVisibility(xBanner)) {
            val elementItems: MutableList<ArticleItem> = ArrayList<ArticleItem>()
            val currentArticleItem = this.currentArticleItem
            if (null != currentArticleItem) {
                elementItems.add(currentArticleItem)
                return elementItems
            }
        }
        return null
    }

    override fun getExposureComponentItem(): ComponentItem? {
        return componentItem
    }
}
