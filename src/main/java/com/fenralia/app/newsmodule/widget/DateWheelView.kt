/*
 * Shows a bottom sheet with three non-cyclic wheels for year, month and day, covering the last ten
 * years and ending at today's date. onViewCreated builds the three DateWheelMod lists from today's
 * date and can move the starting positions to a TIME_STAMP argument. It then gives the wheels
 * adapters that read those same lists, so the selection listeners reshape list2 and list3 in
 * place. The fields year, month and day hold today's date and serve as the upper bound. A local
 * Calendar, shared by both listeners, carries the chosen year and month from one wheel to the
 * next.
 */
package com.fenralia.app.newsmodule.widget

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.hebei.adapter.WheelAdapter
import com.hebei.view.WheelViewX
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import java.util.Calendar
import java.util.Date
import kotlin.math.min

class DateWheelView : LBottomSheetFragment() {

    /**
     * Starting positions for the year, month and day wheels; index2 is the zero-based month and
     * index3 is the day minus one.
     */
    var index1: Int = 0
    var index2: Int = 0
    var index3: Int = 0
    /**
     * The adapters read these list objects on every call, so clearing and refilling them changes
     * what a wheel shows without setting a new adapter.
     */
    val list1: MutableList<DateWheelMod> = mutableListOf()
    val list2: MutableList<DateWheelMod> = mutableListOf()
    val list3: MutableList<DateWheelMod> = mutableListOf()

    /**
     * Today's date, captured in onViewCreated; month is zero-based like Calendar.MONTH, so May is
     * 4.
     */
    var year: Int = 0
    var month: Int = 0
    var day: Int = 0

    /**
     * Notified by the submit button just before the sheet is dismissed.
     */
    var listener: OnSelectedListener? = null

    override fun onLayoutRes() = R.layout.micro_live_wheel_view_layout

    override fun onViewCreated(mRootView: View) {

        val currentDateCal = Calendar.getInstance()
        currentDateCal.time = Date(System.currentTimeMillis())

        year = currentDateCal[Calendar.YEAR]
        month = currentDateCal[Calendar.MONTH]
        day = currentDateCal[Calendar.DAY_OF_MONTH]

        arguments?.getString("TITLE")?.let {
            requireView().findViewById<TextView>(R.id.titleView).text = it
        }

        // For current year Y, the year list runs from Y-10 to Y, which is eleven entries with the
        // newest last.
        val startYear = currentDateCal[Calendar.YEAR] - 10
        val endYear = currentDateCal[Calendar.YEAR]
        for (i in startYear..endYear) {
            list1.add(DateWheelMod("${i}年", i))
        }

        // The zero-based month is shifted by one, so a MONTH of 4 lists months 1 through 5, ending
        // at the current month.
        for (i in 1..currentDateCal[Calendar.MONTH] + 1) {
            list2.add(DateWheelMod("${i}月", i))
        }

        for (i in 1..currentDateCal[Calendar.DAY_OF_MONTH]) {
            list3.add(DateWheelMod("${i}日", i))
        }

        // The defaults point at today: the last year entry, the current month, and today's day.
        index1 = list1.size - 1
        index2 = currentDateCal[Calendar.MONTH]
        index3 = currentDateCal[Calendar.DAY_OF_MONTH] - 1

        // Bundle.getLong returns 0 when TIME_STAMP is absent. If the timestamp's year is not in
        // list1, index1 keeps pointing at the current year.
        arguments?.let {
            val timeStamp = it.getLong("TIME_STAMP")
            currentDateCal.time = Date(timeStamp)

            val year = currentDateCal[Calendar.YEAR]
            for (i in list1.indices) {
                if (list1[i].value == year) {
                    index1 = i
                    break
                }
            }
            index2 = currentDateCal[Calendar.MONTH]
            index3 = currentDateCal[Calendar.DAY_OF_MONTH] - 1
            // A year before the current one offers all twelve months.
            if (index1 < list1.size - 1) {
                list2.clear()
                for (i in 1..12) {
                    list2.add(DateWheelMod("${i}月", i))
                }
            }
            // Inside this block, year is the timestamp's year, which shadows the field, while
            // month is still today's month. In the listed cases the day list grows to the full
            // length of the timestamp's month.
            if (index1 < list1.size - 1 || (list1[index1].value == year && index2 < month)) {
                list3.clear()
                for (i in 1..currentDateCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    list3.add(DateWheelMod("${i}日", i))
                }
            }
        }

        // The positions are set here, before the adapters below are attached.
        requireView().findViewById<WheelViewX>(R.id.options1).currentItem = index1
        requireView().findViewById<WheelViewX>(R.id.options2).currentItem = index2
        requireView().findViewById<WheelViewX>(R.id.options3).currentItem = index3

        // Resets the shared Calendar to now, so the listeners start from today's date rather than
        // from the argument's date.
        currentDateCal.time = Date(System.currentTimeMillis())
        requireView().findViewById<WheelViewX>(R.id.options1).setLineSpacingMultiplier(3.2f)
        requireView().findViewById<WheelViewX>(R.id.options2).setLineSpacingMultiplier(3.2f)
        requireView().findViewById<WheelViewX>(R.id.options3).setLineSpacingMultiplier(3.2f)
        requireView().findViewById<WheelViewX>(R.id.options1).setTextSize(17f)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextSize(17f)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextSize(17f)
        val color = AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor
        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorCenter(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorCenter(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorCenter(Color.BLACK)
        requireView().findViewById<TextView>(R.id.submit).setTextColor(color)
        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorOut(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorOut(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorOut(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options3).setDividerColor(Color.parseColor("#DDDDDD"))
        requireView().findViewById<WheelViewX>(R.id.options1).setCyclic(false)
        requireView().findViewById<WheelViewX>(R.id.options2).setCyclic(false)
        requireView().findViewById<WheelViewX>(R.id.options3).setCyclic(false)

        // Each adapter wraps one list. indexOf relies on DateWheelMod equality.
        requireView().findViewById<WheelViewX>(R.id.options1).adapter = object : WheelAdapter<Any> {
            override fun getItemsCount(): Int {
                return list1.size
            }

            override fun getItem(index: Int): Any {
                return list1[index]
            }

            override fun indexOf(o: Any?): Int {
                return list1.indexOf(o)
            }
        }

        requireView().findViewById<WheelViewX>(R.id.options2).adapter = object : WheelAdapter<Any> {
            override fun getItemsCount(): Int {
                return list2.size
            }

            override fun getItem(index: Int): Any {
                return list2[index]
            }

            override fun indexOf(o: Any?): Int {
                return list2.indexOf(o)
            }
        }

        requireView().findViewById<WheelViewX>(R.id.options3).adapter = object : WheelAdapter<Any> {
            override fun getItemsCount(): Int {
                return list3.size
            }

            override fun getItem(index: Int): Any {
                return list3[index]
            }

            override fun indexOf(o: Any?): Int {
                return list3.indexOf(o)
            }
        }

        // Past years offer every month and day; the current year stops at today
        requireView().findViewById<WheelViewX>(R.id.options1).setOnItemSelectedListener { index ->
            val selectedYear: Int = list1[index].value as Int

            // Only the year changes, so the Calendar keeps the month and day it already held.
            currentDateCal.set(Calendar.YEAR, selectedYear)
            // For an earlier year, the day count follows the month held in the Calendar. For
            // example, a held February gives 28 or 29 depending on the chosen year.
            if (currentDateCal[Calendar.YEAR] < year) {
                list2.clear()
                for (i in 1..12) {
                    list2.add(DateWheelMod("${i}月", i))
                }
                list3.clear()
                for (i in 1..currentDateCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                    list3.add(DateWheelMod("${i}日", i))
                }
                // Only the day wheel is redrawn here.
                requireView().findViewById<WheelViewX>(R.id.options3).postInvalidate()
            } else {
                // The chosen year is the current year, so months stop at today's month.
                list2.clear()
                for (i in 1..month + 1) {
                    list2.add(DateWheelMod("${i}月", i))
                }
                // A held month earlier than today's month shows its full length. Otherwise the
                // days stop at the day held in the Calendar.
                if (currentDateCal[Calendar.MONTH] < month) {
                    list3.clear()
                    for (i in 1..currentDateCal.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                        list3.add(DateWheelMod("${i}日", i))
                    }
                } else {
                    list3.clear()
                    val max = currentDateCal[Calendar.DAY_OF_MONTH]
                    for (i in 1..max) {
                        list3.add(DateWheelMod("${i}日", i))
                    }
                }
            }
        }

        // The wheel index is the zero-based month, and it matches Calendar.MONTH because list2
        // always starts at month 1.
        requireView().findViewById<WheelViewX>(R.id.options2).setOnItemSelectedListener {
            list3.clear()
            currentDateCal.set(Calendar.MONTH, it)
            // In the current month the list never runs past the day stored in currentDateCal. With a lenient Calendar,
            // setting a month shorter than that day rolls the date into the next month, e.g. the
            // 31st set to a 30-day month reads back as day 1.
            val monthCal = currentDateCal.clone() as Calendar
            // Setting day 1 before the month avoids the roll-over described above, so
            // getActualMaximum reads the length of the chosen month.
            monthCal.set(Calendar.DAY_OF_MONTH, 1)
            monthCal.set(Calendar.MONTH, it)
            // For example, with it = 1 and month = 4, the list gets February's full 28 or 29 days.
            // In the current year and month, the list ends at the lower of that month's length and
            // the held day.
            val maxLength = if (monthCal[Calendar.YEAR] < year || it < month) monthCal.getActualMaximum(Calendar.DAY_OF_MONTH)
                else min(currentDateCal.getActualMaximum(Calendar.DAY_OF_MONTH), currentDateCal[Calendar.DAY_OF_MONTH])
            var selectDay = 0

            for (i in 1..maxLength) {
                list3.add(DateWheelMod("${i}日", i))
            }

            // The day wheel returns to its first entry after each month change.
            requireView().findViewById<WheelViewX>(R.id.options3).currentItem = selectDay
        }

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }

        // The listener is called before dismiss, while the fragment is still attached.
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            listener?.onSelected(0)
            dismiss()
        }

    }

    /**
     * Returns false from the base sheet's draggable hook.
     */
    override fun draggable() = false


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives a timestamp when the user confirms with submit.
     */
    interface OnSelectedListener {
        fun onSelected(timeStamp: Long)
    }
}
