/*
 * Builds a full-width pop-up at the bottom of the screen with a date picker and a 24-hour time
 * picker, and reports the confirmed choice to the one listener set beforehand. With no listener,
 * confirming drops the choice and only closes the pop-up. Each call to showDatePicker inflates a
 * fresh view and a fresh PopupWindow.
 */
package com.talberio.assistantwrite.ui.window

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.TimePicker
import com.talberio.assistantwrite.R

/**
 * A bottom pop-up to pick a date and a time; the pick is handed on as two-digit strings, the time
 * as HH:mm:ss.
 */
class DatePickerPop(private val activity: Activity) {
    interface OnDateSelectedListener {
        fun onDate(year: String, month: String, day: String, time: String)
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private var listener: OnDateSelectedListener? = null

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    /** Shows the pop-up over parent, starting at year, month (1-12) and day; confirm in color. */
    fun showDatePicker(parent: View, color: Int, year: Int, month: Int, day: Int) {
        val view = LayoutInflater.from(activity).inflate(R.layout.pop_date_picker, null)
        val datePicker = view.findViewById<DatePicker>(R.id.datePicker)
        val timePicker = view.findViewById<TimePicker>(R.id.timePicker)
        // DatePicker months run 0-11, so the 1-12 month given is lowered by one here and raised
        // again on confirm.
        datePicker.updateDate(year, month - 1, day)
        timePicker.setIs24HourView(true)
        val pop = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        pop.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        view.findViewById<TextView>(R.id.action_candel).setOnClickListener { pop.dismiss() }
        view.findViewById<TextView>(R.id.makeSure).apply {
            setTextColor(color)
            setOnClickListener {
                // For example, month index 2, day 5 and 9:07 give "03", "05" and "09:07:00"; the
                // seconds are always 00.
                listener?.onDate(
                    datePicker.year.toString(),
                    two(datePicker.month + 1),
                    two(datePicker.dayOfMonth),
                    "${two(timePicker.hour)}:${two(timePicker.minute)}:00"
                )
                pop.dismiss()
            }
        }
        // Built focusable with a background drawable, so a touch outside or Back also dismisses it
        // without calling the listener.
        pop.showAtLocation(parent, Gravity.BOTTOM, 0, 0)
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 stays "12".
     */
    private fun two(n: Int) = String.format("%02d", n)
}
