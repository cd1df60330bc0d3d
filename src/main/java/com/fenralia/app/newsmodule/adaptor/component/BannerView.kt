/*
 * Shows a looping image carousel of ArticleItem entries, with a bottom overlay holding the current
 * item's title and one dot per item. The constructor builds the view tree once: the Banner fills
 * the frame, and a horizontal strip pinned to the bottom holds the title and the dot container.
 * setData passes the list to the Banner and rebuilds the dots. The page-change listener keeps the
 * title and the selected dot in step with the shown page, and a tap on a page reports the
 * interaction and opens the item.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quaroTo.TXReportManager
import com.fenralia.app.assembly.util.isFastClick
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.HomeTab
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener

class BannerView: FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    /**
     * Every property initializer, including banner, adapter and the overlay views declared further
     * down, runs before this body because Kotlin executes them right after the super call, so they
     * can be added and configured here.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        addView(banner)
        banner.setAdapter(adapter);
        // Taps are handled only when isFastClick() returns true, and data!! throws if the Banner
        // hands over a null item. The second report is sent only when HomeTab.isAtHome() is false
        // and the first tab's name equals the literal. The item is then opened with a fresh
        // CatalogItem.
        banner.setOnBannerListener { data, position ->
            if(isFastClick()) {
                TXReportManager.instance.app_jhapp_explore_service_interact("点击查看", data!!, data.positionInList, CatalogItem().name)
                if (!HomeTab.isAtHome()) {
                    if ("首页" == TXReportManager.instance.firstTabInfo.tabName) {
                        TXReportManager.instance.app_jhapp_home_subtab_more_content_interact("点击查看详情", data)
                    }
                }
                NewsItemClickUtils.OpenItemNewsHandle(context, data.type, data as Parcelable, CatalogItem())
            }
        }
        banner.addOnPageChangeListener(object : OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Updates the overlay for the new page: the title comes from the adapter item, and the
            // only dot selected is the one whose index equals position. With a single item
            // indicatorViews is empty, so only the title changes.
            override fun onPageSelected(position: Int) {
                val data = adapter.getData(position)
                titleTv.text = data.title
                val count = indicatorViews.size
                for (i in 0 until count) {
                    indicatorViews[i].isSelected = position == i;
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        val padding = context.resources.getDimensionPixelSize(R.dimen.dimen10)
        bottomLayout.setPadding(padding,0,padding,0);
        bottomLayout.orientation = LinearLayout.HORIZONTAL
        bottomLayout.background = ContextCompat.getDrawable(context, R.drawable.banner_text_gradientbg)
        // MATCH_PARENT width with BOTTOM gravity lays the strip over the lower edge of the banner
        // rather than below it.
        var bankLayoutParam = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        bankLayoutParam.gravity = Gravity.BOTTOM
        addView(bottomLayout, bankLayoutParam);
        titleTv.textSize = 16f;
        titleTv.setTextColor(Color.WHITE);
        titleTv.gravity = Gravity.START
        titleTv.ellipsize = TextUtils.TruncateAt.END
        titleTv.setPadding(0,resources.getDimensionPixelSize(R.dimen.dimen10),resources.getDimensionPixelSize(R.dimen.dimen45),resources.getDimensionPixelSize(R.dimen.dimen10))
        // Zero width with weight 1 lets the title take whatever width the dot container leaves,
        // and the larger right padding keeps the text away from the dots.
        var titleParam = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT)
        titleParam.weight = 1f
        titleParam.gravity = Gravity.BOTTOM
        bottomLayout.addView(titleTv, titleParam)
        dotContainer.gravity = Gravity.END
        dotContainer.orientation = LinearLayout.HORIZONTAL
        dotContainer.setPadding(resources.getDimensionPixelSize(R.dimen.dimen5),0,resources.getDimensionPixelSize(R.dimen.dimen5),0)
        var dotParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        dotParam.gravity = Gravity.END or Gravity.BOTTOM
        dotParam.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen15)
        dotParam.bottomMargin = resources.getDimensionPixelSize(R.dimen.dimen15)
            bottomLayout.addView(dotContainer, dotParam)

    }

    val uColor : Int = Color.parseColor("#999999")
    class BannerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var imageView: ImageView;

        init {
            imageView = v.findViewById(R.id.image);
        }
    }

    /**
     * Starts with an empty list, and setData replaces its contents through banner.setDatas. Each
     * page shows only data.logo, because the title is drawn by the shared overlay.
     */
    class BannerViewAdapter : BannerAdapter<ArticleItem, BannerViewHolder>(ArrayList<ArticleItem>()) {
        override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
            var v = LayoutInflater.from(parent.context).inflate(R.layout.banner_image_only, parent, false);
            return BannerViewHolder(v);
        }

        override fun onBindView(holder: BannerViewHolder, data: ArticleItem, position: Int, size: Int) {
            holder.imageView.loadX(data.logo, 3, 1, true, null);

        }
    }

    val adapter: BannerViewAdapter = BannerViewAdapter();
    val banner = Banner<ArticleItem, BannerViewAdapter>(context);
    /**
     * Rebuilds the indicators from scratch on each call, so no dot from an earlier list remains.
     * For example, three items give three dots with dot 0 selected and a 5000 ms auto loop. One
     * item or an empty list hides the dots and stops looping, and an empty list also leaves the
     * previous title in place.
     */
    fun setData(data: List<ArticleItem>) {
        banner.setDatas(data);
        indicatorViews.clear()
        dotContainer.removeAllViews()
        if(data.size > 1) {
            dotContainer.visibility = View.VISIBLE
            val indicatorDimens = context.resources.getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen6)
            val indicatorDistance = context.resources.getDimensionPixelSize(com.fenralia.app.reslib.R.dimen.dimen4)
            for (i in 0 until  data.size) {
                var indicatorView = View(context)
                indicatorView.background = ContextCompat.getDrawable(context, R.drawable.indicator_selector_x)
                var indicatorParam = LinearLayout.LayoutParams(indicatorDimens, indicatorDimens)
                indicatorParam.marginStart = indicatorDistance
                indicatorView.isSelected = i == 0;
                indicatorViews.add(indicatorView)
                dotContainer.addView(indicatorView, indicatorParam)
            }
            banner.isAutoLoop(true)
            banner.setLoopTime(5000L)
            banner.start();
        } else {
            dotContainer.visibility = View.GONE
            banner.isAutoLoop(false)
            banner.stop()
        }
        if (data.size > 0) {
            titleTv.text = data[0].title
        }

    }

    val bottomLayout = LinearLayout(context)
    val titleTv = TextView(context)
    val dotContainer = LinearLayout(context)
    /**
     * Keeps the dots in page order so onPageSelected can select one by index. setData clears and
     * refills it together with dotContainer.
     */
    val indicatorViews: MutableList<View> = ArrayList()
}
