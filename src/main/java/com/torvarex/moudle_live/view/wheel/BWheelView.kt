/*
 * Presents a bottom sheet with three wheels for picking a day, hour and minute, and reports the
 * choice as a millisecond timestamp. onViewCreated fills three lists of label/value pairs: day
 * values are local-midnight timestamps, and hour and minute values are offsets. It then hands each
 * list to its wheel through an adapter. The starting hour and minute come from the clock,
 * overridden first by the TIME argument and then by TIME_STAMP. On submit, the selected indexes
 * are read back from the wheels and their list values are summed and sent to listener before the
 * sheet closes.
 */
package com.torvarex.moudle_live.view.wheel

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.torvarex.moudle_live.R
import com.hebei.adapter.WheelAdapter
import com.hebei.view.WheelViewX
import com.fenralia.app.model.fragment.LBottomSheetFragment
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class BWheelView : LBottomSheetFragment() {

    val dayList: MutableList<XWheelMod> = mutableListOf<XWheelMod>();
    val hourList: MutableList<XWheelMod> = mutableListOf<XWheelMod>();
    val minuteList:MutableList<XWheelMod> = mutableListOf<XWheelMod>();
    /**
     * Set by the caller before the user submits; if it is null, submit still dismisses the sheet
     * without reporting anything.
     */
    var listener:OnSelectedListener?=null
    override fun onViewCreated(mRootView: View) {
        val calendar = Calendar.getInstance()
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        val currentDate = date.format(Date())

        var nowHour=calendar.get(Calendar.HOUR_OF_DAY);
        var nowMin=calendar.get(Calendar.MINUTE);
        // Only the hour and minute of the parsed value are used and its date part is dropped; a
        // parse failure is logged and leaves the earlier values in place.
        arguments?.getString("TIME")?.let {
            try {
                val calendar = Calendar.getInstance()
                var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                var d = df.parse(it)
                calendar.time=d!!;
                nowHour=calendar.get(Calendar.HOUR_OF_DAY)
                nowMin=calendar.get(Calendar.MINUTE);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Bundle.getLong yields 0 for a missing key, so this block still runs and the 0 check
        // treats that as no timestamp; when both arguments are present this one wins because it
        // runs last.
        arguments?.getLong("TIME_STAMP")?.let {
            if (it == 0L) return@let
            try {
                val calendar = Calendar.getInstance()
                calendar.time= Date(it);
                nowHour=calendar.get(Calendar.HOUR_OF_DAY)
                nowMin=calendar.get(Calendar.MINUTE);
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        arguments?.getString("TITLE")?.let {
            requireView().findViewById<TextView>(R.id.titleView).text=it
        }

        // Day entries for today and the following 90 days
        calendar.time = date.parse(currentDate)!!
        // Formatting today as yyyy-MM-dd and parsing it back strips the time, so every day value
        // is a local-midnight timestamp. For example, starting on 5 March, i = 2 gives month 2 + 1
        // = 3 and day 7; MONTH is zero-based, hence the + 1.
        val mostCurYear = calendar[Calendar.DAY_OF_YEAR]
        for (i in 0..90){
            calendar[Calendar.DAY_OF_YEAR] = mostCurYear + i
            val month = calendar[Calendar.MONTH] + 1
            val day = calendar[Calendar.DATE]
            if (i==0){
                dayList.add(XWheelMod("今天",calendar.time.time))
            }else{
                dayList.add(XWheelMod("${month}月${day}日",calendar.time.time))
            }
        }

        // List position equals the hour, so index 14 holds 14 * 3600 * 1000 = 50,400,000 ms;
        // minutes follow the same pattern, which lets the wheels below be preselected directly by
        // hour and minute.
        for (i in 0..23){
            val c=i*3600*1000L
            hourList.add(XWheelMod("${i}时",c))
        }
        for (i in 0..59){
            val c=i*60*1000L
            minuteList.add(XWheelMod("${i}分",c))
        }

        requireView().findViewById<WheelViewX>(R.id.options1).setLineSpacingMultiplier(3.2f);
        requireView().findViewById<WheelViewX>(R.id.options2).setLineSpacingMultiplier(3.2f);
        requireView().findViewById<WheelViewX>(R.id.options3).setLineSpacingMultiplier(3.2f);

        requireView().findViewById<WheelViewX>(R.id.options1).setTextSize(17f);
        requireView().findViewById<WheelViewX>(R.id.options2).setTextSize(17f);
        requireView().findViewById<WheelViewX>(R.id.options3).setTextSize(17f);

        val mainColor=AppFactoryGlobalConfig.getAppServerConfigInfo(context).getMainColor();

        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorCenter(Color.BLACK);
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorCenter(Color.BLACK);
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorCenter(Color.BLACK);
        requireView().findViewById<TextView>(R.id.submit).setTextColor(mainColor);

        requireView().findViewById<WheelViewX>(R.id.options1).setTextColorOut(Color.BLACK);
        requireView().findViewById<WheelViewX>(R.id.options2).setTextColorOut(Color.BLACK);
        requireView().findViewById<WheelViewX>(R.id.options3).setTextColorOut(Color.BLACK);

        // The day wheel always opens on today, whatever TIME or TIME_STAMP contained.
        requireView().findViewById<WheelViewX>(R.id.options1).setCurrentItem(0)
        requireView().findViewById<WheelViewX>(R.id.options2).setCurrentItem(nowHour)
        requireView().findViewById<WheelViewX>(R.id.options3).setCurrentItem(nowMin)

        requireView().findViewById<WheelViewX>(R.id.options3).setDividerColor(Color.parseColor("#DDDDDD"));

        requireView().findViewById<WheelViewX>(R.id.options1).setCyclic(false);
        // The adapters read the lists directly, so wheel positions and list indexes match one to
        // one, which the submit handler relies on.
        requireView().findViewById<WheelViewX>(R.id.options1).setAdapter(object:WheelAdapter<Any>{
            override fun getItemsCount(): Int  = dayList.size

            override fun getItem(index: Int): Any = dayList[index];

            override fun indexOf(o: Any?): Int = dayList.indexOf(o)
        })

        requireView().findViewById<WheelViewX>(R.id.options2).setAdapter(object:WheelAdapter<Any>{
            override fun getItemsCount(): Int  = hourList.size

            override fun getItem(index: Int): Any = hourList[index];

            override fun indexOf(o: Any?): Int = hourList.indexOf(o)
        })
        requireView().findViewById<WheelViewX>(R.id.options3).setAdapter(object:WheelAdapter<Any>{
            override fun getItemsCount(): Int  = minuteList.size

            override fun getItem(index: Int): Any = minuteList[index];

            override fun indexOf(o: Any?): Int = minuteList.indexOf(o)
        })

        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        // Selected time = chosen day + hour offset + minute offset, in milliseconds
        requireView().findViewById<TextView>(R.id.submit).setOnClickListener {
            // Example: today's midnight plus index 14 on the hour wheel (50,400,000) plus index 30
            // on the minute wheel (1,800,000) gives midnight + 52,200,000 ms, which is 14:30 that
            // day.
            val l=
                dayList[requireView().findViewById<WheelViewX>(R.id.options1).currentItem].getValue()+
                    hourList[requireView().findViewById<WheelViewX>(R.id.options2).currentItem].getValue()+
                    minuteList[requireView().findViewById<WheelViewX>(R.id.options3).currentItem].getValue()
            listener?.onSelected(l)
            dismiss()
        }
    }

    override fun onLayoutRes(): Int  = R.layout.b_wheel_view_layout

    override fun draggable(): Boolean  = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * timeStamp is the summed epoch value in milliseconds that the submit handler produces.
     */
    interface OnSelectedListener {
        fun onSelected(timeStamp:Long)
    }
}
