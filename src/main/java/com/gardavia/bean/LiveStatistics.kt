package com.gardavia.bean

/**
 * 活态统计信息
 */
data class LiveStatistics(
    val duration: String,
    val hotCount: Long,
    val hitCount: Long,
    val virtualHitCount: Long,
    val favorCount: Long,
    val commentCount: Long,
    val collectionCount: Long,
    val shareCount: Long,
    val appointCount: Long,
    val onlineCount: Long
)
