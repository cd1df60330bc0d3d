package com.gardavia.bean

/**
 *  历史宣讲
 */
data class LiveHistory(
    val title: String,
    val articleId: Long,
    val imagePath: String,
    val startTime: String,
    val endTime: String,
    val addUser: String,
    val addTime: String,
    val modifyUser: String,
    val modifyTime: String
)
