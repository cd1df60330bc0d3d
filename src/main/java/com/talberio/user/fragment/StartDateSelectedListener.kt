/*
 * Handles a picked start date. If an end date is set and the start falls after it, a toast is
 * shown and nothing else changes. Otherwise the preset range radio group is cancelled, the
 * statistics reload for the range, and the start is stored in the start view. The same day for
 * both passes, since only a strict greater-than is rejected.
 */
package com.talberio.user.fragment

import android.widget.TextView
import android.widget.Toast

import com.talberio.user.DateTimePickDialog
import com.talberio.user.R
import com.talberio.user.widget.RadioGroup

import java.util.Calendar

internal class StartDateSelectedListener(
    private val clickListener: StartDateClickListener
) : DateTimePickDialog.OnDateSelectedListener {
    override fun onDateSelected(year: Int, month: Int, day: Int) {
        clickListener.fragment.apply {
            val startDate = getDateCalendar(year, month, day)
            val endDateView = requireView().findViewById<TextView>(R.id.endDateView)
            endDateView.tag?.apply {
                val endDate = this as Calendar
                if (startDate > endDate) {
                    Toast.makeText(
                        requireActivity(),
                        R.string.error_start_date_over,
                        Toast.LENGTH_SHORT
                    ).show()
                    // Since apply is inline, this leaves onDateSelected entirely, so the start
                    // view keeps its previous text and tag.
                    return
                } else {
                    requireView().findViewById<RadioGroup>(R.id.statisticsDateGroup).cancel()
                    reloadBy(startDate, endDate)
                }
            }
            // Also reached when no end date exists yet; then the start is only stored, without a
            // reload.
            requireView().findViewById<TextView>(R.id.startDateView).text = dateFormat(startDate)
            requireView().findViewById<TextView>(R.id.startDateView).tag = startDate
        }
    }
}
