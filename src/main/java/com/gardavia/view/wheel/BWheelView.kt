/*
 * Bottom-sheet picker for a day, hour and minute that reports the choice as epoch milliseconds.
 * onViewCreated fills three lists of label/millisecond pairs: the 31 days ending today at local
 * midnight, 24 hour offsets and 60 minute offsets. It then wires one wheel to each list and
 * preselects today plus an hour and minute taken from the TIME or TIME_STAMP arguments, or from
 * the current time. Submit adds the three selected values, passes the sum to listener and
 * dismisses.
 */
package com.gardavia.view.wheel

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.hebei.adapter.WheelAdapter
import com.hebei.view.WheelViewX
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig

class BWheelView : LBottomSheetFragment() {


    interface OnSelectedListener {
        fun onSelected(timeStamp: Long)
    }

    /**
     * Must be set before submit is pressed; if it is null, submit only dismisses.
     */
    var listener: OnSelectedListener? = null
    override fun onLayoutRes(): Int {
        return R.layout.micro_live_wheel_view_layout;
    }

    override fun draggable(): Boolean {
        return false;
    }

    /**
     * list1 holds days, list2 hours and list3 minutes; the adapters and the submit handler read
     * them by wheel index.
     */
    val list1: MutableList<XWheelMod> = ArrayList()
    val list2: MutableList<XWheelMod> = ArrayList()
    val list3: MutableList<XWheelMod> = ArrayList()

    override fun onViewCreated(mRootView: View) {

        // instance starts at now, so hours and min default to the current time.
        val instance = java.util.Calendar.getInstance();
        val format = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA)
        val date = java.util.Date()

        var hours = instance.get(java.util.Calendar.HOUR_OF_DAY)
        var min = instance.get(java.util.Calendar.MINUTE)

        // Only the hour and minute of TIME are used; if parsing fails, the defaults stay, and a
        // time part of 08:30:00 gives hours 8 and min 30.
        arguments?.getString("TIME")?.apply {
            try {
                var cal = java.util.Calendar.getInstance();
                var sdf = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA);
                cal.setTime(sdf.parse(this)!!)
                hours = cal.get(java.util.Calendar.HOUR_OF_DAY)
                min = cal.get(java.util.Calendar.MINUTE)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // getLong returns 0 for a missing key, so 0 means absent; because this runs after TIME, a
        // non-zero TIME_STAMP wins.
        arguments?.getLong("TIME_STAMP")?.apply {
            try {
                if (this != 0L) {
                    var cal = java.util.Calendar.getInstance();
                    cal.setTime(java.util.Date(this))
                    hours = cal.get(java.util.Calendar.HOUR_OF_DAY)
                    min = cal.get(java.util.Calendar.MINUTE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        arguments?.getString("TITLE")?.apply {
            requireView().findViewById<TextView>(R.id.titleView).text = this
        }

        // Formatting and reparsing without a time part truncates instance to today's local
        // midnight.
        instance.time = format.parse(format.format(date))!!

        val maxDay = instance.get(java.util.Calendar.DAY_OF_YEAR)

        // a counts down from 30 to 0, so entries run oldest first and index 30 is today; a lenient
        // Calendar rolls a day-of-year of zero or below back into the previous year.
        for (a in 30 downTo 0) {
            // Reset on every pass because set() changed instance on the previous one.
            instance.time = format.parse(format.format(date))!!
            instance.set(java.util.Calendar.DAY_OF_YEAR, maxDay - a)

            // MONTH is zero-based, so 2 becomes 3 and a label reads like "3月7日".
            val month: Int = instance.get(java.util.Calendar.MONTH) + 1
            val day = instance.get(java.util.Calendar.DAY_OF_MONTH)
            if (a == 0) {
                list1.add(XWheelMod("今天", instance.time.time))
            } else {
                list1.add(XWheelMod("${month}月${day}日", instance.time.time))
            }
        }

        for (a in 0 until 24) {
            // Offset from midnight, so a = 13 gives 46,800,000 ms.
            list2.add(XWheelMod("${a}时", a * 60 * 60 * 1000L))
        }
        for (a in 0 until 60) {
            // a = 30 gives 1,800,000 ms.
            list3.add(XWheelMod("${a}分", a * 60 * 1000L))
        }

        requireView().findViewById<WheelViewX>(R.id.options1).setLineSpacingMultiplier(3.2f)
        requireView().findViewById<WheelViewX>(R.id.options2).setLineSpacingMultiplier(3.2f)
        requireView().findViewById<WheelViewX>(R.id.options3).setLineSpacingMultiplier(3.2f)

        requireView().findViewById<WheelViewX>(R.id.options1).setTextSize(17f)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextSize(17f)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextSize(17f)


        val mainColor =
            AppFactoryGlobalConfig.getAppServerConfigInfo(context).mainColor

        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorCenter(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorCenter(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorCenter(Color.BLACK)
        requireView().findViewById<TextView>(R.id.submit).setTextColor(mainColor)

        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorOut(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorOut(Color.BLACK)
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorOut(Color.BLACK)


        // Index 30 is today, the last day entry; hours and min work directly as indices because
        // list2 and list3 positions equal their hour and minute.
        requireView().findViewById<WheelViewX>(R.id.options1).setCurrentItem(30)
        requireView().findViewById<WheelViewX>(R.id.options2).setCurrentItem(hours)
        requireView().findViewById<WheelViewX>(R.id.options3).setCurrentItem(min)

        requireView().findViewById<WheelViewX>(R.id.options3)
            .setDividerColor(Color.parseColor("#DDDDDD"))

        // Only the day wheel is set to non-cyclic.
        requireView().findViewById<WheelViewX>(R.id.options1).setCyclic(false)

        requireView().findViewById<WheelViewX>(R.id.options1)
            .setAdapter(object : WheelAdapter<Any> {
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

        requireView().findViewById<WheelViewX>(R.id.options2)
            .setAdapter(object : WheelAdapter<Any> {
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

        requireView().findViewById<WheelViewX>(R.id.options3)
            .setAdapter(object : WheelAdapter<Any> {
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


        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            val a = requireView().findViewById<WheelViewX>(R.id.options1).currentItem
            val b = requireView().findViewById<WheelViewX>(R.id.options2).currentItem
            val c = requireView().findViewById<WheelViewX>(R.id.options3).currentItem
            // Day midnight plus hour plus minute offsets, so today, 13 and 30 give today's
            // midnight + 46,800,000 + 1,800,000, which is 13:30 local.
            val timeStamp = list1.get(a).value + list2.get(b).value + list3.get(c).value
            listener?.onSelected(timeStamp);
            dismiss()

        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
