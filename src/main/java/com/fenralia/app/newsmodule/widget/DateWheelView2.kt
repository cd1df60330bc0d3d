/*
 * Shows a bottom sheet with three wheels for year, month and day, limited so that no date after
 * the day it opened can be picked. onViewCreated stores today's year, month and day, fills the
 * three lists and binds each wheel to one list through an adapter that reads the list on every
 * call. Clearing and refilling a list therefore changes what its wheel shows. Picking a year or
 * month writes into the shared calendar, then calls rebuildMonthAndDayLists, which rebuilds the
 * month and day lists from the calendar and today's fields. Arguments may give a title and a
 * starting time stamp.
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

class DateWheelView2 : LBottomSheetFragment() {
    /**
     * Set by the caller before the sheet is shown; when it is null, submit only dismisses the
     * sheet.
     */
    var listener: OnSelectedListener? = null
    /**
     * Shared by the wheel listeners and rebuildMonthAndDayLists(), which reads its year and month
     * to rebuild the lists.
     */
    val c = Calendar.getInstance()

    /**
     * Today's year, zero-based month (as Calendar.MONTH) and day of month, captured once in
     * onViewCreated; rebuildMonthAndDayLists uses them as the upper bound of what can be picked.
     */
    var year = 0
    var month = 0
    var day = 0

    /**
     * Backing lists for the year, month and day wheels; they are only cleared and refilled in
     * place, and the adapters hold these same instances.
     */
    val list1 = mutableListOf<DateWheelMod>()
    val list2 = mutableListOf<DateWheelMod>()
    val list3 = mutableListOf<DateWheelMod>()

    interface OnSelectedListener {
        fun onSelected(timeStamp: Long)
    }

    override fun onLayoutRes(): Int {
        return R.layout.micro_live_wheel_view_layout
    }

    override fun draggable(): Boolean {
        return false
    }

    override fun onViewCreated(mRootView: View) {

        // Starts from the current time so that the bounds captured below are today's.
        c.time = Date(System.currentTimeMillis())

        year = c[Calendar.YEAR]
        month = c[Calendar.MONTH]
        day = c[Calendar.DATE]

        val args = arguments
        if (args != null) {
            val title = args.getString("TITLE")
            if (title != null) {
                mRootView.findViewById<TextView>(R.id.titleView).text = title
            }
        }

        // Eleven entries: if the current year is Y, the wheel lists Y-10 through Y, with the
        // current year last.
        for (i in 0..10) {
            list1.add(DateWheelMod("${c[Calendar.YEAR] - 10 + i}年", c[Calendar.YEAR] - 10 + i))
        }
        // Months 1 through the current month; month is zero-based, so in the sixth month (month =
        // 5) this adds the labels 1 to 6.
        for (i in 1..month + 1) {
            list2.add(
                DateWheelMod(
                    "${i}月",
                    i
                )
            )
        }
        // Days stop at today because the first selection is the current month.
        val mActualDay = c[Calendar.DATE]
        for (i in 1..mActualDay) {
            list3.add(
                DateWheelMod(
                    "${i}日",
                    i
                )
            )
        }

        mRootView.findViewById<WheelViewX>(R.id.options1).setLineSpacingMultiplier(3.2f)
        mRootView.findViewById<WheelViewX>(R.id.options2).setLineSpacingMultiplier(3.2f)
        mRootView.findViewById<WheelViewX>(R.id.options3).setLineSpacingMultiplier(3.2f)

        mRootView.findViewById<WheelViewX>(R.id.options1).setTextSize(17f)
        mRootView.findViewById<WheelViewX>(R.id.options2).setTextSize(17f)
        mRootView.findViewById<WheelViewX>(R.id.options3).setTextSize(17f)

        val colorPrimary =
            AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor
        mRootView.findViewById<WheelViewX>(R.id.options1).setTextColorCenter(Color.BLACK)
        mRootView.findViewById<WheelViewX>(R.id.options2).setTextColorCenter(Color.BLACK)
        mRootView.findViewById<WheelViewX>(R.id.options3).setTextColorCenter(Color.BLACK)
        mRootView.findViewById<TextView>(R.id.submit).setTextColor(colorPrimary)

        mRootView.findViewById<WheelViewX>(R.id.options1).setTextColorOut(Color.BLACK)
        mRootView.findViewById<WheelViewX>(R.id.options2).setTextColorOut(Color.BLACK)
        mRootView.findViewById<WheelViewX>(R.id.options3).setTextColorOut(Color.BLACK)

        mRootView.findViewById<WheelViewX>(R.id.options3).setDividerColor(
            Color.parseColor("#DDDDDD"))

        mRootView.findViewById<WheelViewX>(R.id.options1).setCyclic(false)
        mRootView.findViewById<WheelViewX>(R.id.options2).setCyclic(false)
        mRootView.findViewById<WheelViewX>(R.id.options3).setCyclic(false)

        // Each adapter reads its list on every call, so the wheel follows later rebuilds without a
        // new adapter.
        mRootView.findViewById<WheelViewX>(R.id.options1).setAdapter(object: WheelAdapter<@kotlin.UnsafeVariance Any> {
            override fun getItemsCount(): Int {
               return list1.size
            }

            override fun getItem(index: Int): Any {
                return list1.get(index)
            }

            override fun indexOf(o: Any?): Int {
                return list1.indexOf(o)
            }
        })

        mRootView.findViewById<WheelViewX>(R.id.options2).setAdapter(object: WheelAdapter<@kotlin.UnsafeVariance Any> {
            override fun getItemsCount(): Int {
               return list2.size
            }

            override fun getItem(index: Int): Any {
                return list2.get(index)
            }

            override fun indexOf(o: Any?): Int {
                return list2.indexOf(o)
            }
        })

        mRootView.findViewById<WheelViewX>(R.id.options3).setAdapter(object: WheelAdapter<@kotlin.UnsafeVariance Any> {
            override fun getItemsCount(): Int {
               return list3.size
            }

            override fun getItem(index: Int): Any {
                return list3.get(index)
            }

            override fun indexOf(o: Any?): Int {
                return list3.indexOf(o)
            }
        })

        mRootView.findViewById<WheelViewX>(R.id.options1).setOnItemSelectedListener {
            // The chosen year must be in the calendar before the rebuild, which compares it with
            // today's year.
            c[Calendar.YEAR] = list1[it].value as Int;rebuildMonthAndDayLists()
        }
        mRootView.findViewById<WheelViewX>(R.id.options2).setOnItemSelectedListener {
            // The day is set to 1 before the month so that a day such as 31 cannot roll the
            // calendar into the next month when the new month is shorter; the wheel index equals
            // the zero-based month because list2 always starts at label 1.
            c[Calendar.DATE] = 1; c[Calendar.MONTH] = it;rebuildMonthAndDayLists()
        }

        mRootView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        mRootView.findViewById<TextView>(R.id.submit).setOnClickListener {
            listener?.onSelected(0L)
            dismiss()
        }
        // Default selection is the last year (the current one) and today's month and day; day
        // wheel indices are zero-based, hence the minus one.
        mRootView.findViewById<WheelViewX>(R.id.options1).setCurrentItem(list1.size - 1)
        mRootView.findViewById<WheelViewX>(R.id.options2).setCurrentItem(c[Calendar.MONTH])
        mRootView.findViewById<WheelViewX>(R.id.options3).setCurrentItem(c[Calendar.DATE] - 1)
        val arg = arguments

        if (arg != null) {
            // When the key is absent the calendar stays at now.
            val tlong = arg.getLong("TIME_STAMP", System.currentTimeMillis())
            // Moves the shared calendar to the given time and rebuilds, so the month and day lists
            // fit that year and month before the positions are set.
            c.time = Date(tlong)
            rebuildMonthAndDayLists()

            val year= c[Calendar.YEAR]

            // Linear search for the year; if it lies outside the eleven-year window, no position
            // changes and the year wheel keeps its default.
            for(i in list1.indices){

                if(list1[i].value ==  year)
                {
                    mRootView.findViewById<WheelViewX>(R.id.options1).setCurrentItem(i)
                    break
                }

            }

            mRootView.findViewById<WheelViewX>(R.id.options2).setCurrentItem(c[Calendar.MONTH])
            mRootView.findViewById<WheelViewX>(R.id.options3).setCurrentItem(c[Calendar.DATE] - 1)
        }

        // Reset the shared calendar to now when the argument time stamp above moved it to a year
        // the year wheel does not list.
        if (list1.none { it.value == c[Calendar.YEAR] }) {
            c.time = Date(System.currentTimeMillis())
        }
    }

    // Rebuilds the month and day lists so that no date after today can be picked.
    private fun rebuildMonthAndDayLists() {

        // Past year: all twelve months are allowed, and the day list holds every day of the
        // calendar's month, for example 29 for February in a leap year.
        if (c[Calendar.YEAR] < year) {

            list2.clear()
            for (i in 1..12) {
                list2.add(
                    DateWheelMod(
                        "${i}月",
                        i
                    )
                )
            }

            list3.clear()
            for (i in 1..c.getActualMaximum(Calendar.DATE)) {
                list3.add(
                    DateWheelMod(
                        "${i}日",
                        i
                    )
                )
            }

            // Redraws the day wheel from the refilled list; view!! throws if the fragment has no
            // view at this point.
            view!!.findViewById<WheelViewX>(R.id.options3).postInvalidate()

        } else{
            // Current year, or any later year: months are capped at today's month.
            list2.clear()
            for (i in 1..month + 1) {
                list2.add(
                    DateWheelMod(
                        "${i}月",
                        i
                    )
                )
            }
            // A month after today's is pulled back to today's month, with the day set to 1 first
            // so the change cannot overflow, and the month wheel is moved to match.
            if (c[Calendar.MONTH] > month) {
                c[Calendar.DATE] = 1
                c[Calendar.MONTH] = month
                view!!.findViewById<WheelViewX>(R.id.options2).setCurrentItem(month)
            }
            list3.clear()
            // An earlier month in the current year gets its full length; today's month stops at
            // today's day, for example day = 14 gives the labels 1 to 14.
            if (c[Calendar.MONTH] < month) {
                for (i in 1..c.getActualMaximum(Calendar.DATE)) {
                    list3.add(
                        DateWheelMod(
                            "${i}日",
                            i
                        )
                    )
                }
            } else {
                for (i in 1..day) {
                    list3.add(
                        DateWheelMod(
                            "${i}日",
                            i
                        )
                    )
                }
            }
            view!!.findViewById<WheelViewX>(R.id.options3).postInvalidate()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
