package com.talberio.repository.model

/** The counts of one time bucket; time is its label ("yyyy-MM-dd" or "yyyy-MM-dd HH"). */
class StatisticalData(
    val time: String,
    val commenNum: Int,
    val spiderPV: Int,
    val spiderUV: Int,
    val praiseNum: Int
)
