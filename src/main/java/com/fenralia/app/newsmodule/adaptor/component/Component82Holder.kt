/*
 * Shows a banner of e-book entries parsed from the component's "element" JSON array, with one
 * indicator dot built per parsed entry. bannerData and indicatorViews are filled in the same loop,
 * so page position indexes both. setData clears and rebuilds both lists, lets BannerHelp decide
 * from the item count whether the banner plays, and sends an initial exposure report for position
 * 0. Page changes report exposure and move the selected dot; item clicks report and start
 * ReadBookInfoActivity with the entry's referSourceID.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.views.CornerBlurView
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.ReadBookInfoActivity
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.stx.xhb.androidx.XBanner
import com.utils.BannerHelp

import java.util.ArrayList

/**
 * Shows an auto-playing e-book banner with its own indicator row.
 */
class Component82Holder(itemView: View): ComponentHolder(itemView) {
    private val banner: XBanner = itemView.findViewById(R.id.banner)
    private val indicatorContainer: LinearLayout = itemView.findViewById(R.id.indicatorContainer)
    private val banner_group = Utility.findViewById(rootView, R.id.banner_group) as ConstraintLayout
    /**
     * Parsed articles in page order; the adapter, the click handler (by position) and every report
     * read this same list.
     */
    private val bannerData: ArrayList<ArticleItem> = ArrayList()
    private val indicatorViews = ArrayList<View>()
    private val bannerHelp = BannerHelp()
    /**
     * Same wrapper as a plain card holder, but onClick does nothing unless isFastClick returns
     * true.
     */
    var holder  = object : XAbsComponentHolder(itemView) {
        override fun isDetail(): Boolean {
            return false
        }
        override fun onClick(it: View?) {
            if (isFastClick()){
                try {
                    if (this@Component82Holder.componentItem == null) return

                    onMoreClick(it)

                    ComponentClickUtils.OpenItemComponent(itemView.context, this@Component82Holder.componentItem,null)

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    init {

        banner.setPointsIsVisible(false)
        banner.loadImage(
            XBanner.XBannerAdapter { banner, model, view, position ->
                val articleItem = model as ArticleItem

                val cornerBlurView = view.findViewById<CornerBlurView>(R.id.cornerBlurView)
                val x1 = view.findViewById<TextView>(R.id.tv_title)
                val x2 = view.findViewById<TextView>(R.id.tv_subtitle)
                val x3 = view.findViewById<TextView>(R.id.tv_type)
                val x4 = view.findViewById<TextView>(R.id.tv_content)
                x1.text = articleItem.title
                x2.text = articleItem.subTitle
                x4.text = articleItem.summary
                // TextUtils.isEmpty treats null as empty, so a missing or blank logo falls back to
                // imagePath.
                cornerBlurView.load(if (TextUtils.isEmpty(articleItem.logo)) articleItem.imagePath else articleItem.logo)
                x3.text = articleItem.Author
            }
        )
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                //轮播图滑动曝光统计 (不计入点击量)
                TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                    banner,
                    true,
                    componentItem,
                    position,
                    bannerData,
                    catalogItem
                )

                updateIndicatorUI(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        banner.setOnItemClickListener { banner: XBanner?, model: Any?, view: View?, position: Int ->
            val articleItem = bannerData[position]

            //轮播图点击统计
            TXReportManager.getInstance().bannerView_app_jhapp_carousels(
                banner,
                false,
                componentItem,
                position,
                bannerData,
                catalogItem
            )
            val intent=Intent(context, ReadBookInfoActivity::class.java)
            // referSourceID is sent as a string under the EBOOK_ID extra.
            intent.putExtra("EBOOK_ID",articleItem.referSourceID.toString())
            context.startActivity(intent)
        }


    }
    fun updateIndicatorUI(position:Int){
        // Out-of-range positions leave the dots untouched: with 3 dots, position 1 selects only
        // index 1, while position 3 changes nothing; with no dots, the call from setData is a
        // no-op.
        if(indicatorViews.size > position){
            for (index in 0 until indicatorViews.size){
                if (position == index) indicatorViews[position].isSelected = true
                else indicatorViews[index].isSelected = false
            }
        }
    }
    override fun setData(componentItem: ComponentItem?) {
        holder.setComponent(componentItem)

        // Clearing first keeps a rebind from appending to the previous item's pages and dots.
        indicatorViews.clear()
        bannerData.clear()
        indicatorContainer.removeAllViews()
        val indicatorSize = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen5)
        val indicatorMargin = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen3)

        val elements = componentItem?.orginDataObject?.optJSONArray("element")
        if(elements != null){
            for (position in 0 until elements.length()){
                val o = elements.optJSONObject(position)
                // Null array entries are skipped without a page or dot, e.g. 4 entries with one
                // null give 3 pages and 3 dots.
                if(o != null) {
                    val parse = ArticleItem.parse(o)

                    // Each dot is a plain square View of indicatorSize whose selector drawable
                    // reacts to isSelected, with indicatorMargin on both sides.
                    val indicator = View(itemView.context)
                    indicator.background = ContextCompat.getDrawable(itemView.context,R.drawable.indicator_selector_x2)
                    val layoutParams = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
                    layoutParams.marginStart = indicatorMargin
                    layoutParams.marginEnd = indicatorMargin

                    indicatorViews.add(indicator)
                    indicatorContainer.addView(indicator,layoutParams)
                    bannerData.add(parse)
                }
            }
        }
        bannerHelp.setData(componentItem?.orginDataObject)
        // Play behaviour is decided from the entry count before the banner receives its data.
        bannerHelp.setBannerPlayAble(bannerData.size,banner)

        if(bannerData.size>0){
            banner_group.visibility = View.VISIBLE
            banner.setBannerData(R.layout.item_banner_corner_view82,bannerData)
        }else{
            // With no entries the whole group is hidden instead of an empty banner.
            banner_group.visibility = View.GONE
        }

        updateIndicatorUI(0)
        // Reports exposure of the first page once, after the dots reflect position 0.
        bannerHelp.sendTxAfterInit(banner,true,componentItem,0, bannerData,catalogItem)
    }
}
