/*
 * Immutable countdown settings: two integer fields and one non-null text.
 */
package com.gardavia.bean

data class CountDownConfig(
    val appointType: Int,
    val countdown: Int,
    val countdownText: String
)
