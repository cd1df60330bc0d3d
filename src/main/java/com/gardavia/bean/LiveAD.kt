/*
 * Immutable ad entry whose start time, end time and duration are kept as raw strings.
 */
package com.gardavia.bean

data class LiveAD(
    val status: Int,
    val id: Long,
    val type: Int,
    val position: Int,
    val advertId: Int,
    val startTime: String,
    val endTime: String,
    val duration: String
)
