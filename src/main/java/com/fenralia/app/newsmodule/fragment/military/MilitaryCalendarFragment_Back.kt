/*
 * Shows a horizontal strip of calendar days, each carrying a list of articles, above a banner of
 * the selected day's articles and a stack of catalog component views. onViewCreated works out a
 * date window (starTime to endTime) around today, or around the publish date of a passed article,
 * and fetches the days through getCalendarData. In the same step it loads the catalog's components
 * through NewsListDataInvoker, whose success and fault callbacks fill componentContainer and stop
 * the refresh. Tapping a day, or picking a date in MilitaryCalendarSheet, moves the selection, and
 * a picked date goes through buildTime and a fresh fetch. setIndicatorViews and the banner's page
 * listener share indicatorViews, so the dots follow the pages.
 */
package com.fenralia.app.newsmodule.fragment.military

import com.torvarex.project.shanshipin.widget.CenterLayoutManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.assembly.util.getArticleLogoUrl
import com.fenralia.app.assembly.util.load
import com.fenralia.app.model.fragment.BaseFragment
import com.fenralia.app.model.interfaces.DataInvokeCallBack
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.component.ComponentListItemStyleAdaptor
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.scwang.smartrefresh.layout.api.RefreshFooter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener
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
import kotlinx.android.synthetic.main.aappfactory_fragment_military_calendar_back.*
import org.json.JSONObject
import retrofit2.Response

class MilitaryCalendarFragment_Back : BaseFragment(), OnRefreshLoadMoreListener, DataInvokeCallBack<ArticleListData> {
    /**
     * One dot per article of the selected day, rebuilt by setIndicatorViews; dot i is highlighted
     * when banner page i is selected.
     */
    private val indicatorViews = mutableListOf<View>()
    /**
     * Collects the subscriptions from getCalendarData so onDestroyView can cancel pending
     * requests; clear() leaves the container usable for later subscriptions.
     */
    private val calendarDisposables = CompositeDisposable()
    var adapter: Adapter? = null
    var sheet: MilitaryCalendarSheet? = null
    var catalogID: String? = null
    /**
     * year, month and day hold the date handed to the date sheet; month is 1-based because
     * initView adds one to Calendar.MONTH.
     */
    var year = 0
    var month = 0
    var day = 0
    /**
     * Local midnight of today in milliseconds, from the format-then-parse step in onViewCreated.
     */
    var todayStamp: Long = 0
    /**
     * Whole days from starTime to targetTime, used as the position in the day list after
     * getCalendarData reverses it.
     */
    var targetIndex = 0
    var starTime: Long = 0
    var endTime: Long = 0
    var targetTime: Long = 0
    /**
     * Day precision only, so parsing a value it formatted drops the time of day.
     */
    var sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Builds the year-and-month header text shown in dateTv.
     */
    val sdf1 = SimpleDateFormat("yyyy.MM月", Locale.CHINA)

    var componentAdapter: ComponentListItemStyleAdaptor? = null
    protected var dataInvoker: NewsListDataInvoker? = null
    protected var catalogItem: CatalogItem? = null

    override fun getLayoutResID(): Int {
        return R.layout.aappfactory_fragment_military_calendar_back
    }

    /**
     * Records the current date as the starting year, month and day for the date sheet.
     */
    override fun initView() {
        val calendar = Calendar.getInstance()
        calendar.setTime(Date())
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Hands the footer's drag offset to the ConsecutiveScrollerLayout as its sticky offset.
        refreshLayout.setOnMultiPurposeListener(object : SimpleMultiPurposeListener() {
            override fun onFooterMoving(
                footer: RefreshFooter,
                isDragging: Boolean,
                percent: Float,
                offset: Int,
                footerHeight: Int,
                maxDragHeight: Int
            ) {
                requireView().findViewById<ConsecutiveScrollerLayout>(R.id.scroller).setStickyOffset(offset)
            }
        })
        refreshLayout.setOnRefreshListener(this)
        rootLayout.setBackgroundColor(Color.TRANSPARENT)
        refreshLayout.setBackgroundColor(Color.TRANSPARENT)
        refreshLayout.setHeaderTextColor(Color.WHITE)
        refreshLayout.setHeaderBackgroundColor(Color.TRANSPARENT)
        // Both arguments may be absent, leaving catalogID and catalogItem null for the requests
        // and the component adapter.
        catalogID = arguments?.getString("id")
        catalogItem = arguments?.getParcelable("catalog")
        recyclerView.setLayoutManager(CenterLayoutManager(requireContext(), LinearLayout.HORIZONTAL, false))
        // Seven day cells fill one screen: the leftover width after two dimen15 side paddings is
        // split over six gaps, e.g. screen 1080, dimen40 120, dimen15 45 gives 840 and (1080 - 90
        // - 840) / 6 = 25 px.
        val width = resources.getDimensionPixelSize(R.dimen.dimen40) * 7
        val margin = (Utility.getScreenWidth(context) - resources.getDimensionPixelSize(R.dimen.dimen15) * 2 - width) / 6
        // A transparent drawable margin pixels wide serves as the divider, so it only adds spacing
        // between cells.
        var decoration = DividerItemDecoration(requireContext(), LinearLayout.HORIZONTAL)
        val drawable = GradientDrawable()
        drawable.setSize(margin, resources.getDimensionPixelSize(R.dimen.dimen100))
        drawable.setColor(Color.TRANSPARENT)
        decoration.setDrawable(drawable)
        recyclerView.addItemDecoration(decoration)
        // Only pull-to-refresh is active; onLoadMore does nothing.
        refreshLayout.setEnableLoadMore(false)
        adapter = Adapter(requireContext())
        recyclerView.setAdapter(adapter)
        initBanner()
        val data = arguments?.getParcelable<ArticleItem>("DATA")
        // Formatting the current time with sdf and parsing it back gives today's local midnight.
        val time = sdf.parse(sdf.format(System.currentTimeMillis())).time
        todayStamp = time
        endTime = time
        // Default window when no DATA article is passed: 31 days (2678400000 ms) up to today.
        // targetTime is today and targetIndex is its offset from starTime.
        starTime = time - 2678400000L //31天
        targetTime = time
        // With the default window this is 2678400000 / 86400000 = 31, the last of the 32 days from
        // starTime to today.
        targetIndex = ((targetTime - starTime) / 86400000).toInt()
        // A passed article re-centres the window on its publishdate, parsed with sdf.
        if (data != null) {
            buildTime(sdf.parse(data.publishdate).time)
        }
        // The calendar request and the component request below run independently of each other.
        getCalendarData()

        dataInvoker = NewsListDataInvoker(this)
        componentAdapter = ComponentListItemStyleAdaptor(requireContext(), catalogItem)
        dataInvoker?.getContentList(catalogID, 1, 1, null)

        // The header date changes even for a day without articles, but such a day returns early,
        // leaving the selection and the banner as they were.
        adapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.data[position] as MilitaryCalendarData
            try {
                dateTv.text = sdf1.format(sdf.parse(data.date))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (data.data.isNullOrEmpty()) {
                return@setOnItemClickListener
            }
            banner.visibility = View.VISIBLE
            data.data?.let {
                this.adapter?.selectedPosition = position
                this.adapter?.notifyDataSetChanged()
                // The scroll is posted 300 ms after notifyDataSetChanged, and the
                // CenterLayoutManager moves the tapped cell.
                recyclerView.postDelayed({
                    recyclerView.smoothScrollToPosition(position)
                }, 300)
                setIndicatorViews(it)
            }
        }
        dateTv.text = sdf1.format(targetTime)
        dateTv.setOnClickListener {
            openDateSelector()
        }
        openIv.setOnClickListener {
            openDateSelector()
        }
    }

    /**
     * Sets targetTime and works out the window. If target plus 15 days passes today, the window
     * starts 31 days before today and ends at today or at target plus 3 days, whichever is later;
     * e.g. target 10 days ago gives start today minus 31 days, end today, targetIndex 21.
     * Otherwise the window runs 15 days either side of the target, so targetIndex is 15.
     */
    private fun buildTime(time: Long) {
        targetTime = time
        val oldTime = targetTime + 1296000000 //15天
        if (oldTime > todayStamp) {
            //如果大于今天
            starTime = todayStamp - 2678400000L //31天
            val newTime = targetTime + 259200000 //3天
            if (newTime > todayStamp) {
                //如果超过今天
                endTime = newTime
            } else {
                endTime = todayStamp
            }
        } else {
            starTime = targetTime - 1296000000
            endTime = oldTime
        }
        targetIndex = ((targetTime - starTime) / 86400000).toInt()
    }

    /**
     * A new sheet is created for each opening and gets the catalog id plus the current year, month
     * and day.
     */
    private fun openDateSelector() {
        sheet = MilitaryCalendarSheet()
        val arguments = Bundle()
        arguments.putString("NID", catalogID)
        arguments.putInt("year", year)
        arguments.putInt("month", month)
        arguments.putInt("day", day)
        sheet!!.setArguments(arguments)
        sheet?.call = object : MilitaryCalendarSheet.SelectedCall {
            // A null selection is ignored; otherwise the picked date replaces the stored fields,
            // rebuilds the window, refetches the days and updates the header.
            override fun onSelected(calendar: com.haibin.calendarview.Calendar?) {
                calendar?.let {
                    year = it.year
                    month = it.month
                    day = it.day
                    buildTime(it.timeInMillis)
                    getCalendarData()
                    dateTv.text = sdf1.format(targetTime)
                }
            }
        }
        sheet?.show(childFragmentManager, "")
    }

    /**
     * Pull-to-refresh reloads only the components; the calendar strip is not fetched again.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        dataInvoker?.getContentList(catalogID, 1, 1, null)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {}
    /**
     * Runs only while the host activity is alive; it stops the refresh, and when the response
     * state is true it rebuilds componentContainer from scratch.
     */
    override fun success(data: ArticleListData?) {
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            refreshLayout.finishRefresh()
            data?.let {
                if (it.state) {
                    componentContainer.removeAllViews()

                    val components = it.componentItems
                    componentAdapter?.setListContentData(components)
                    // clearEvent runs before the views are rebuilt, the same call onDestroyView
                    // makes on teardown.
                    componentAdapter?.clearEvent()
                    for (i in 0 until components.size) {
                        // Each component is inflated by index through the adapter, and a null view
                        // is skipped.
                        val view = componentAdapter?.getView(i, null, componentContainer)
                        view?.let { view ->
                            componentContainer.addView(view)
                        }
                    }
                }
            }
        }
    }

    /**
     * On failure only the refresh animation is stopped, and the shown components stay.
     */
    override fun fault(data: Any?) {
        if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
            refreshLayout.finishRefresh()
        }
    }

    /**
     * Requests the days from starTime to endTime as yyyy-MM-dd strings, on the io scheduler, with
     * results delivered on the main thread.
     */
    private fun getCalendarData() {
        DataInvokeUtil.lanmeLorApi
            .getCalendarDate(catalogID, sdf.format(starTime), sdf.format(endTime), "1")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Response<JSONObject>> {
                override fun onSubscribe(d: Disposable) {
                    calendarDisposables.add(d)
                }

                override fun onNext(t: Response<JSONObject>) {
                    // A response that arrives after the activity is finishing or destroyed is
                    // dropped.
                    if (activity != null && !requireActivity().isFinishing && !requireActivity().isDestroyed) {
                        t.body()?.let {
                            if (it.optBoolean("state")) {
                                // Each day entry yields its date, week_no, the chinese_date
                                // strings and its articles parsed with ArticleItem.parse.
                                val array = it.optJSONArray("data")
                                val list: MutableList<MilitaryCalendarData> = ArrayList()
                                for (m in 0 until array.length()) {
                                    val data = MilitaryCalendarData()
                                    val o = array.optJSONObject(m)
                                    data.date = o.optString("date")
                                    data.week_no = o.optString("week_no")
                                    val arr = ArrayList<String>()
                                    val chineseDate = o.optJSONArray("chinese_date")
                                    for (j in 0 until chineseDate.length()) {
                                        arr.add(chineseDate.optString(j))
                                    }
                                    data.chinese_date = (arr)
                                    val newsItems = ArrayList<ArticleItem>()

                                    val jarray = o.optJSONArray("data")
                                    for (j in 0 until jarray.length()) {
                                        val item = ArticleItem.parse(jarray.optJSONObject(j))
                                        newsItems.add(item)
                                    }
                                    data.data = newsItems
                                    list.add(data)
                                }
                                // The list is reversed before binding, and targetIndex is applied
                                // to this reversed order.
                                list.reverse()
                                adapter?.setNewData(list)
                                // When targetIndex is past the end of the list, the new days are
                                // shown but the selection and the banner are not touched.
                                if (targetIndex < list.size) {
                                    val mutableList = list[targetIndex].data
                                    mutableList?.let {
                                        setIndicatorViews(it)
                                    }
                                    adapter?.selectedPosition = targetIndex
                                    adapter?.notifyDataSetChanged()

                                    recyclerView.postDelayed({
                                        recyclerView.smoothScrollToPosition(targetIndex)
                                    }, 300)
                                }

                            }
                        }
                    }
                }

                // Errors are ignored, so the strip keeps whatever it showed before.
                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    /**
     * Rebuilds the dots and the banner for one day; a null or empty list hides the banner and
     * returns with no dots.
     */
    private fun setIndicatorViews(list: List<ArticleItem>?) {
        indicatorViews.clear()
        indicatorContainer.removeAllViews()
        if (list.isNullOrEmpty()) {
            banner.visibility = View.GONE
            return
        } else {
            banner.visibility = View.VISIBLE
        }
        // Each dot is a dimen5 square with an equal start margin, and the first dot starts
        // selected to match banner page 0.
        val margin = resources.getDimensionPixelSize(R.dimen.dimen5)
        for (i in 0 until list.size) {
            val view = View(requireContext())
            view.background = ContextCompat.getDrawable(requireContext(), R.drawable.indicator_selector_x2)
            val params = LinearLayout.LayoutParams(margin, margin)
            params.marginStart = margin
            indicatorContainer.addView(view, params)
            if (i == 0) view.setSelected(true)
            indicatorViews.add(view)
        }
        if (list.size > 0) {
            banner.setBannerData(R.layout.military_banner_item, list)
        }
        // Several articles turn on autoplay and swiping; a single article stays fixed, and its dot
        // row turns INVISIBLE so the layout keeps its space.
        if (indicatorViews.size > 1) {
            banner.setAutoPlayAble(true)
            banner.setAllowUserScrollable(true)
            indicatorContainer.visibility = View.VISIBLE
            banner.startAutoPlay()
        } else {
            banner.setAutoPlayAble(false)
            banner.setAllowUserScrollable(false)
            indicatorContainer.visibility = View.INVISIBLE
        }
    }

    /**
     * Sets a 3000 ms autoplay with looping and hides the banner's own points, since
     * indicatorContainer holds the dots.
     */
    private fun initBanner() {
        banner.setAutoPlayAble(true)
        banner.setAutoPlayTime(3000)
        banner.setHandLoop(true)
        banner.setPointsIsVisible(false)
        // Every banner page is an ArticleItem bound to military_banner_item: logo, title and
        // formatted publish date.
        banner.loadImage { xBanner, model, view, position ->
            model as ArticleItem
            val cardView = view.findViewById<ImageView>(R.id.logoIv)
            val titleTv = view.findViewById<TextView>(R.id.titleTv)
            val timeTv = view.findViewById<TextView>(R.id.timeTv)
            cardView.load(getArticleLogoUrl(1, 1, model), 0)
            titleTv.text = model.title
            timeTv.text = model.publishdate_format
        }
        // A tapped page opens its article through NewsItemClickUtils by its type, with the
        // fragment's catalogItem.
        banner.setOnItemClickListener { banner, model, view, position ->
            model as ArticleItem
            NewsItemClickUtils.OpenItemNewsHandle(
                requireContext(),
                model.type,
                model,
                catalogItem
            )
        }
        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            // Marks only the dot whose index equals the selected page.
            override fun onPageSelected(position: Int) {
                for (i in 0 until indicatorViews.size) {
                    indicatorViews[i].isSelected = position == i
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Binds each day cell in one of three styles: selected in theme colour, a day with articles in
     * white, an empty day in half white.
     */
    inner class Adapter(val context: Context) : BaseQuickAdapter<MilitaryCalendarData, BaseViewHolder>(R.layout.military_date_item) {
        private val halfColor = ContextCompat.getColor(context, R.color.color_half_white)
        private val themeColor = ContextCompat.getColor(context, R.color.cctv7_red)
        /**
         * Compared with each holder's absoluteAdapterPosition; callers call notifyDataSetChanged
         * after changing it so every cell is restyled.
         */
        var selectedPosition = 0
        override fun convert(helper: BaseViewHolder, item: MilitaryCalendarData) {
            val weekTv = helper.getView<TextView>(R.id.weekTv)
            val dateTv = helper.getView<TextView>(R.id.dateTv)
            val lDateTv = helper.getView<TextView>(R.id.lDateTv)
            val cardView = helper.getView<View>(R.id.cardView)
            weekTv.text = item.week_no
            try {
                // The day number is the third dash-separated part of the yyyy-MM-dd date; a
                // missing or short date leaves the text empty.
                dateTv.text = (item.date ?: "").split("-")[2]
            } catch (e: Exception) {
                dateTv.text = ""
                e.printStackTrace()
            }
            // The lunar text is the third chinese_date entry, or empty when the list is null.
            lDateTv.text = item.chinese_date?.get(2) ?: ""
            if (helper.absoluteAdapterPosition == selectedPosition) {
                cardView.background = ContextCompat.getDrawable(context, R.drawable.military_date_selected)
                dateTv.setTextColor(themeColor)
                lDateTv.setTextColor(themeColor)
                weekTv.setTextColor(Color.WHITE)
            } else {
                if (!item.data.isNullOrEmpty()) {
                    weekTv.setTextColor(Color.WHITE)
                    cardView.background = ContextCompat.getDrawable(context, R.drawable.military_date_enable)
                    dateTv.setTextColor(Color.WHITE)
                    lDateTv.setTextColor(Color.WHITE)
                } else {
                    weekTv.setTextColor(halfColor)
                    cardView.background = ContextCompat.getDrawable(context, R.drawable.military_date_disable)
                    dateTv.setTextColor(halfColor)
                    lDateTv.setTextColor(halfColor)
                }
            }
        }
    }

    /**
     * Clears component events and cancels pending calendar requests before the view goes away.
     */
    override fun onDestroyView() {
        componentAdapter?.clearEvent()
        calendarDisposables.clear()
        super.onDestroyView()

    }

}
