/*
 * A bottom sheet with a month calendar where only days that have news can be picked, plus the day
 * passed in as the start date. onViewCreated reads the nid and start date from the arguments and
 * limits the range to the last ten years. It then wires the listeners and loads the news days for
 * the starting month. Each month change calls getDate, which caches per-month scheme maps in
 * schemes and fills them from SpiderCmsApi.getCatalogDate. A pick goes to call and closes the
 * sheet. The year and month buttons page the view pager and keep mCurrentShowYear in step.
 */
package com.fenralia.app.newsmodule.fragment.simulcast

import android.view.View
import com.haibin.calendarview.BaseMonthView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.api.SpiderCmsApi
import com.fenralia.app.quanzi.model.BaseDataBean
import com.tencent.mmkv.MMKV
import java.text.DecimalFormat
import java.util.Date
import kotlinx.android.synthetic.main.simulcast_caleandar_sheet.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SimulcastCalendarSheet : LBottomSheetFragment() {

    /**
     * Receives the picked day; as a fun interface it can be assigned a lambda.
     */
    fun interface SelectedCall {
        fun onSelected(calendar: Calendar?)
    }

    override fun onLayoutRes(): Int {
        return R.layout.simulcast_caleandar_sheet
    }

    /**
     * Pads months to two digits, so 5 becomes "05" in titles and month keys.
     */
    val decimalFormat = DecimalFormat("00")
    var currentYear = 0
    var currentMonth = 0
    var currentDay = 0
    /**
     * Cache keyed by "yyyy-MM"; each value maps "yyyyMMdd" day keys to the scheme marks for that
     * month.
     */
    val schemes: MutableMap<String, Map<String, Calendar>> = HashMap<String, Map<String, Calendar>>()
    /**
     * When set, one selection is applied silently and then cleared; the intercept listener also
     * lets a day whose year, month and day concatenate to this value through.
     */
    var targetDate: String? = null
    var call: SelectedCall? = null
    var nid: String? = null
    var year = 0
    /**
     * Year of the month on screen, which the year buttons compare against the range limits.
     */
    private var mCurrentShowYear = 0
    var month = 0
    var day = 0
    /**
     * Serves a month from the cache when it has been loaded; otherwise requests the first through
     * the 31st and marks only days whose hasNews is true. For example, "2024-05-07" becomes key
     * "20240507". A failed or unsuccessful response leaves no cache entry, so the month is
     * requested again on the next visit.
     */
    private fun getDate(date: String) {
        val map = schemes[date]
        if (map != null) {
            calendarView.setSchemeDate(map)
            return
        }
        SpiderCmsApi.getSpiderCmsApi(requireContext()).getCatalogDate(nid, "$date-01", "$date-31")
            .enqueue(object : Callback<BaseDataBean<List<DateBean>>> {
                override fun onResponse(call: Call<BaseDataBean<List<DateBean>>>, response: Response<BaseDataBean<List<DateBean>>>) {
                    if (response.isSuccessful) {
                        if (response.body()?.isSuccess() == true) {
                            val data = response.body()?.data
                            if (data != null) {
                                schemes[date] = data.filter { it.hasNews }.associate {
                                    it.dateTime.replace("-", "") to Calendar()
                                }
                                // Uses a safe call because the response can arrive after the
                                // sheet's view is gone.
                                calendarView?.setSchemeDate(schemes[date])
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<BaseDataBean<List<DateBean>>>, t: Throwable) {
                }

            })
    }

    override fun onViewCreated(mRootView: View) {
        nid = requireArguments().getString("NID")
        year = requireArguments().getInt("year", 0)
        mCurrentShowYear = year
        month = requireArguments().getInt("month", 0)
        day = requireArguments().getInt("day", 0)
        val mCalendar = java.util.Calendar.getInstance()
        mCalendar.time = Date()
        currentYear = mCalendar[java.util.Calendar.YEAR]
        // java.util.Calendar months start at 0, while the calendar view uses 1–12.
        currentMonth = mCalendar[java.util.Calendar.MONTH] + 1
        currentDay = mCalendar[java.util.Calendar.DAY_OF_MONTH]

        // Range runs from January 1 ten years back to the last day of the current month; on
        // 2024-05-10 it is 2014-01-01 to 2024-05-31.
        calendarView
                ?.setRange(currentYear - 10, 1, 1, currentYear, currentMonth, mCalendar.getActualMaximum(java.util.Calendar.DATE))
        calendarView
                ?.scrollToCalendar(year, month, day)
        calendarTitleTv?.text = "$year.${decimalFormat.format(month)}"
        calendarView
                ?.setOnMonthChangeListener { year, month ->
                    mCurrentShowYear = year
                    calendarTitleTv?.text = "$year.${decimalFormat.format(month)}"
                    getDate("$year-${decimalFormat.format(month)}")
                }
        java.util.Calendar.getInstance().set(mCalendar[java.util.Calendar.YEAR], mCalendar[java.util.Calendar.MONTH], mCalendar[java.util.Calendar.DAY_OF_MONTH], 23, 59, 59)
        calendarView
                ?.setOnCalendarInterceptListener(object : CalendarView.OnCalendarInterceptListener {
                    override fun onCalendarIntercept(calendar: Calendar): Boolean {
                        // Returning false allows selection; true blocks it. The day passed in
                        // through the arguments can always be selected.
                        if (calendar.year == year && calendar.month == month && calendar.day == day) return false
                        if (targetDate != null) {
                            if ("" + calendar.year + calendar.month + calendar.day == targetDate) {
                                return false
                            }
                        }
                        // Any other day can be picked only if getDate gave it a scheme mark.
                        return !calendar.hasScheme()
                    }

                    override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {

                    }
                })
        calendarView
                ?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
                    override fun onCalendarOutOfRange(calendar: Calendar) {

                    }

                    // Records the picked date so the intercept check above follows the latest
                    // selection.
                    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                        year = calendar.year
                        mCurrentShowYear = year
                        month = calendar.month
                        day = calendar.day
                        // Applies the selection without notifying call or closing the sheet.
                        if (targetDate != null) {
                            //跳转回到原本日历 不广播 不关闭sheet
                            targetDate = null
                            return
                        }
                        call?.onSelected(calendar)
                        dismiss()
                    }

                })
        // Year buttons page the month pager by 12 while still inside the allowed range
        lastYearTv
                ?.setOnClickListener {
                    calendarView?.let {
                        val min = it.minRangeCalendar
                        if (min != null && min.year < mCurrentShowYear) {
                            it.monthViewPager?.let { viewPager ->
                                val currentView: BaseMonthView = viewPager.findViewWithTag(viewPager.currentItem)
                                // Reads the month view's private "mItems" grid by reflection; its
                                // middle entry is taken as the month on screen.
                                val method = Utility.invokeFiled(currentView, "mItems") as List<Calendar>?
                                if (method != null && method.size > 0) {
                                    // Month count from the range start to the middle grid cell,
                                    // which is taken as the month on screen; paging back 12 is
                                    // done only if a full year remains before the start.
                                    val monthDiff = getMonthDiff(method[method.size / 2], min)
                                    if (monthDiff >= 12) {
                                        // The month-change listener sets mCurrentShowYear.
                                        viewPager.setCurrentItem(viewPager.currentItem - 12, false)
                                    }
                                }

                            }
                        }

                    }
                }
        nextYearTv
                ?.setOnClickListener {
                    calendarView?.let {
                        val max = it.maxRangeCalendar
                        if (max != null && max.year > mCurrentShowYear) {
                            it.monthViewPager?.let { viewPager ->
                                val currentView: BaseMonthView = viewPager.findViewWithTag(viewPager.currentItem)
                                val method = Utility.invokeFiled(currentView, "mItems") as List<Calendar>?
                                if (method != null && method.size > 0) {
                                    // Month count from the first grid cell to the range end;
                                    // paging forward 12 is done only if at least a year remains.
                                    val monthDiff = getMonthDiff(max, method[0])
                                    if (monthDiff >= 12) {
                                        // Pager pages are single months, so 12 pages is one year.
                                        viewPager.setCurrentItem(viewPager.currentItem + 12, false)
                                    }
                                }

                            }
                        }

                    }
                }
        lastMonthTv
                ?.setOnClickListener {
                    calendarView?.scrollToPre()
                    calendarView?.let {
                        it.monthViewPager?.let { viewPager ->
                            val currentView: BaseMonthView = viewPager.findViewWithTag(viewPager.currentItem)
                            val method = Utility.invokeFiled(currentView, "mItems") as List<Calendar>?
                            if (method != null && method.size > 0) {
                                // After the scroll, the middle grid cell of the new page gives the
                                // year on screen, so a December-to-January step updates
                                // mCurrentShowYear.
                                if (method[method.size / 2].year != mCurrentShowYear) {
                                    mCurrentShowYear = method[method.size / 2].year
                                }
                            }

                        }
                    }
                }
        nextMonthTv
                ?.setOnClickListener {
                    calendarView?.scrollToNext()
                    calendarView?.let {
                        it.monthViewPager?.let { viewPager ->
                            val currentView: BaseMonthView = viewPager.findViewWithTag(viewPager.currentItem)
                            val method = Utility.invokeFiled(currentView, "mItems") as List<Calendar>?
                            if (method != null && method.size > 0) {
                                if (method[method.size / 2].year != mCurrentShowYear) {
                                    mCurrentShowYear = method[method.size / 2].year
                                }
                            }

                        }
                    }
                }
        // A true "BLACK_MODE" flag in the default MMKV store shows the dark overlay on the sheet.
        val decodeInt = MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)
        if (decodeInt) {
            dark_mask.visibility = View.VISIBLE
        } else {
            dark_mask.visibility = View.GONE
        }
        // Loads the news days for the starting month; the month-change listener covers later
        // months.
        getDate("$year-${decimalFormat.format(month)}")
    }

    /**
     * Counts whole months between two dates, ignoring order. Trace: 2024-03-15 against 2023-01-20
     * gives a year difference of 1. The month-based term is (2+12-0-1)%12 = 1, where 1 is
     * subtracted because the 15th is before the 20th. The total is 12+1 = 13.
     */
    fun getMonthDiff(calendar1: Calendar, calendar2: Calendar): Int {
        val calendar11 = java.util.Calendar.getInstance()
        val calendar21 = java.util.Calendar.getInstance()
        calendar11.timeInMillis = calendar1.timeInMillis
        calendar21.timeInMillis = calendar2.timeInMillis
        val year1 = calendar11[java.util.Calendar.YEAR]
        val year2 = calendar21[java.util.Calendar.YEAR]
        val month1 = calendar11[java.util.Calendar.MONTH]
        val month2 = calendar21[java.util.Calendar.MONTH]
        val date1 = calendar11[java.util.Calendar.DAY_OF_MONTH]
        val date2 = calendar21[java.util.Calendar.DAY_OF_MONTH]
        var result = year1 - year2
        // Drops a year when the first date is earlier in its year than the second.
        if (month1 < month2 || month1 == month2 && date1 < date2) {
            result--
        }
        result *= 12
        result += (month1 + 12 - month2 - if (date1 < date2) {
            1
        } else {
            0
        }) % 12
        return Math.abs(result)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
