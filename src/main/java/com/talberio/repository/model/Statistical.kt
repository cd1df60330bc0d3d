package com.talberio.repository.model

/**
 * The reading statistics of a time range: one StatisticalData a bucket (hour or day), and for the
 * overall statistics the workbench totals (published, popularity, fans).
 */
class Statistical(val meta: MutableList<StatisticalData>, val workbench: List<Workbench>?) {
    class Workbench(val title: String, val number: Int)
}
