/*
 * Shows a horizontal strip of calendar days for one catalog, where each day carries its own list
 * of articles. The first article of the selected day appears in a banner, and when that article's
 * type is 1 it also opens in an embedded ImageTextDetailFragment2. onViewCreated sets up the
 * strip, the banner and the date range, then getCalendarData fetches the days between starTime and
 * endTime and selects the entry at targetIndex. Tapping a day changes the selection directly,
 * while picking a date in MilitaryCalendarSheet runs buildTime to recompute the range and then
 * fetches again. setIndicatorViews is where the banner, its dots and the child detail fragment are
 * rebuilt.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.loadX
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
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
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import retrofit2.Response

/**
 * Views are looked up with requireView on every use rather than cached, while the delayed scroll
 * callbacks read the nullable view so they do nothing once the view is gone.
 */
class MilitaryCalendarFragment : BaseFragment() {
    override fun getLayoutResID(): Int {
        return com.fenralia.app.newsmodule.R.layout.aappfactory_fragment_military_calendar
    }


    override fun initView() {
        Calendar.getInstance().setTime(Date())
    }

    /**
     * Reads and writes the yyyy-MM-dd day strings used both in request parameters and in response
     * dates; passing the current time through format and then parse drops the time of day.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Header format for dateTv, year and month followed by the month character; applied at start,
     * on day taps and after a sheet pick.
     */
    val sdf1 = SimpleDateFormat("yyyy.MM月", Locale.CHINA)

    //当前日期的时间戳
    var todayStamp = 0L

    //请求的起始时间戳
    var starTime = 0L

    //请求的结束时间戳
    var endTime = 0L

    //选中指定日期的时间戳
    var targetTime = 0L
    /**
     * Whole days from starTime to targetTime, set by buildTime and used after a response to pick
     * the selected entry; stays 0 when no DATA argument is given.
     */
    var targetIndex = 0


    var adapter: Adapter? = null
    /**
     * Last chosen date with a 1-based month, handed to the sheet so it opens on that date; day
     * taps and sheet picks both overwrite these three fields.
     */
    var year = 0
    var month = 0
    var day = 0
    /**
     * Read from the "id" argument; sent as the catalog id of the calendar request and as NID to
     * the sheet.
     */
    var catalogID: String? = null
    protected var catalogItem: CatalogItem? = null
    /**
     * Replaced by a new instance each time the date selector opens.
     */
    var sheet: MilitaryCalendarSheet? = null
    /**
     * Holds the request subscriptions so onDestroyView can drop any response that is still
     * pending.
     */
    private val disposables = CompositeDisposable()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Colour 0 is fully transparent, so whatever lies behind the root layout shows through.
        requireView().findViewById<FrameLayout>(com.fenralia.app.newsmodule.R.id.rootLayout).setBackgroundColor(0)
        loadingView = findViewById(com.fenralia.app.newsmodule.R.id.mLoadingView)
        initStateView()

        catalogID = arguments?.getString("id")
        catalogItem = arguments?.getParcelable("catalog")

        requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView).setLayoutManager(CenterLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false))
        // Total width of the seven visible day cells.
        val dp4014 = resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen40) * 7
        val dp15 = resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen15)
        // Gap between cells: screen width minus dimen15 padding on both sides and seven dimen40
        // cells, shared among six gaps; e.g. width 1080, dimen15 45 and dimen40 120 give (1080 −
        // 90 − 840) / 6 = 25 px, with integer division dropping any remainder.
        val dp5 = (Utility.getScreenWidth(context) - dp15 * 2 - dp4014) / 6
        val divider = DividerItemDecoration(requireContext(), DividerItemDecoration.HORIZONTAL)
        // The divider is a transparent drawable, so it only adds dp5 of empty space between day
        // cells, with a height of dimen100.
        divider.setDrawable(GradientDrawable().apply {
            setSize(dp5, resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen100))
            setColor(0)
        })
        requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView).addItemDecoration(divider)
        adapter = Adapter(requireContext())
        requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView).setAdapter(adapter)
        // Binds the banner's page layout and listeners before any data arrives.
        initBanner()

        val arguments = arguments
        var pubTime: ArticleItem? = null

        if (arguments != null) {
            // Optional article whose publish date picks the initial day instead of today.
            pubTime = arguments.getParcelable("DATA")
        }

        // Formatting then parsing through sdf leaves today's local midnight, so day offsets
        // computed from todayStamp come out whole.
        val format = sdf.format(System.currentTimeMillis())
        val todayTime = sdf.parse(format)
        todayStamp = todayTime.time
        endTime = todayStamp
        // Without a DATA argument the first request covers the 31 days ending today, targetTime
        // is today and targetIndex stays 0.
        starTime = endTime - 2678400000
        targetTime = todayStamp
        val todayCalendar = Calendar.getInstance()
        year = todayCalendar.get(Calendar.YEAR)
        // Calendar.MONTH is 0-based, so adding 1 gives the 1-based month that is passed to the
        // sheet.
        month = todayCalendar.get(Calendar.MONTH) + 1
        day = todayCalendar.get(Calendar.DATE)
        if (pubTime != null) {
            // publishdate has to start with a yyyy-MM-dd date for this parse; buildTime then
            // replaces the today-based range with one around that day.
            val format = sdf.parse(pubTime.publishdate)
            val calendar = Calendar.getInstance()
            buildTime(format.time)
            calendar.setTime(format)
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH) + 1
            day = calendar.get(Calendar.DATE)
        }

        // Runs only after the range fields and targetIndex are final for this start.
        getCalendarData()
        adapter?.setOnItemClickListener { quickAdapter, view, position ->
            val item = quickAdapter.data[position] as MilitaryCalendarData
            try {
                // The header and year, month and day are updated before the empty check, so
                // tapping a day without articles changes the header and the sheet's starting date
                // but leaves the banner, selection and detail fragment unchanged.
                val date = sdf.parse(item.date)
                requireView().findViewById<TextView>(com.fenralia.app.newsmodule.R.id.dateTv).text = sdf1.format(date)

                val calendar = Calendar.getInstance()
                calendar.setTime(date)
                year = calendar.get(Calendar.YEAR)
                month = calendar.get(Calendar.MONTH) + 1
                day = calendar.get(Calendar.DATE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (item.data.isNullOrEmpty()) {
                return@setOnItemClickListener
            } else {
                requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).visibility = View.VISIBLE
            }

            val list: MutableList<ArticleItem> = item.data as MutableList<ArticleItem>
            if (list != null) {
                // notifyDataSetChanged rebinds every cell, so the previously selected cell loses
                // its highlight.
                adapter?.selectedPosition = position
                adapter?.notifyDataSetChanged()
                // The 300 ms delay lets the rebind finish before scrolling; the lambda reads the
                // nullable view so it does nothing if the view was destroyed in the meantime.
                requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView).postDelayed({
                    this@MilitaryCalendarFragment.view?.findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView)?.smoothScrollToPosition(position)
                }, 300)

                setIndicatorViews(list)
            }
        }

        // Shows today, or the DATA article's day when buildTime ran.
        requireView().findViewById<TextView>(com.fenralia.app.newsmodule.R.id.dateTv).text = sdf1.format(targetTime)
        requireView().findViewById<TextView>(com.fenralia.app.newsmodule.R.id.dateTv).setOnClickListener {
            openDateSelector()
        }
        requireView().findViewById<AppCompatImageView>(com.fenralia.app.newsmodule.R.id.openIv).setOnClickListener {
            openDateSelector()
        }
    }

    /**
     * @param targetTime 选中日期
     *
     *                   构建请求日期
     */
    private fun buildTime(targetTime: Long) {

        // Example: for a target 10 days before today, halfTime is 5 days after today, so the range
        // runs from today − 31 days to today and targetIndex is 21; for a target 20 days back, the
        // range is target ± 15 days and targetIndex is 15.
        this.targetTime = targetTime

        // A target within 15 days of today would push a centred range into the future, so that
        // case keeps the 31 days ending today and extends the end only when target + 3 days lies
        // after today.
        val halfTime = targetTime + 15 * 24 * 60 * 60 * 1000
        if (halfTime > todayStamp) {
            starTime = todayStamp - 2678400000
            val endT = targetTime + 3 * 24 * 60 * 60 * 1000
            if (endT > todayStamp) {
                endTime = endT
            } else {
                endTime = todayStamp
            }
        } else {
            starTime = targetTime - 15 * 24 * 60 * 60 * 1000
            endTime = targetTime + 15 * 24 * 60 * 60 * 1000
        }

        // Integer division by the length of one day truncates any partial day.
        targetIndex = ((targetTime - starTime) / (24 * 60 * 60 * 1000)).toInt()
    }


    /**
     *  打开日历选择弹框
     */
    private fun openDateSelector() {
        sheet = MilitaryCalendarSheet()
        val bundle = Bundle()
        bundle.putString("NID", catalogID)
        bundle.putInt("year", year)
        bundle.putInt("month", month)
        bundle.putInt("day", day)
        sheet!!.setArguments(bundle)
        sheet?.call = object : MilitaryCalendarSheet.SelectedCall {
            override fun onSelected(calendar: com.haibin.calendarview.Calendar?) {
                if (calendar != null) {
                    year = calendar.year
                    month = calendar.month
                    day = calendar.day
                    // The range is rebuilt from the picked day, the days are fetched again, and
                    // the header follows the new targetTime; month is stored as the sheet's
                    // calendar gives it, without the +1 applied to java.util.Calendar values.
                    buildTime(calendar.timeInMillis)
                    getCalendarData()
                    requireView().findViewById<TextView>(com.fenralia.app.newsmodule.R.id.dateTv).text = sdf1.format(targetTime)
                }
            }
        }

        sheet?.show(childFragmentManager, "")
    }


    /**
     *
     *  获取日历数据
     */
    private fun getCalendarData() {
        // Dates are sent as yyyy-MM-dd strings; the work runs on the io scheduler and the result
        // is handled on the main thread.
        DataInvokeUtil.lanmeLorApi.getCalendarDate(catalogID, sdf.format(starTime), sdf.format(endTime), "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Response<JSONObject?>?> {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }
            override fun onNext(t: Response<JSONObject?>) {
                // The response can arrive after the screen is gone, so views are touched only
                // while the view and the activity are alive.
                if (activity == null || view == null || requireActivity().isFinishing || requireActivity().isDestroyed) {
                    return
                }
                val body: JSONObject? = t.body()
                if (body == null) {
                    return
                }
                // When state is false or missing, the response is ignored and the strip keeps its
                // current days.
                if (!body.optBoolean("state")) {
                    return
                }
                // Each entry becomes one MilitaryCalendarData with its date, week_no, chinese_date
                // strings and articles, kept in response order until the reversal below.
                val array: JSONArray = body.optJSONArray("data")
                val list = mutableListOf<MilitaryCalendarData>()
                var i: Int = 0
                val len: Int = array.length()
                while (i < len) {
                    val obj = MilitaryCalendarData()
                    val item: JSONObject = array.optJSONObject(i)
                    obj.date = item.optString("date")
                    obj.week_no = item.optString("week_no")
                    val lunars = mutableListOf<String>()
                    // The chinese_date strings keep their order; the adapter shows the third one.
                    val chinesrArray: JSONArray = item.optJSONArray("chinese_date")
                    var j: Int = 0
                    val len: Int = chinesrArray.length()
                    while (j < len) {
                        val lunar: String = chinesrArray.optString(j)
                        lunars.add(lunar)
                        j++
                    }
                    obj.chinese_date = lunars
                    val itemArray: JSONArray = item.optJSONArray("data")
                    val articleItems: MutableList<ArticleItem> = ArrayList()
                    var k: Int = 0
                    val len1: Int = itemArray.length()
                    while (k < len1) {
                        // Articles keep their response order, and setIndicatorViews later uses
                        // only the first of them.
                        val articleItem: ArticleItem = ArticleItem.parse(itemArray.optJSONObject(k))
                        articleItems.add(articleItem)
                        k++
                    }
                    obj.data = articleItems
                    list.add(obj)
                    i++
                }
                //反序添加数据
                list.reverse()
                // setNewData replaces the whole strip, and targetIndex is then applied to the
                // reversed list, counting from its first element.
                adapter?.setNewData(list)
                // When targetIndex is past the end, no selection, banner update or scroll happens,
                // and selectedPosition keeps its previous value.
                if (targetIndex < list.size) {
                    val item = list.get(targetIndex)
                    val array = list.get(targetIndex).data
                    if (array != null) {
                        setIndicatorViews(array as MutableList<ArticleItem>)
                    }
                    adapter?.selectedPosition = targetIndex
                    adapter?.notifyDataSetChanged()

                    requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView).postDelayed({
                        if (view?.findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView) != null) {
                            requireView().findViewById<RecyclerView>(com.fenralia.app.newsmodule.R.id.recyclerView)
                                .smoothScrollToPosition(targetIndex)
                        }
                    }, 300)
                }
            }

            // Errors are dropped silently: the strip and the banner keep their previous content
            // and no error state is shown.
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        })
    }

    var imageTextDetailFragment: ImageTextDetailFragment2? = null
    /**
     * Rebuilds the banner, its dots and the child detail fragment for one day's articles.
     */
    private fun setIndicatorViews(_items: MutableList<ArticleItem>) {

        var items = mutableListOf<ArticleItem>()

        // Only the first article is kept, so items holds at most one entry and the banner gets at
        // most one page.
        if (_items.size > 0) {
            items.add(_items[0])
        }


        if (items.size > 0) {
            if (items.get(0).type == 1) {
                // For type 1, a loading state is shown and the container is replaced with a new
                // detail fragment; commitNowAllowingStateLoss applies the change at once and does
                // not throw after state has been saved.
                showStateView(TYPE_LOADING, false)
                imageTextDetailFragment = ImageTextDetailFragment2()
                var args = Bundle()
                args.putParcelable("data", items.get(0));
                args.putParcelable("catalog", catalogItem);
                args.putBoolean("IS_CALENDAR", true);
                imageTextDetailFragment?.setArguments(args)
                childFragmentManager.beginTransaction()
                        .replace(com.fenralia.app.newsmodule.R.id.container, imageTextDetailFragment!!)
                        .commitNowAllowingStateLoss()
            } else {
                // For other types, the previous detail fragment is removed if one exists; with an
                // empty list, neither branch runs and the fragment stays.
                imageTextDetailFragment?.let {
                    childFragmentManager.beginTransaction()
                            .remove(it)
                            .commitNowAllowingStateLoss()
                }
            }
        }

        // Old dots are cleared first so repeated calls do not pile them up.
        indicatorViews.clear()
        requireView().findViewById<LinearLayout>(com.fenralia.app.newsmodule.R.id.indicatorContainer).removeAllViews() // 清除旧的指示器视图
        if (items.isEmpty()) {
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).visibility = View.GONE
            return
        } else {
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).visibility = View.VISIBLE
        }

        // The dot size and the spacing both come from dimen5.
        val indicatorSize = resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen5) // Diameter of the indicator dot
        val bottomMargin = resources.getDimensionPixelSize(com.fenralia.app.newsmodule.R.dimen.dimen5) // Spacing before each dot

        for (i in items.indices) {
            val view = View(requireContext())
            view.background = ContextCompat.getDrawable(requireContext(), com.fenralia.app.newsmodule.R.drawable.indicator_selector_x2)

            val params = LinearLayout.LayoutParams(indicatorSize, indicatorSize)
            params.setMarginStart(bottomMargin)
            requireView().findViewById<LinearLayout>(com.fenralia.app.newsmodule.R.id.indicatorContainer).addView(view, params)

            // The first dot starts selected to match the banner's first page.
            if (i == 0) {
                view.isSelected = true
            }
            indicatorViews.add(view)
        }

        if (items.size >0) {
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setBannerData(com.fenralia.app.newsmodule.R.layout.military_banner_item, items)
        }

        // With more than one dot, the banner auto-plays and can be swiped; otherwise it stays
        // fixed and the dot row is hidden.
        if (indicatorViews.size > 1) {
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setAutoPlayAble(true)
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setAllowUserScrollable(true)
            requireView().findViewById<LinearLayout>(com.fenralia.app.newsmodule.R.id.indicatorContainer).visibility = View.VISIBLE
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).startAutoPlay()
        } else {
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setAutoPlayAble(false)
            requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setAllowUserScrollable(false)
            requireView().findViewById<LinearLayout>(com.fenralia.app.newsmodule.R.id.indicatorContainer).visibility = View.GONE
        }
    }


    private fun initBanner() {
        // Pages auto-advance every 3000 ms; XBanner's own points are hidden because
        // indicatorContainer holds the dots.
        requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setAutoPlayAble(true)
        requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setAutoPlayTime(3000)
        requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setHandLoop(true) //是否可以无限轮播
        requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setPointsIsVisible(false) //是否显示指示点。


        // Binds each page from its ArticleItem: the logo image, the title and the publish time
        // formatted by TimeUtils.
        requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).loadImage { banner, model, view, position ->
            val itemData = model as ArticleItem

            val logo = view.findViewById<ImageView>(com.fenralia.app.newsmodule.R.id.logoIv)
            val titleTv = view.findViewById<TextView>(com.fenralia.app.newsmodule.R.id.titleTv)
            val pubDate = view.findViewById<TextView>(com.fenralia.app.newsmodule.R.id.timeTv)
            loadX(logo, getArticleLogoUrl(1, 1, itemData), 2, 0, true, null)
            titleTv.text = itemData.title
            pubDate.text = TimeUtils.originalTimeToEndDay(itemData.publishdate)


        }
        requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setOnItemClickListener { banner, model, view, position ->
            val article: ArticleItem = model as ArticleItem
            // Opens the article according to its type, passing the catalog read from the
            // arguments.
            NewsItemClickUtils.OpenItemNewsHandle(requireContext(), article.type, article, catalogItem)
        }

        requireView().findViewById<XBanner>(com.fenralia.app.newsmodule.R.id.banner).setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                //当前位置的page的位置
            }

            // Selects only the dot at the page position, or none if the position is past the last
            // dot.
            override fun onPageSelected(position: Int) {
                // 滚动到某个page
                for (i in 0 until indicatorViews.size) {
                    indicatorViews[i].setSelected(position == i)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                //滚动状态的改变
            }
        })
    }

    /**
     * Shared by setIndicatorViews, which fills it, and the page listener, which toggles its
     * selection.
     */
    private val indicatorViews: MutableList<View> = ArrayList()
    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes the pending request, yet the container stays usable for requests made by
        // a new view.
        disposables.clear()

    }

    /**
     * Binds the day cells; a cell is styled as selected, as having no articles, or as selectable.
     */
    inner class Adapter(val context: Context) : BaseQuickAdapter<MilitaryCalendarData, BaseViewHolder>(com.fenralia.app.newsmodule.R.layout.military_date_item) {
        /**
         * Compared with each holder's absolute adapter position; starts at 0, so the first cell is
         * highlighted until a response or a tap sets it.
         */
        var selectedPosition = 0
        private val halfColor = ContextCompat.getColor(context, com.fenralia.app.newsmodule.R.color.color_half_white)
        private val themeColor = ContextCompat.getColor(context, com.fenralia.app.newsmodule.R.color.cctv7_red)

        override fun convert(helper: BaseViewHolder, item: MilitaryCalendarData) {
            val weekTv = helper.getView<View>(com.fenralia.app.newsmodule.R.id.weekTv) as TextView
            val dateTv = helper.getView<View>(com.fenralia.app.newsmodule.R.id.dateTv) as TextView
            val lunarTv = helper.getView<View>(com.fenralia.app.newsmodule.R.id.lDateTv) as TextView
            val cardView = helper.getView<View>(com.fenralia.app.newsmodule.R.id.cardView)

            weekTv.text = item.week_no
            try {
                // Shows the day number after the second dash, and falls back to empty text when
                // the date has fewer parts.
                dateTv.text = (item.date ?: "").split("-")[2]
            } catch (e: Exception) {
                dateTv.text = ""
                e.printStackTrace()
            }
            // Shows the third chinese_date entry, or empty text when chinese_date is null.
            lunarTv.text = item.chinese_date?.get(2) ?: ""

            // 1. 检查当前项是否是选中项
            if (helper.absoluteAdapterPosition == selectedPosition) {
                // --- 优先处理选中状态 ---
                cardView.background = ContextCompat.getDrawable(context, com.fenralia.app.newsmodule.R.drawable.military_date_selected)
                // The selected style wins over the no-articles style, so a selected day without
                // articles still looks selected.
                dateTv.setTextColor(themeColor)
                lunarTv.setTextColor(themeColor)
                weekTv.setTextColor(Color.WHITE)
            } else {
                // --- 处理非选中状态 ---
                // 2. 根据 data 是否存在且不为空来决定样式
                if (item.data.isNullOrEmpty()) {
                    // data 为空，设置为禁用样式
                    weekTv.setTextColor(halfColor)
                    cardView.background = ContextCompat.getDrawable(context, com.fenralia.app.newsmodule.R.drawable.military_date_disable)
                    dateTv.setTextColor(halfColor)
                    lunarTv.setTextColor(halfColor)
                } else {
                    // data 不为空，设置为可选但未选中的样式
                    weekTv.setTextColor(Color.WHITE)
                    cardView.background = ContextCompat.getDrawable(context, com.fenralia.app.newsmodule.R.drawable.military_date_enable)
                    dateTv.setTextColor(Color.WHITE)
                    lunarTv.setTextColor(Color.WHITE)
                }
            }
        }
    }
}
