/*
 * Builds a date dialog in code, with no layout file. onCreate creates a DatePicker bounded by the
 * two calendars and opened on the starting day, with a right-aligned row of cancel and confirm
 * texts beneath it. The listener is read only when confirm is tapped, so it may be set any time
 * before then. With none set, confirm just closes the dialog.
 */
package com.talberio.user

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.DatePicker
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Calendar

/**
 * Picks a day between minDate and maxDate, starting on date; confirm (in themeColor) hands the day
 * on to the listener, month counted from 0 as Calendar does.
 */
class DateTimePickDialog(
    context: Context,
    private val themeColor: Int,
    private val maxDate: Calendar,
    private val minDate: Calendar,
    private val date: Calendar
) : Dialog(context) {

    interface OnDateSelectedListener {
        fun onDateSelected(year: Int, month: Int, day: Int)
    }

    private var listener: OnDateSelectedListener? = null

    fun setOnDateSelectedListener(listener: OnDateSelectedListener) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val picker = DatePicker(context)
        picker.minDate = minDate.timeInMillis
        picker.maxDate = maxDate.timeInMillis
        // Calendar.MONTH counts from 0, as DatePicker does, so the month passes through unchanged.
        // For example, March is 2 here and also in the listener.
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH))
        // 16dp converted to pixels: at density 2.0 this is 32 px, applied on all four sides of
        // both buttons.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val cancel = TextView(context).apply {
            setText(android.R.string.cancel)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss() }
        }
        val confirm = TextView(context).apply {
            setText(android.R.string.ok)
            setTextColor(themeColor)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                // Reads the day the picker shows at the moment of the tap, not the day it opened
                // on.
                listener?.onDateSelected(picker.year, picker.month, picker.dayOfMonth)
                dismiss()
            }
        }
        val buttons = LinearLayout(context).apply {
            // Pushes cancel and confirm to the end of the row, with confirm last.
            gravity = Gravity.END
            addView(cancel)
            addView(confirm)
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(picker)
            addView(buttons)
        })
    }
}
