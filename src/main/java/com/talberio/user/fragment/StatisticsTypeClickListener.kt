package com.talberio.user.fragment

import android.view.View
import android.widget.TextView
import com.fenralia.app.appfactory.dialog.ColumnWheelDialog
import com.talberio.user.R

/**
 * Opens the wheel of statistics types (the series the chart shows), on the type chosen last.
 */
internal class StatisticsTypeClickListener(
    val fragment: StatisticsFragment,
    private val themeColor: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The positions are the series of showStatisticalData: 0 comments, 1 spiderPV, 2 spiderUV, 3 praise
        val values = fragment.resources.getStringArray(R.array.la_statistics_types)
        val current = fragment.requireView().findViewById<TextView>(R.id.statisticsTypeView).tag as? Int ?: 1
        ColumnWheelDialog(fragment.requireContext(), values, current, themeColor, TypeSelectedListener(this)).show()
    }
}
