/*
 * Shows a month-grid date picker in a bottom sheet, where only the days that the article-date API
 * returns for the NID argument (plus two exceptions) can be picked. onViewCreated reads year,
 * month and day from the arguments and limits the calendar to the span from the start of ten years
 * before the current year to the end of the current month. It then scrolls to the given date and
 * wires the listeners and buttons. Each month shown goes through getDate, which loads that month's
 * dates once and caches them in schemes. A pick on an enabled day updates the selected date and
 * goes to the SelectedCall before the sheet closes, while the year and month buttons keep
 * mCurrentShowYear in step by reading the current page's cells through reflection.
 */
package com.fenralia.app.newsmodule.fragment.military

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.haibin.calendarview.BaseMonthView
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.fenralia.app.assembly.util.Utility
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.tencent.mmkv.MMKV
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.text.DecimalFormat
import java.util.Date
import org.json.JSONObject

/**
 * The arguments NID, year, month and day must be set before the view is created, because
 * requireArguments throws when no arguments exist; the host sets call to receive the picked day.
 */
class MilitaryCalendarSheet : LBottomSheetFragment() {
    /**
     * Today's date with a 1-based month, filled in onViewCreated and used to bound the calendar
     * range.
     */
    var currentYear = 0
    var currentMonth = 0
    var currentDay = 0
    var nid: String? = null
    /**
     * Year of the page now shown, updated by the month-change listener and the month buttons; the
     * year buttons compare it with the range limits.
     */
    private var mCurrentShowYear = 0
    var call: SelectedCall? = null
    /**
     * Selected date, first taken from the arguments and overwritten on each selection; the
     * intercept listener reads these fields, so the day it keeps enabled follows the latest
     * selection.
     */
    var year = 0
    var month = 0
    var day = 0
    /**
     * Pads months to two digits, so month 5 gives "05" in both the title and the yyyy-MM cache
     * key.
     */
    val decimalFormat = DecimalFormat("00")

    /**
     * When non-null, a day whose year, month and day joined without padding equal it stays enabled
     * (year 2021, month 3, day 7 gives "202137"), and the next selection only clears it instead of
     * reporting and dismissing.
     */
    var targetDate: String? = null
    /**
     * Holds the pending date requests so that onDestroy can dispose them.
     */
    private val requests = CompositeDisposable()
    /**
     * Scheme maps cached per month under a yyyy-MM key; each inner map is keyed by the day with
     * its hyphens removed.
     */
    val schemes: MutableMap<String, MutableMap<String, Calendar>> = java.util.HashMap()
    override fun onViewCreated(mRootView: View) {
        nid = requireArguments().getString("NID")
        year = requireArguments().getInt("year", 0)
        mCurrentShowYear = year
        month = requireArguments().getInt("month", 0)
        day = requireArguments().getInt("day", 0)
        //获取当前日期
        val instance = java.util.Calendar.getInstance()
        instance.time = Date()
        currentYear = instance[java.util.Calendar.YEAR]
        currentMonth = instance[java.util.Calendar.MONTH] + 1
        currentDay = instance[java.util.Calendar.DAY_OF_MONTH]
        // The upper bound is the last day of the current month, not today, so later days of this
        // month stay in range and are enabled only through the intercept rules.
        requireView().findViewById<CalendarView?>(R.id.calendarView)?.setRange(
                currentYear - 10,
                1,
                1,
                currentYear,
                currentMonth,
                instance.getActualMaximum(java.util.Calendar.DAY_OF_MONTH),
        );
        // The month-change listener is attached only after this scroll, so the schemes for the
        // opening month come from the getDate call at the end of this method.
        requireView().findViewById<CalendarView?>(R.id.calendarView)?.scrollToCalendar(
                year,
                month,
                day,
        )
        requireView().findViewById<TextView?>(R.id.calendarTitleTv)?.text = "$year." + decimalFormat.format(month.toLong())
        // The lambda parameters shadow the year and month fields, so this listener changes only
        // mCurrentShowYear and leaves the selected date alone.
        requireView().findViewById<CalendarView?>(R.id.calendarView)?.setOnMonthChangeListener { year, month ->
            mCurrentShowYear = year
            requireView().findViewById<TextView?>(R.id.calendarTitleTv)?.text = "$year." + decimalFormat.format(month.toLong())
            getDate("$year-" + decimalFormat.format(month.toLong()))
        }
        val maxDate = java.util.Calendar.getInstance()
        maxDate[instance[java.util.Calendar.YEAR], instance[java.util.Calendar.MONTH], instance[java.util.Calendar.DAY_OF_MONTH], 23, 59] = 59
        requireView().findViewById<CalendarView?>(R.id.calendarView)?.setOnCalendarInterceptListener(
                object : CalendarView.OnCalendarInterceptListener {
                    override fun onCalendarIntercept(calendar: Calendar): Boolean {
                        // Returning true disables a day: the selected day and the targetDate day
                        // stay enabled, and any other day is disabled unless it has a scheme, so a
                        // month with no loaded dates leaves only those two enabled.
                        return if (calendar.year == year
                                && calendar.month == month
                                && calendar.day == day
                        ) {
                            //如果是打开时的日期，不禁用
                            false
                        } else if (targetDate != null && "" + calendar.year + calendar.month + calendar.day == targetDate) {
                            //如果点击时间的日期，不禁用
                            false
                        } else {
                            !calendar.hasScheme()
                        }
                    }

                    override fun onCalendarInterceptClick(calendar: Calendar, isClick: Boolean) {}
                }
        )
        requireView().findViewById<CalendarView?>(R.id.calendarView)?.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar) {}
            // The picked day is stored first, so the intercept keeps it enabled even when this
            // selection only consumes targetDate.
            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                year = calendar.year
                mCurrentShowYear = year
                month = calendar.month
                day = calendar.day
                if (targetDate != null) {
                    targetDate = null
                    //如果已经设置了目标日期则不处理
                } else {
                    // If call is null the sheet still dismisses, just without reporting the day.
                    call?.onSelected(calendar)
                    dismiss()
                }
            }
        })
        // Jumps back a year only when the range start lies in an earlier year and at least 12
        // months separate it from the shown month, so the pager cannot land before the range
        // start.
        requireView().findViewById<ImageView?>(R.id.lastYearTv)?.setOnClickListener { v: View? ->
            val calendarView = requireView().findViewById<CalendarView?>(R.id.calendarView)
            //上一年点击
            if (calendarView != null) {
                val mMinSelectedCalendar = calendarView.minRangeCalendar
                if (mMinSelectedCalendar != null && mMinSelectedCalendar.year < mCurrentShowYear) {
                    val view = requireView().findViewById<CalendarView?>(R.id.calendarView)
                    if (view != null) {
                        val monthViewPager = view.monthViewPager
                        if (monthViewPager != null) {
                            val baseMonthView = monthViewPager.findViewWithTag(monthViewPager.currentItem) as BaseMonthView?
                            if (baseMonthView != null) {
                                // mItems is the page's private cell list, read by reflection; the
                                // middle cell is taken as the shown month, and the diff result
                                // decides whether the jump happens.
                                val mItems = Utility.invokeFiled(baseMonthView, "mItems") as MutableList<Calendar>?
                                if (mItems != null && mItems.size > 0) {
                                    //如果 此控件至少显示了一年
                                    if (getMonthDiff(mItems.get(mItems.size / 2), mMinSelectedCalendar) >= 12) {
                                        // One pager page per month, so 12 pages is one year. false
                                        // skips the animation; the month-change listener sets mCurrentShowYear.
                                        monthViewPager.setCurrentItem(monthViewPager.currentItem - 12, false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Works like the previous-year button in the other direction: it moves 12 pages ahead only
        // if the range end lies in a later year and is at least 12 months past the page's first
        // cell.
        requireView().findViewById<ImageView?>(R.id.nextYearTv)?.setOnClickListener { v: View? ->
            val calendarView = requireView().findViewById<CalendarView?>(R.id.calendarView)
            //下一年点击
            if (calendarView != null) {
                val mMaxSelectedCalendar = calendarView.maxRangeCalendar
                if (mMaxSelectedCalendar != null && mMaxSelectedCalendar.year > mCurrentShowYear) {
                    val view = requireView().findViewById<CalendarView?>(R.id.calendarView)
                    if (view != null) {
                        val monthViewPager = view.monthViewPager
                        if (monthViewPager != null) {
                            val baseMonthView = monthViewPager.findViewWithTag(monthViewPager.currentItem) as BaseMonthView?
                            if (baseMonthView != null) {
                                val mItems = Utility.invokeFiled(baseMonthView, "mItems") as MutableList<Calendar>?
                                if (mItems != null && mItems.size > 0) {
                                    //如果 此控件至少显示了一年
                                    if (getMonthDiff(mMaxSelectedCalendar, mItems.get(0)) >= 12) {
                                        // One page per month, so +12 jumps one year ahead without
                                        // animation.
                                        monthViewPager.setCurrentItem(monthViewPager.currentItem + 12, false)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // After scrolling, the year is read back from whichever page is current, whether or not
        // the scroll moved.
        requireView().findViewById<ImageView?>(R.id.lastMonthTv)?.setOnClickListener { v: View? ->
            //上个月点击
            requireView().findViewById<CalendarView?>(R.id.calendarView)?.scrollToPre()
            val view = requireView().findViewById<CalendarView?>(R.id.calendarView)
            if (view != null) {
                val monthViewPager = view.monthViewPager
                if (monthViewPager != null) {
                    val baseMonthView = monthViewPager.findViewWithTag(monthViewPager.currentItem) as BaseMonthView?
                    if (baseMonthView != null) {
                        val mItems = Utility.invokeFiled(baseMonthView, "mItems") as MutableList<Calendar>?
                        if (mItems != null && mItems.size > 0) {
                            // scrollToPre may cross a year boundary, so the shown year is read
                            // back from the page's middle cell.
                            if (mItems.get(mItems.size / 2).year != mCurrentShowYear) {
                                mCurrentShowYear = mItems.get(mItems.size / 2).year
                            }
                        }
                    }
                }
            }
        }
        requireView().findViewById<ImageView?>(R.id.nextMonthTv)?.setOnClickListener { v: View? ->
            //下个月点击
            requireView().findViewById<CalendarView?>(R.id.calendarView)?.scrollToNext()
            val view = requireView().findViewById<CalendarView?>(R.id.calendarView)
            if (view != null) {
                val monthViewPager = view.monthViewPager
                if (monthViewPager != null) {
                    val baseMonthView = monthViewPager.findViewWithTag(monthViewPager.currentItem) as BaseMonthView?
                    if (baseMonthView != null) {
                        val mItems = Utility.invokeFiled(baseMonthView, "mItems") as MutableList<Calendar>?
                        if (mItems != null && mItems.size > 0) {
                            // The same read-back as the previous-month button, here for a scroll
                            // into the next year.
                            if (mItems.get(mItems.size / 2).year != mCurrentShowYear) {
                                mCurrentShowYear = mItems.get(mItems.size / 2).year
                            }
                        }
                    }
                }
            }
        }
        // Night mode is read from the default MMKV store only once, when the view is created.
        val isNightTheme = MMKV.defaultMMKV().getBoolean("BLACK_MODE", false)
        if (isNightTheme) {
            requireView().findViewById<View?>(R.id.dark_mask)!!.visibility = View.VISIBLE
        } else {
            requireView().findViewById<View?>(R.id.dark_mask)!!.visibility = View.GONE
        }
        // Loads the schemes for the opening month, since no month-change listener was attached
        // when the calendar scrolled there.
        getDate("$year-" + decimalFormat.format(month.toLong()))
    }

    /**
     * Counts whole months between two days and counts a month only once its day of month is
     * reached; callers pass the later date first. Tracing the example below with Java's 0-based
     * months: the year difference 4 drops to 3 because month 7 is before month 8; monthInterval is
     * 7 + 12 - 8 = 11, then 10 because 16 < 30, so the result is 3 * 12 + 10 = 46.
     */
    fun getMonthDiff(calendar1: Calendar, calendar2: Calendar): Int {
        //calendar1 大于 calendar2
        val c1: java.util.Calendar = java.util.Calendar.getInstance()
        val c2: java.util.Calendar = java.util.Calendar.getInstance()
        c1.setTimeInMillis(calendar1.getTimeInMillis())
        c2.setTimeInMillis(calendar2.getTimeInMillis())
        val year1: Int = c1.get(java.util.Calendar.YEAR)
        val year2: Int = c2.get(java.util.Calendar.YEAR)
        val month1: Int = c1.get(java.util.Calendar.MONTH)
        val month2: Int = c2.get(java.util.Calendar.MONTH)
        val day1: Int = c1.get(java.util.Calendar.DAY_OF_MONTH)
        val day2: Int = c2.get(java.util.Calendar.DAY_OF_MONTH)
        // 获取年的差值 假设 calendar1 = 2015-8-16  calendar2 = 2011-9-30
        var yearInterval: Int = year1 - year2
        // 如果 calendar1的 月-日 小于 calendar2的 月-日 那么 yearInterval-- 这样就得到了相差的年数
        if (month1 < month2 || month1 == month2 && day1 < day2) yearInterval--
        // 获取月数差值
        var monthInterval: Int = month1 + 12 - month2
        if (day1 < day2) monthInterval--
        monthInterval %= 12
        // The same day of month one year apart gives 12: yearInterval is 1, and monthInterval is
        // 12 % 12 = 0.
        return Math.abs(yearInterval * 12 + monthInterval)
    }

    /**
     * Receives the picked day just before the sheet dismisses.
     */
    interface SelectedCall {
        fun onSelected(calendar: Calendar?)
    }

    override fun onLayoutRes(): Int {
        return R.layout.military_caleandar_sheet
    }

    /**
     * date is in yyyy-MM form; a cached month is applied at once, without a request.
     */
    private fun getDate(date: String) {
        val calendarMap = schemes[date]
        if (calendarMap != null) {
            requireView().findViewById<CalendarView?>(R.id.calendarView)!!.setSchemeDate(calendarMap)
            return
        }
        // The request runs on an IO thread and the result arrives on the main thread; errors are
        // ignored and nothing is cached, so the month is requested again the next time it is
        // shown.
        requests.add(DataInvokeUtil.lanmeLorApi.getArticleDate(nid, date)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<JSONObject?> { jsonObject: JSONObject? ->
                    if (jsonObject!!.optBoolean("state")) {
                        // Only a response with state true and a data.meta array is cached; any
                        // other response leaves schemes untouched.
                        val dataObj = jsonObject.optJSONObject("data")
                        if (null != dataObj) {
                            val metas = dataObj.optJSONArray("meta")
                            if (null != metas) {
                                val map: MutableMap<String, Calendar> = java.util.HashMap()
                                for (i in 0 until metas.length()) {
                                    val dateStr = metas.optString(i)
                                    // An entry such as "2021-03-07" becomes the key "20210307"
                                    // with an empty Calendar as its value; these are the scheme
                                    // days that hasScheme in the intercept reads.
                                    val calendarStr = dateStr.replace("-", "")
                                    map.put(calendarStr, Calendar())
                                }
                                // This is cached even when meta is empty, so a month without dates
                                // is not requested again.
                                schemes[date] = map
                                requireView().findViewById<CalendarView?>(R.id.calendarView)!!.setSchemeDate(map)
                            }
                        }
                    }
                }, Consumer<Throwable> { }))
    }


    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every pending request, so no response callback runs after the fragment is
        // destroyed.
        requests.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
