/*
 * hitCount and id are Long, livetype and type Int; AppCustomParams nests the Moive record.
 */
package com.gardavia.bean

data class FinalData(
    val author: String,
    val userPic: String,
    val userNick: String,
    val hitCount: Long,
    val id: Long, //栏目id
    val livetype: Int,
    val logo: String,
    val publishDate: String,
    val title: String,
    val type: Int,
    val AppCustomParams: AppCustomParams
)
