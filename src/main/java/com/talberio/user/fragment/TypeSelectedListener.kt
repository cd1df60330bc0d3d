/*
 * Applies a statistics type picked in the wheel dialog. It writes the label and position into the
 * type view, then redraws the fragment's current statistics for that position.
 */
package com.talberio.user.fragment

import android.widget.TextView

import com.fenralia.app.appfactory.dialog.ColumnWheelDialog
import com.talberio.user.R

internal class TypeSelectedListener(private val outer: StatisticsTypeClickListener) :
    ColumnWheelDialog.OnSelectedListener {
    override fun onSelected(position: Int, value: String) {
        outer.fragment.apply {
            requireView().findViewById<TextView>(R.id.statisticsTypeView).text = value
            requireView().findViewById<TextView>(R.id.statisticsTypeView).tag = position
            // If nothing is loaded yet, a !! throws and is swallowed, so only the label and tag
            // change.
            try {
                val resource = viewModel.asLiveData().value!!
                val statistical = resource.data!!
                showStatisticalData(statistical.meta, position)
            } catch (e: Exception) {
            }
        }
    }
}
