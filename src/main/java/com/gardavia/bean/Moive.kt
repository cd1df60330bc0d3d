/*
 * Immutable holder of two integer flags, screenStyleFlag and liveStyle.
 */
package com.gardavia.bean

data class Moive(
    val screenStyleFlag: Int,
    val liveStyle: Int
)
