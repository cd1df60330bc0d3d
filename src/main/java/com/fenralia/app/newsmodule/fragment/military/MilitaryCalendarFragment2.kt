/*
 * Shows a horizontal strip of calendar days loaded from the network for one catalog, and below it
 * a banner and an optional detail fragment for the chosen day's first article. onViewCreated sets
 * up the list, the banner and the first date window, then getCalendarData requests the days
 * between starTime and endTime, builds MilitaryCalendarData entries, reverses them and selects
 * targetIndex. Tapping a day reselects it in place, while picking a date in MilitaryCalendarSheet
 * recomputes the window through buildTime and fetches again. setIndicatorViews is the only method
 * that swaps the child detail fragment, fills the banner and rebuilds the indicator dots.
 * Subscriptions are kept in calendarDisposables and cleared in onDestroyView.
 */
package com.fenralia.app.newsmodule.fragment.military

import com.torvarex.project.shanshipin.widget.CenterLayoutManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.fbnavsk.navPaddingTopMatch
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.imagetext.ImageTextDetailFragment2
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.util.TimeUtils
import com.stx.xhb.androidx.XBanner

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

import retrofit2.Response

class MilitaryCalendarFragment2 : HqyNavFragment() {
    /**
     * Used both to format request dates and to parse article and item dates; formatting a
     * timestamp and parsing it back drops the time of day, giving local midnight.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Header label pattern: year, a dot, the two-digit month, then the 月 character.
     */
    val sdf1 = SimpleDateFormat("yyyy.MM月", Locale.CHINA)
    var sheet: MilitaryCalendarSheet? = null
    /**
     * year, month (1-based, from Calendar.MONTH + 1) and day mirror the chosen date and are handed
     * to the date sheet.
     */
    var year = 0
    var month = 0
    var day = 0
    var adapter: Adapter? = null
    private val indicatorViews: MutableList<View> = ArrayList()
    var catalogID: String? = null
    /**
     * Request window bounds in milliseconds, both local midnights when set from todayStamp or from
     * buildTime with a midnight input.
     */
    var starTime: Long = 0
    var endTime: Long = 0
    var imageTextDetailFragment: ImageTextDetailFragment2? = null
    protected var catalogItem: CatalogItem? = null
    var todayStamp: Long = 0
    /**
     * Position in the loaded list to select after each fetch, counted in whole days from starTime.
     */
    var targetIndex = 0
    private val calendarDisposables = CompositeDisposable()
    override fun getLayoutResID(): Int {
        return R.layout.aappfactory_fragment_military_calendar2
    }

    override fun initView() {
        val instance = Calendar.getInstance()
        instance.time = Date()
    }

    override fun initArgs() {
        super.initArgs()
        navPaddingTopMatch(this)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (findViewById(R.id.rootLayout) as FrameLayout).setBackgroundColor(Color.TRANSPARENT)
        loadingView = findViewById(R.id.mLoadingView)
        initStateView()
        catalogID = arguments?.getString("id")
        catalogItem = arguments?.getParcelable("catalog")
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CenterLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        // Two dimen15 side margins plus seven dimen40 cells; what is left of the screen is split
        // into the six gaps between seven cells. Example: width 1080, dimen15 = 45, dimen40 = 120
        // gives calcWidth = 90 + 840 = 930 and itemWidth = (1080 − 930) / 6 = 25.
        val calcWidth =
            resources.getDimensionPixelSize(R.dimen.dimen15) * 2 + resources.getDimensionPixelSize(
                R.dimen.dimen40
            ) * 7
        val itemWidth =
            ((Utility.getScreenWidth(requireContext()) - calcWidth) / 6)
        // The drawable is transparent, so the divider only adds horizontal spacing of itemWidth
        // between cells.
        val drawable = GradientDrawable()
        drawable.setSize(
            itemWidth, resources.getDimensionPixelSize(
                R.dimen.dimen100
            )
        )
        drawable.setColor(Color.TRANSPARENT)
        val divider = DividerItemDecoration(requireContext(), LinearLayout.HORIZONTAL)
        divider.setDrawable(drawable)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(divider)
        adapter = Adapter(requireContext())
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        initBanner()
        val data = arguments?.getParcelable<ArticleItem>("DATA")
        var publishdate2 = System.currentTimeMillis()
        // Round trip through sdf truncates the current time to today's midnight.
        val parse = sdf.parse(sdf.format(publishdate2))
        todayStamp = parse.time
        endTime = todayStamp
        // Default window is the 31 days before today (2678400000 = 31 × 86400000 ms).
        starTime = todayStamp - 2678400000L
        // With an article argument the window is placed around its publish date, read with the
        // yyyy-MM-dd pattern; without one, targetTime is today and targetIndex keeps its initial
        // 0.
        if (data != null) {
            publishdate2 = sdf.parse(data.publishdate).time
            val instance = Calendar.getInstance()
            instance.timeInMillis = publishdate2
            buildTime(publishdate2)
            year = instance.get(Calendar.YEAR)
            month = instance.get(Calendar.MONTH) + 1
            day = instance.get(Calendar.DAY_OF_MONTH)
        } else {
            targetTime = todayStamp
            val instance = Calendar.getInstance()
            instance.timeInMillis = todayStamp
            year = instance.get(Calendar.YEAR)
            month = instance.get(Calendar.MONTH) + 1
            day = instance.get(Calendar.DAY_OF_MONTH)
        }
        getCalendarData()
        // Any tap updates the header and year/month/day, unless the date fails to parse, which
        // leaves both unchanged; only days that have articles move the highlight, refill the
        // banner and scroll.
        adapter?.setOnItemClickListener { adapter1, itemView, position ->
            val item = adapter1.data[position] as MilitaryCalendarData
            try {
                val parse = sdf.parse(item.date)
                requireView().findViewById<TextView>(R.id.dateTv).text = sdf1.format(parse)
                val instance = Calendar.getInstance()
                instance.setTime(parse)
                year = instance.get(Calendar.YEAR)
                month = instance.get(Calendar.MONTH) + 1
                day = instance.get(Calendar.DAY_OF_MONTH)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val data = item.data
            if (data != null && !data.isEmpty()) {
                requireView().findViewById<XBanner>(R.id.banner).visibility = View.VISIBLE
                adapter?.selectedPosition = position
                adapter?.notifyDataSetChanged()
                setIndicatorViews(data)
                // The delay lets the list lay out after notifyDataSetChanged; the runnable looks
                // the view up again through the nullable view, so it does nothing if the view is
                // gone by then.
                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                    .postDelayed(Runnable {

                        view?.findViewById<RecyclerView>(R.id.recyclerView)?.smoothScrollToPosition(position)
                    }, 300)
            }
        }
        // targetTime is today in the no-article branch, or the article's day as set by buildTime.
        requireView().findViewById<TextView>(R.id.dateTv).text = sdf1.format(
            targetTime
        )
        requireView().findViewById<TextView>(R.id.dateTv).setOnClickListener {
            openDateSelector()
        }
        requireView().findViewById<AppCompatImageView>(R.id.openIv).setOnClickListener {
            openDateSelector()
        }
    }

    var targetTime: Long = 0L
    /**
     * Chooses the window and targetIndex for a target day. If target + 15 days is after today,
     * start is today − 31 days and end is target + 3 days when that is after today, else today;
     * otherwise the window is target ± 15 days. Example: target 40 days ago gives start = target −
     * 15 d, end = target + 15 d, targetIndex = 15. Target 5 days ago gives start = today − 31 d,
     * end = today, targetIndex = 26. Target 2 days ago gives end = today + 1 d and targetIndex =
     * 29.
     */
    private fun buildTime(time: Long) {
        targetTime = time
        if (targetTime + 86400000 * 15L > todayStamp) {
            starTime = todayStamp - 2678400000L
            endTime =
                if ((targetTime + 86400000 * 3L) > todayStamp) targetTime + 86400000 * 3L else todayStamp
        } else {
            starTime = targetTime - 86400000 * 15L
            endTime = targetTime + 86400000 * 15L
        }
        targetIndex = ((targetTime - starTime) / 86400000L).toInt()
    }

    /**
     * Builds a new sheet on every open, seeded with catalogID as NID and the current
     * year/month/day. A null selection is ignored; a selected date resets the window, refetches
     * and relabels the header.
     */
    private fun openDateSelector() {
        sheet = MilitaryCalendarSheet()
        val bundle1 = Bundle()
        bundle1.putString("NID", catalogID)
        bundle1.putInt("year", year)
        bundle1.putInt("month", month)
        bundle1.putInt("day", day)
        sheet!!.arguments = bundle1
        sheet!!.call = object : MilitaryCalendarSheet.SelectedCall {
            override fun onSelected(calendar: com.haibin.calendarview.Calendar?) {
                if (calendar != null) {
                    year = calendar.year
                    month = calendar.month
                    day = calendar.day
                    buildTime(calendar.timeInMillis)
                    getCalendarData()
                    requireView().findViewById<TextView>(R.id.dateTv).text =
                        sdf1.format(targetTime)
                }
            }
        }
        sheet!!.show(childFragmentManager, "")
    }

    /**
     * Requests the day list for the current window on an IO thread and handles the result on the
     * main thread; each call rebuilds the whole adapter list.
     */
    private fun getCalendarData() {
        val netRepository = DataInvokeUtil.lanmeLorApi

        netRepository.getCalendarDate(
            catalogID,
            sdf.format(starTime),
            sdf.format(endTime),
            "1"
        ).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(d: Disposable) {
                    // Kept so onDestroyView can cancel a request still in flight.
                    calendarDisposables.add(d)
                }

                override fun onNext(response: Response<JSONObject>) {

                    // Results that arrive after the activity has finished are dropped.
                    if (activity == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                        return
                    }
                    val result = response.body()
                    if (result != null) {
                        // Data is applied only when the body's state flag is true; otherwise the
                        // previous list stays.
                        if (result.optBoolean("state")) {
                            val jsonArray = result.optJSONArray("data")
                            val data = ArrayList<MilitaryCalendarData>()
                            var i = 0
                            val len = jsonArray.length()
                            while (i < len) {
                                // Each day object becomes one entry: date, week_no, the
                                // chinese_date strings in order, and its articles parsed by
                                // ArticleItem.parse.
                                val model = MilitaryCalendarData()
                                val itemObject = jsonArray.optJSONObject(i)
                                model.date = itemObject.optString("date")
                                model.week_no = itemObject.optString("week_no")
                                val chineseDates: MutableList<String> = ArrayList()
                                val chineseDateArray = itemObject.optJSONArray("chinese_date")
                                var j = 0
                                val len1 = chineseDateArray.length()
                                while (j < len1) {
                                    val rr = chineseDateArray.optString(j)
                                    chineseDates.add(rr)
                                    j++
                                }
                                model.chinese_date = chineseDates
                                val chosenDatas: MutableList<ArticleItem> = ArrayList()
                                val articleArray = itemObject.optJSONArray("data")
                                var k = 0
                                val len2 = articleArray.length()
                                while (k < len2) {
                                    val dd = ArticleItem.parse(articleArray.optJSONObject(k))
                                    chosenDatas.add(dd)
                                    k++
                                }
                                model.data = chosenDatas
                                data.add(model)
                                i++
                            }
                            // The list is shown in the reverse of the response order, and
                            // targetIndex is applied to this reversed list.
                            data.reverse()
                            adapter?.setNewData(data)

                            // An index beyond the list leaves the highlight, banner and detail
                            // fragment as they were.
                            if (targetIndex < data.size) {
                                val item = data[targetIndex]
                                val itemData = item.data
                                if (itemData != null) {
                                    setIndicatorViews(itemData)
                                }
                                adapter?.selectedPosition = targetIndex
                                adapter?.notifyDataSetChanged()
                                requireView().findViewById<RecyclerView>(R.id.recyclerView)
                                    .postDelayed((Runnable {
                                        val rv = view?.findViewById<RecyclerView>(R.id.recyclerView)
                                        rv?.smoothScrollToPosition(targetIndex)
                                    }), 300)
                            }
                        }
                    }
                }

                // Errors are ignored, so the previous list stays on screen.
                override fun onError(e: Throwable) {

                }

                override fun onComplete() {}
            })
    }

    /**
     * Refreshes the lower area for one day; list holds at most the day's first article.
     */
    private fun setIndicatorViews(dayArticles: List<ArticleItem>) {
        val list = ArrayList<ArticleItem>()
        if (dayArticles.size > 0) {
            list.add(dayArticles[0])
        }
        //如果第一个是图文，则展示
        if (!list.isEmpty()) {
            // A type 1 article is shown in a new ImageTextDetailFragment2 with IS_CALENDAR set,
            // replacing whatever is in the container; commitNowAllowingStateLoss runs the
            // transaction at once, even after state is saved.
            if (list[0].type == 1) {
                showStateView(TYPE_LOADING, false)
                imageTextDetailFragment = ImageTextDetailFragment2()
                val bundle = Bundle()
                bundle.putParcelable("data", list[0])
                bundle.putParcelable("catalog", catalogItem)
                bundle.putBoolean("IS_CALENDAR", true)
                imageTextDetailFragment!!.arguments = bundle
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.container, imageTextDetailFragment!!)
                fragmentTransaction.commitNowAllowingStateLoss()
            } else {
                // For other types the last detail fragment is removed, and the field keeps
                // pointing at it.
                if (imageTextDetailFragment != null) {
                    val fragmentTransaction = childFragmentManager.beginTransaction()
                    fragmentTransaction.remove(imageTextDetailFragment!!)
                    fragmentTransaction.commitNowAllowingStateLoss()
                }
            }
        }
        // Dots are rebuilt from scratch on each call so their count matches the banner list.
        indicatorViews.clear()
        requireView().findViewById<LinearLayout>(R.id.indicatorContainer).removeAllViews()
        // With no article the banner is hidden and no dots are added.
        if (list.isEmpty()) {
            requireView().findViewById<XBanner>(R.id.banner).visibility =
                View.GONE
            return
        }
        requireView().findViewById<XBanner>(R.id.banner).visibility = View.VISIBLE
        // dimen5 is used both as the dot size and as its start margin.
        val len = resources.getDimensionPixelSize(R.dimen.dimen5)

        for (i in list.indices) {
            val view = View(requireContext())
            view.background = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.indicator_selector_x2
            )
            val params = LinearLayout.LayoutParams(len, len)
            params.marginStart = len
            requireView().findViewById<LinearLayout>(R.id.indicatorContainer).addView(view, params)
            // The first dot starts selected to match banner page 0.
            if (i == 0) {
                view.isSelected = true
            }
            indicatorViews.add(view)
        }
        if (list.size > 0) {
            requireView().findViewById<XBanner>(R.id.banner)
                .setBannerData(R.layout.military_banner_item, list)
        }
        // Auto-play, swiping and the dot row are enabled only when there is more than one dot.
        if (indicatorViews.size > 1) {
            requireView().findViewById<XBanner>(R.id.banner)
                .setAutoPlayAble(true)
            requireView().findViewById<XBanner>(R.id.banner).setAllowUserScrollable(true)
            requireView().findViewById<LinearLayout>(R.id.indicatorContainer).visibility =
                View.VISIBLE
            requireView().findViewById<XBanner>(R.id.banner).startAutoPlay()
        } else {
            requireView().findViewById<XBanner>(R.id.banner)
                .setAutoPlayAble(false)
            requireView().findViewById<XBanner>(R.id.banner).setAllowUserScrollable(false)
            requireView().findViewById<LinearLayout>(R.id.indicatorContainer).visibility =
                View.GONE
        }
    }

    /**
     * Sets up the banner once: auto-play every 3000 ms, looping, and the banner's own dots hidden
     * because indicatorContainer is used instead.
     */
    private fun initBanner() {
        requireView().findViewById<XBanner>(R.id.banner)
            .setAutoPlayAble(true)
        requireView().findViewById<XBanner>(R.id.banner).setAutoPlayTime(3000)
        requireView().findViewById<XBanner>(R.id.banner).setHandLoop(true)
        requireView().findViewById<XBanner>(R.id.banner).setPointsIsVisible(false)
        requireView().findViewById<XBanner>(R.id.banner)
            .loadImage { banner: XBanner, model: Any, view: View, position: Int ->
                val item = model as ArticleItem
                val logoIv = view.findViewById<ImageView>(R.id.logoIv)
                val titleTv = view.findViewById<TextView>(R.id.titleTv)
                val timeTv = view.findViewById<TextView>(R.id.timeTv)
                loadX(logoIv, getArticleLogoUrl(1, 1, item), 2, 0, true,null)
                titleTv.text = item.title
                timeTv.text =
                    TimeUtils.originalTimeToEndDay(item.publishdate)
            }
        requireView().findViewById<XBanner>(R.id.banner)
            .setOnItemClickListener { banner: XBanner?, model: Any, view: View?, position: Int ->
                val item = model as ArticleItem
                NewsItemClickUtils.OpenItemNewsHandle(
                    requireContext(),
                    item.type, item,
                    catalogItem
                )
            }
        requireView().findViewById<XBanner>(R.id.banner)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Selects only the dot whose index equals the new page.
                override fun onPageSelected(position: Int) {
                    var i = 0
                    val size = indicatorViews.size
                    while (i < size) {
                        indicatorViews[i].isSelected = position == i
                        i++
                    }
                }
            })
    }

    override fun onDestroyView() {
        // clear disposes pending requests so no callback touches a destroyed view, and leaves the
        // container usable for the next view of this fragment.
        calendarDisposables.clear()
        super.onDestroyView()
    }

    /**
     * Renders one day cell; its style depends on selectedPosition and whether the day has
     * articles.
     */
    inner class Adapter(val context: Context) :
        BaseQuickAdapter<MilitaryCalendarData, BaseViewHolder>(R.layout.military_date_item) {
        /**
         * Set by the fragment, followed by notifyDataSetChanged, to move the highlight.
         */
        var selectedPosition = 0
        private val halfColor = ContextCompat.getColor(context, R.color.color_half_white)
        private val themeColor = ContextCompat.getColor(context, R.color.cctv7_red)
        override fun convert(helper: BaseViewHolder, item: MilitaryCalendarData) {
            val weekTv = helper.getView<TextView>(R.id.weekTv)
            val dateTv = helper.getView<TextView>(R.id.dateTv)
            val lDateTv = helper.getView<TextView>(R.id.lDateTv)
            val markIv = helper.getView<View>(R.id.cardView)
            weekTv.text = item.week_no
            try {
                // Shows the third dash-separated part, the day of month; a null or short date
                // leaves the text empty.
                dateTv.text = item.date?.split("-")!![2]
            } catch (e: Exception) {
                dateTv.text = ""
                e.printStackTrace()
            }
            // Shows the third chinese_date entry, or an empty text when the list is null.
            lDateTv.text = item.chinese_date?.get(2) ?: ""
            // The selected cell takes the selected background and theme color; other days are
            // white with the enabled background when they have articles, and half-white with the
            // disabled background when they do not.
            if (helper.absoluteAdapterPosition == selectedPosition) {
                markIv.background = ContextCompat.getDrawable(context,R.drawable.military_date_selected)
                dateTv.setTextColor(themeColor)
                lDateTv.setTextColor(themeColor)
                weekTv.setTextColor(Color.WHITE)
            } else {
                if (item.data != null && !item.data!!.isEmpty()) {
                    weekTv.setTextColor(Color.WHITE)
                    markIv.background = ContextCompat.getDrawable(context,R.drawable.military_date_enable)
                    dateTv.setTextColor(Color.WHITE)
                    lDateTv.setTextColor(Color.WHITE)
                } else {
                    weekTv.setTextColor(halfColor)
                    markIv.background = ContextCompat.getDrawable(context,R.drawable.military_date_disable)
                    dateTv.setTextColor(halfColor)
                    lDateTv.setTextColor(halfColor)
                }
            }
        }
    }
}
