/*
 * Immutable holder of three values, with red as Long and orange and first as Int.
 */
package com.gardavia.bean

data class LevelConfig(
        val red: Long,
        val orange: Int,
        val first: Int
)
