/*
 * Opens the picker for the statistics end date, passing yesterday, the date two years back and the
 * preselected date. EndDateSelectedListener receives the choice and reaches the fragment through
 * the public fragment field.
 */
package com.talberio.user.fragment

import android.view.View
import android.widget.TextView

import com.talberio.user.DateTimePickDialog
import com.talberio.user.R

import java.util.Calendar

internal class EndDateClickListener(
    val fragment: StatisticsFragment,
    private val themeColor: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val now = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }
        val future = Calendar.getInstance().apply { add(Calendar.YEAR, -2) }
        // The tag holds the last chosen end Calendar and is set by EndDateSelectedListener; it
        // stays null until a date is picked, so yesterday is preselected.
        val old = fragment.requireView().findViewById<TextView>(R.id.endDateView).run {
            if (tag == null) now else tag as Calendar
        }
        val dialog = DateTimePickDialog(fragment.requireContext(), themeColor, now, future, old)
        dialog.setOnDateSelectedListener(EndDateSelectedListener(this))
        dialog.show()
    }
}
