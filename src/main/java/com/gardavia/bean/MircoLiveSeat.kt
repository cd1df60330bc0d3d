package com.gardavia.bean

//座席
data class MircoLiveSeat(
    val data: MircoSeatData,
    val message: String,
    val state: Int
)
