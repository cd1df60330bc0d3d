package com.talberio.user.fragment

import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.formatter.ValueFormatter
import com.talberio.repository.model.StatisticalData

/** The counts at the chart's points, as whole numbers. */
internal object ShowStatisticalDataFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String = value.toLong().toString()
}

/** Labels each x position with the time of the bucket at that index of data. */
internal class ShowStatisticalDataAxisFormatter(private val data: List<StatisticalData>) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String =
        data.getOrNull(value.toInt())?.time ?: ""
}

/** The left axis's counts as whole numbers; none below the axis's minimum. */
internal class LeftAxisValueFormatter(private val axis: YAxis) : ValueFormatter() {
    override fun getAxisLabel(value: Float, axis: AxisBase?): String =
        if (value < this.axis.axisMinimum) "" else value.toLong().toString()
}
