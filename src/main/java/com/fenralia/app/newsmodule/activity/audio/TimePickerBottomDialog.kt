/*
 * Shows a bottom sheet holding a date picker and hands the picked time, as a Long, to the
 * dateResult callback. The init block inflates the layout and wires cancel to dismiss only.
 * Confirm passes the picker's selectedDate and then dismisses. showDialog displays the sheet and
 * returns the same instance so callers can chain.
 */
package com.fenralia.app.newsmodule.activity.audio

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.activity.audio.datepicker.DatePickerView2

class TimePickerBottomDialog(context: Context, style:Int, dateResult:(selectDataTime: Long)->Unit) : BottomSheetDialog(context,style) {
    init {
        val contentView = View.inflate(context, R.layout.time_picker_dialog_, null)
        val datePickerView = contentView.findViewById<DatePickerView2>(R.id.date_picker)
        datePickerView.setCurrentMinute(0,1)
        contentView.findViewById<TextView>(R.id.title).apply {
            text = "自定义"
            // Stroking as well as filling the glyphs with a 1.5px stroke makes the title render
            // heavier than the plain font.
            paint.strokeWidth = 1.5f
            paint.style = Paint.Style.FILL_AND_STROKE
        }
        contentView.findViewById<TextView>(R.id.cancel).setOnClickListener {
            dismiss()
        }
        contentView.findViewById<TextView>(R.id.confirm).setOnClickListener {
            // The callback runs before dismiss, so selectedDate is read while the picker is still
            // shown.
            dateResult(datePickerView.selectedDate)
            dismiss()
        }

        val dialogView = delegate.findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        setContentView(contentView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        // Blocks swipe-to-close, so the sheet closes only through cancel, confirm, back or an
        // outside touch.
        behavior?.isDraggable = false
    }
    fun showDialog(): TimePickerBottomDialog {
        show()
        return this
    }
}
