/*
 * Handles a picked end date. If a start date is already set and the end falls before it, a toast
 * is shown and nothing else changes. Otherwise the preset range radio group is cancelled, the
 * statistics reload for the range, and the end is stored in the end view. Equal dates pass because
 * only a strict less-than is rejected.
 */
package com.talberio.user.fragment

import android.widget.TextView
import android.widget.Toast

import com.talberio.user.DateTimePickDialog
import com.talberio.user.R
import com.talberio.user.widget.RadioGroup

import java.util.Calendar

internal class EndDateSelectedListener(
    private val clickListener: EndDateClickListener
) : DateTimePickDialog.OnDateSelectedListener {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        clickListener.fragment.apply {
            val endDate = getDateCalendar(year, month, day)
            val startDateView = requireView().findViewById<TextView>(R.id.startDateView)
            startDateView.tag?.apply {
                val startDate = this as Calendar
                if (endDate < startDate) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.error_end_date_over,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Because apply is inline, this returns from onDateSelected itself, so the end
                    // view text and tag below stay unchanged.
                    return
                } else {
                    requireView().findViewById<RadioGroup>(R.id.statisticsDateGroup).cancel()
                    reloadBy(startDate, endDate)
                }
            }
            // Reached also when no start date exists yet; then the end is only stored, with no
            // reload.
            requireView().findViewById<TextView>(R.id.endDateView).text = dateFormat(endDate)
            requireView().findViewById<TextView>(R.id.endDateView).tag = endDate
        }
    }
}
